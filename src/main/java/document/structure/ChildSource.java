/*
 * The contract for structure nodes that report their child nodes as a list.
 */
package document.structure;

import java.util.List;

public interface ChildSource {
    List getChildren();
}
