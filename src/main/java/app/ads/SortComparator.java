/*
 * A Comparator whose kind selects the ordering. Kind 0 compares strings naturally, and kind 1
 * ranks ScoredItem by descending score with preferred items first on ties. Kind 2 orders map
 * entries by their String values. Kind 3 orders entries by descending Integer value, with ties
 * broken by ascending RankKey order. Any other kind orders OrderedItem by ascending order.
 */
package app.ads;

import java.util.Comparator;
import java.util.Map;

public final class SortComparator implements Comparator {
    public final Object source;
    public final int kind;

    /**
     * Reached from compare only for kinds 2 and 3, so the default branch here handles kind 3.
     */
    public final int compareEntries(Map.Entry entry, Map.Entry entry2) {
        switch (kind) {
            case 2:
                return ((String) entry.getValue()).compareTo((String) entry2.getValue());
            default:
                // Subtracting in reverse puts larger values first: values 7 and 3 give 3 - 7 = -4,
                // so the entry with 7 sorts first. Equal values fall back to ascending RankKey
                // order.
                int diff = ((Integer) entry2.getValue()).intValue() - ((Integer) entry.getValue()).intValue();
                if (diff == 0) {
                    RankKey key = (RankKey) entry.getKey();
                    RankKey key2 = (RankKey) entry2.getKey();
                    return key.order - key2.order;
                }
                return diff;
        }
    }

    @Override
    public final int compare(Object o1, Object o2) {
        switch (kind) {
            case 0:
                return ((String) o1).compareTo((String) o2);
            case 1:
                ScoredItem item = (ScoredItem) o1;
                ScoredItem item2 = (ScoredItem) o2;
                // Higher score first. On equal scores a preferred item comes before a plain one,
                // and two preferred or two plain items compare as equal.
                int diff = item2.score - item.score;
                if (diff != 0) {
                    return diff;
                }
                boolean preferred = item.preferred;
                if (preferred && item2.preferred) {
                    return 0;
                }
                if (preferred) {
                    return -1;
                }
                return item2.preferred ? 1 : 0;
            case 2:
                return compareEntries((Map.Entry) o1, (Map.Entry) o2);
            case 3:
                return compareEntries((Map.Entry) o1, (Map.Entry) o2);
            default:
                OrderedItem ordered = (OrderedItem) o1;
                OrderedItem ordered2 = (OrderedItem) o2;
                return ordered.order - ordered2.order;
        }
    }

    public SortComparator(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }
}
