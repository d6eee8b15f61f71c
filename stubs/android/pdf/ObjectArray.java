// Stand-in for the iText 7 kernel surface the code was written against (iText is not used here); real PDF work goes to pdfbox-android.
package pdf;

import java.util.ArrayList;

/**
 * Stand-in for iText's PdfArray: a PDF array.
 */
public final class ObjectArray extends BaseObject {
    public final ArrayList<BaseObject> items = new ArrayList<>();

    public void add(BaseObject item) {
        items.add(item);
    }

    public void insert(int index, BaseObject item) {
        items.add(index, item);
    }

    public int size() {
        return items.size();
    }

    /** With resolve set, an indirect reference is replaced by the object it points at. */
    public BaseObject get(int index, boolean resolve) {
        BaseObject item = items.get(index);
        if (resolve && item instanceof ObjectReference) {
            return ((ObjectReference) item).resolve(true);
        }
        return item;
    }

    public BaseObject remove(int index) {
        return items.remove(index);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public byte getType() {
        return ARRAY;
    }
}
