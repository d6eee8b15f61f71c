package document.structure;

import markup.ReferencedObject;

import pdf.AdRuntime;
import pdf.BaseObject;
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
     * This also writes i as the struct parent of the referenced object and marks that object
     * modified. Building this node therefore changes the referenced object too.
     */
    public ContentNode(ReferencedObject referenced, TreeNode treeNode, int i) {
        super(new AdRuntime(), treeNode);
        ((AdRuntime) ((BaseObject) referenced.wrapped)).put(NameKey.STRUCT_PARENT, new NumberValue(i));
        referenced.markModified();
        AdRuntime adRuntime = (AdRuntime) ((BaseObject) this.wrapped);
        adRuntime.put(NameKey.TYPE, NameKey.OBJECT_REF);
        adRuntime.put(NameKey.OBJECT, (BaseObject) referenced.wrapped);
    }
}
