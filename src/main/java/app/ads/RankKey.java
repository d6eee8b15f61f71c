/*
 * A plain holder whose public order field starts at 0 until set.
 */
package app.ads;

/** A map key with a rank; ties in SortComparator go by order. */
public final class RankKey {
    public int order;
}
