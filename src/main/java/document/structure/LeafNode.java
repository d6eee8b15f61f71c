/*
 * Wraps a bare number used as a marked-content id kid. getIndex returns that number, and the page
 * constructor draws a fresh id from the page.
 */
package document.structure;

import pdf.AdRuntime;
import pdf.NumberValue;
import pdf.Page;

public final class LeafNode extends StructureNode {
    public LeafNode(NumberValue number, TreeNode treeNode) {
        super(number, treeNode);
    }

    @Override
    public final int getIndex() {
        return ((NumberValue) this.wrapped).intValue();
    }

    @Override
    public final AdRuntime getNodeDict() {
        return super.getNodeDict();
    }

    public LeafNode(Page page, TreeNode treeNode) {
        super(new NumberValue(page.nextMarkedContentId()), treeNode);
    }
}
