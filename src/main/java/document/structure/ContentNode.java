package document.structure;

import markup.ReferencedObject;

import pdf.AdRuntime;
import pdf.NameKey;
import pdf.NumberValue;

/**
 * Object-reference kid pointing at another object.
 */
public final class ContentNode extends StructureNode {
    public ContentNode(AdRuntime adRuntime, TreeNode treeNode) {
        super(adRuntime, treeNode);
    }

    @Override
    public final int getIndex() {
        // Object references carry no marked content id, so the index is always -1.
        return -1;
    }

    @Override
    public final AdRuntime getNodeDict() {
        return super.getNodeDict();
    }

    /**
     * This also writes structParentIndex as the struct parent of the referenced object and marks
     * that object modified. Building this node therefore changes the referenced object too.
     */
    public ContentNode(ReferencedObject referenced, TreeNode treeNode, int structParentIndex) {
        super(new AdRuntime(), treeNode);
        ((AdRuntime) referenced.wrapped).put(NameKey.STRUCT_PARENT, new NumberValue(structParentIndex));
        referenced.markModified();
        AdRuntime adRuntime = (AdRuntime) this.wrapped;
        adRuntime.put(NameKey.TYPE, NameKey.OBJECT_REF);
        adRuntime.put(NameKey.OBJECT, referenced.wrapped);
    }
}
