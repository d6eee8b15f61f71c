package document.structure;

import app.ads.ObjectWrapper;

import java.util.ArrayList;
import java.util.List;

import pdf.AdRuntime;
import pdf.BaseObject;
import pdf.NameKey;
import pdf.ObjectArray;

/** The structure tree root of a document: its dictionary and the registry of marked-content kids. */
public final class TreeRoot extends ObjectWrapper implements ChildSource {
    public final Registry registry = new Registry();

    public TreeRoot(AdRuntime adRuntime) {
        super(adRuntime);
    }

    @Override
    public final boolean mustBeIndirect() {
        return true;
    }

    /** The root's element kids, wrapped as TreeNodes. */
    @Override
    public final List getChildren() {
        ArrayList children = new ArrayList();
        BaseObject kids = ((AdRuntime) this.wrapped).get(NameKey.KIDS, true);
        if (kids instanceof ObjectArray) {
            for (int i = 0; i < ((ObjectArray) kids).size(); i++) {
                children.add(new TreeNode((AdRuntime) ((ObjectArray) kids).get(i, true)));
            }
        } else if (kids instanceof AdRuntime) {
            children.add(new TreeNode((AdRuntime) kids));
        }
        return children;
    }

    /** Keeps every marked-content kid added under an element of this tree. */
    public static final class Registry {
        public final ArrayList<StructureNode> nodes = new ArrayList<>();

        public void register(StructureNode node, boolean registeringOnInit) {
            nodes.add(node);
        }
    }
}
