/*
 * Three index maps, created empty: two keep insertion order, and one keeps keys sorted.
 */
package document.structure;

import java.util.LinkedHashMap;
import java.util.TreeMap;

public final class ElementIndexes {
   public final LinkedHashMap hashIndex = new LinkedHashMap();
   public final TreeMap sortedIndex = new TreeMap();
   public final LinkedHashMap orderedIndex = new LinkedHashMap();
}
