/*
 * The base for the non-element kids of a structure element. It wraps a PDF object and keeps the
 * owning TreeNode as parent. It reports no children and never needs to be indirect, while
 * subclasses supply getIndex.
 */
package document.structure;

import app.ads.ObjectWrapper;

import java.util.List;

import pdf.AdRuntime;
import pdf.BaseObject;
import pdf.NameKey;
import pdf.ObjectReference;

public abstract class StructureNode extends ObjectWrapper implements ChildSource {
    public final TreeNode parent;

    public StructureNode(BaseObject object, TreeNode treeNode) {
        super(object);
        this.parent = treeNode;
    }

    public abstract int getIndex();

    public AdRuntime getNodeDict() {
        BaseObject resolved = getRootNode().resolve(true);
        if (resolved instanceof AdRuntime) {
            return (AdRuntime) resolved;
        }
        return null;
    }

    /**
     * Takes the wrapped dictionary's page entry, or the parent's page entry when that is absent or
     * the wrapped object is a number. A reference is returned as is, a dictionary gives its
     * indirect reference, and anything else gives null.
     */
    public final ObjectReference getRootNode() {
        BaseObject pageEntry = null;
        BaseObject object = this.wrapped;
        if (object instanceof AdRuntime) {
            pageEntry = ((AdRuntime) object).get(NameKey.PAGE, false);
        }
        if (pageEntry == null) {
            pageEntry = ((AdRuntime) this.parent.wrapped).get(NameKey.PAGE, false);
        }
        if (pageEntry instanceof ObjectReference) {
            return (ObjectReference) pageEntry;
        }
        if (pageEntry instanceof AdRuntime) {
            return ((AdRuntime) pageEntry).indirectReference;
        }
        return null;
    }

    @Override
    public final List getChildren() {
        return null;
    }

    @Override
    public final boolean mustBeIndirect() {
        return false;
    }
}
