/*
 * A plain holder: score starts at 0 and preferred at false.
 */
package app.ads;

/** An item with a score, for SortComparator kind 1. */
public final class ScoredItem {
    public int score;
    public boolean preferred;
}
