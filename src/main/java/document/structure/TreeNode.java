/*
 * Wraps a structure element dictionary and edits its kids. Kids sit under the kids entry, either
 * as one bare object or as an array. addKid turns the bare form into an array when a second kid
 * arrives, and removeKid drops the entry once no kid is left. getChildren maps each kid through
 * createChild to a TreeNode, ElementNode, ContentNode or LeafNode, and the owning document and
 * parent are found through the dictionary's own or its parent's indirect reference.
 */
package document.structure;

import app.ads.ObjectWrapper;

import exceptions.DocumentException;

import java.util.ArrayList;
import java.util.List;

import pdf.AdRuntime;
import pdf.BaseObject;
import pdf.Document;
import pdf.FormatVersion;
import pdf.NameKey;
import pdf.NumberValue;
import pdf.ObjectArray;
import pdf.ObjectReference;
import pdf.PubData;

public final class TreeNode extends ObjectWrapper implements ChildSource {
    public TreeNode(AdRuntime adRuntime) {
        super(adRuntime);
        retain();
    }

    /**
     * The dictionary is made indirect in the document at once, because addKid refuses element kids
     * under a dictionary that is not indirect.
     */
    private static AdRuntime createDict(Document document) {
        AdRuntime adRuntime = new AdRuntime();
        adRuntime.makeIndirect(document, null);
        return adRuntime;
    }

    /**
     * The dictionary must be unflushed and already have a parent. An index of -1 appends; any
     * other index inserts at that position.
     */
    public static void addKid(AdRuntime adRuntime, int index, BaseObject kid) {
        ObjectArray kids;
        if (adRuntime.isFlushed()) {
            throw new DocumentException("Cannot add kid to the flushed element.");
        }
        if (!adRuntime.containsKey(NameKey.PARENT)) {
            throw new DocumentException(adRuntime, "StructureElement shall contain parent object.");
        }
        BaseObject existing = adRuntime.get(NameKey.KIDS, true);
        // A first kid is stored bare, and index is ignored. Adding a second kid wraps the bare one
        // into an array.
        if (existing == null) {
            adRuntime.put(NameKey.KIDS, kid);
        } else {
            if (existing instanceof ObjectArray) {
                kids = (ObjectArray) existing;
            } else {
                ObjectArray newKids = new ObjectArray();
                newKids.add(existing);
                adRuntime.put(NameKey.KIDS, newKids);
                kids = newKids;
            }
            if (index == -1) {
                kids.add(kid);
            } else {
                kids.insert(index, kid);
            }
        }
        adRuntime.setModified();
        // Only element kids get a parent back-link; marked-content references, object references
        // and numbers are stored without one.
        if ((kid instanceof AdRuntime) && isKidNode((AdRuntime) kid)) {
            if (!adRuntime.isIndirect()) {
                throw new DocumentException("Structure element dictionary shall be an indirect object in order to have children.");
            }
            ((AdRuntime) kid).put(NameKey.PARENT, adRuntime);
            kid.setModified();
        }
    }

    public final ChildSource createChild(BaseObject object) {
        // Type 3 is a dictionary, type 8 a number.
        byte type = object.getType();
        if (type == 3) {
            AdRuntime dict = (AdRuntime) object;
            // The element check runs first, so any dictionary with a struct type entry becomes a
            // TreeNode whatever its type says.
            if (isKidNode(dict)) {
                return new TreeNode(dict);
            }
            NameKey nodeType = dict.getAsName(NameKey.TYPE);
            if (NameKey.MARKED_CONTENT_REF.equals(nodeType)) {
                return new ElementNode(dict, this);
            }
            if (NameKey.OBJECT_REF.equals(nodeType)) {
                return new ContentNode(dict, this);
            }
            // A dictionary of any other type, and any object that is neither a dictionary nor a
            // number, yields null.
            return null;
        } else if (type != 8) {
            return null;
        } else {
            return new LeafNode((NumberValue) object, this);
        }
    }

    public static boolean isKidNode(AdRuntime adRuntime) {
        // A dictionary with no type entry still counts as an element when it has a struct type.
        return NameKey.STRUCT_ELEMENT.equals(adRuntime.getAsName(NameKey.TYPE)) || adRuntime.containsKey(NameKey.STRUCT_TYPE);
    }

    @Override
    public final boolean mustBeIndirect() {
        return true;
    }

    public TreeNode(Document document, NameKey structType) {
        this(createDict(document));
        ((AdRuntime) this.wrapped).put(NameKey.TYPE, NameKey.STRUCT_ELEMENT);
        ((AdRuntime) this.wrapped).put(NameKey.STRUCT_TYPE, structType);
    }

    @Override
    public final List getChildren() {
        // Returns an empty list when there are no kids. A flushed kid keeps its slot as null, so
        // list positions match positions in the kids array.
        BaseObject kidsObject = getKidsObject();
        ArrayList arrayList = new ArrayList();
        if (kidsObject != null) {
            if (kidsObject.isArray()) {
                ObjectArray kids = (ObjectArray) kidsObject;
                for (int i = 0; i < kids.size(); i++) {
                    BaseObject kid = kids.get(i, true);
                    arrayList.add(kid.isFlushed() ? null : createChild(kid));
                }
            } else {
                arrayList.add(kidsObject.isFlushed() ? null : createChild(kidsObject));
            }
        }
        return arrayList;
    }

    @Override
    public final void flush() {
        // Removes the page entry before flushing when no page dictionary is present, or when the
        // page's reference passes checkState with 2.
        BaseObject page = ((AdRuntime) this.wrapped).getAsDictionary(NameKey.PAGE);
        if (page == null) {
            ((AdRuntime) this.wrapped).remove(NameKey.PAGE);
        } else if (page.indirectReference != null && page.indirectReference.checkState((short) 2)) {
            ((AdRuntime) this.wrapped).remove(NameKey.PAGE);
        }
        super.flush();
    }

    /**
     * index -1 appends; the same kid is returned to the caller.
     */
    public final TreeNode insertKid(int index, TreeNode kid) {
        addKid((AdRuntime) this.wrapped, index, kid.wrapped);
        return kid;
    }

    public final void appendKid(int index, StructureNode kid) {
        // The kid is registered with the document's tree root registry before it is added. With no
        // document found, the method throws before anything changes.
        Document structTreeRoot = getStructTreeRoot();
        if (structTreeRoot != null) {
            structTreeRoot.treeRoot.registry.register(kid, false);
            addKid((AdRuntime) this.wrapped, index, kid.wrapped);
            return;
        }
        throw new DocumentException("Structure element dictionary shall be an indirect object in order to have children.");
    }

    public final BaseObject getKidsRef() {
        return ((AdRuntime) this.wrapped).get(NameKey.KIDS_REF, true);
    }

    /**
     * Uses this dictionary's own reference, falling back to the parent's. When both are direct,
     * the result is null and callers such as appendKid throw.
     */
    public final Document getStructTreeRoot() {
        AdRuntime adRuntime = (AdRuntime) this.wrapped;
        ObjectReference reference = adRuntime.indirectReference;
        if (reference == null) {
            if (adRuntime.getAsDictionary(NameKey.PARENT) != null) {
                reference = adRuntime.getAsDictionary(NameKey.PARENT).indirectReference;
            }
        }
        if (reference != null) {
            return reference.document;
        }
        return null;
    }

    public final BaseObject getKidsObject() {
        return ((AdRuntime) this.wrapped).get(NameKey.KIDS, true);
    }

    public final TextNode getTextNode() {
        AdRuntime textDict = ((AdRuntime) this.wrapped).getAsDictionary(NameKey.TEXT);
        if (textDict != null) {
            return new TextNode(textDict);
        }
        return null;
    }

    /**
     * Turns the parent dictionary into a node. A flushed parent becomes the document's tree root
     * when it is that root's dictionary, and a new TreeNode otherwise. An unflushed element parent
     * becomes a TreeNode. An unflushed non-element parent counts only when it is typed as the
     * struct tree root or is the tree root's own dictionary, and otherwise null is returned.
     */
    public final ChildSource getKidNode() {
        AdRuntime parentDict = ((AdRuntime) this.wrapped).getAsDictionary(NameKey.PARENT);
        if (parentDict == null) {
            return null;
        }
        if (parentDict.isFlushed()) {
            Document structTreeRoot = getStructTreeRoot();
            if (structTreeRoot == null) {
                return null;
            }
            TreeRoot treeRoot = structTreeRoot.treeRoot;
            ChildSource treeNode = treeRoot;
            if (treeRoot.wrapped != parentDict) {
                treeNode = new TreeNode(parentDict);
            }
            return treeNode;
        } else if (!isKidNode(parentDict)) {
            Document structTreeRoot2 = getStructTreeRoot();
            if ((structTreeRoot2 != null && NameKey.STRUCT_TREE_ROOT.equals(parentDict.getAsName(NameKey.TYPE))) || (structTreeRoot2 != null && structTreeRoot2.treeRoot.wrapped == parentDict)) {
                return structTreeRoot2.treeRoot;
            }
            return null;
        } else {
            return new TreeNode(parentDict);
        }
    }

    public final NameKey getStructType() {
        return ((AdRuntime) this.wrapped).getAsName(NameKey.STRUCT_TYPE);
    }

    public final void putEntry(NameKey key, BaseObject value) {
        ((AdRuntime) this.wrapped).put(key, value);
        markModified();
    }

    /**
     * Returns -1 when there are no kids, or when a single bare kid matches neither the given
     * object nor its reference. Otherwise it returns the removal index: removing b from [a, b, c]
     * gives 1 and leaves [a, c]. If the kid is absent from the array, nothing is removed and the
     * array size is returned.
     */
    public final int removeKid(BaseObject kid) {
        boolean matches = true;
        int result = 0;
        int index = 0;
        ObjectArray kids = null;
        BaseObject kidsObject = getKidsObject();
        if (kidsObject != null) {
            // Matching is by identity, against the kid itself or its indirect reference.
            if (!kidsObject.isArray() && kidsObject != kid && kidsObject != kid.indirectReference) {
                matches = false;
            }
            if (matches) {
                if (kidsObject.isArray()) {
                    ObjectArray array = (ObjectArray) kidsObject;
                    while (true) {
                        if (index < array.size()) {
                            BaseObject current = array.get(index, true);
                            if (current == kid || current == kid.indirectReference) {
                                array.remove(index);
                                kids = array;
                                break;
                            }
                            index++;
                        } else {
                            kids = array;
                            break;
                        }
                    }
                }
                // This reduces to an array that still holds entries. A matched bare kid or an
                // emptied array instead removes the kids entry and returns 0.
                if (kidsObject.isArray() && (!kidsObject.isArray() || !kids.isEmpty())) {
                    result = index;
                } else {
                    ((AdRuntime) this.wrapped).remove(NameKey.KIDS);
                }
                markModified();
                return result;
            }
            return -1;
        }
        return -1;
    }

    public final void setTextNode(TextNode textNode) {
        // The version check runs before any change, for both setting and clearing; a null textNode
        // removes the text entry.
        PubData.checkVersion(getStructTreeRoot(), FormatVersion.REQUIRED_FOR_TEXT, NameKey.TEXT, NameKey.STRUCT_ELEMENT);
        if (textNode != null) {
            putEntry(NameKey.TEXT, textNode.wrapped);
            return;
        }
        ((AdRuntime) this.wrapped).remove(NameKey.TEXT);
        markModified();
    }
}
