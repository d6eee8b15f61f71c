/*
 * A plain holder whose public order field starts at 0.
 */
package app.ads;

/** An item with a position, for SortComparator kinds 4 and above. */
public final class OrderedItem {
    public int order;
}
