/*
 * Wraps a marked-content reference dictionary that sits under a structure element. Built from a
 * page, it writes its type, the page's indirect reference and a fresh marked-content id drawn from
 * the page, so every such node takes a new id. getIndex reads that id back and returns -1 when the
 * dictionary has none.
 */
package document.structure;

import pdf.AdRuntime;
import pdf.NameKey;
import pdf.NumberValue;
import pdf.Page;

public final class ElementNode extends StructureNode {
    public ElementNode(AdRuntime adRuntime, TreeNode treeNode) {
        super(adRuntime, treeNode);
    }

    @Override
    public final int getIndex() {
        NumberValue id = ((AdRuntime) this.wrapped).getAsNumber(NameKey.MARKED_CONTENT_ID);
        if (id != null) {
            return id.intValue();
        }
        return -1;
    }

    @Override
    public final AdRuntime getNodeDict() {
        return super.getNodeDict();
    }

    public ElementNode(Page page, TreeNode treeNode) {
        super(new AdRuntime(), treeNode);
        AdRuntime adRuntime = (AdRuntime) this.wrapped;
        adRuntime.put(NameKey.TYPE, NameKey.MARKED_CONTENT_REF);
        adRuntime.put(NameKey.PAGE, ((AdRuntime) page.wrapped).indirectReference);
        adRuntime.put(NameKey.MARKED_CONTENT_ID, new NumberValue(page.nextMarkedContentId()));
    }
}
