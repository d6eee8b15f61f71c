// Stand-in for the iText 7 kernel surface the code was written against (iText is not used here); real PDF work goes to pdfbox-android.
package pdf;

import java.util.LinkedHashMap;

/**
 * Stand-in for iText's PdfDictionary: a PDF dictionary of name keys.
 */
public final class AdRuntime extends BaseObject {
    public final LinkedHashMap<NameKey, BaseObject> entries = new LinkedHashMap<>();

    public void put(NameKey key, BaseObject value) {
        entries.put(key, value);
    }

    /** With resolve set, an indirect reference is replaced by the object it points at. */
    public BaseObject get(NameKey key, boolean resolve) {
        BaseObject value = entries.get(key);
        if (resolve && value instanceof ObjectReference) {
            return ((ObjectReference) value).resolve(true);
        }
        return value;
    }

    public NumberValue getAsNumber(NameKey key) {
        BaseObject value = get(key, true);
        return value instanceof NumberValue ? (NumberValue) value : null;
    }

    public NameKey getAsName(NameKey key) {
        BaseObject value = get(key, true);
        return value instanceof NameKey ? (NameKey) value : null;
    }

    public StreamBuffer getAsString(NameKey key) {
        BaseObject value = get(key, true);
        return value instanceof StreamBuffer ? (StreamBuffer) value : null;
    }

    public AdRuntime getAsDictionary(NameKey key) {
        BaseObject value = get(key, true);
        return value instanceof AdRuntime ? (AdRuntime) value : null;
    }

    public boolean containsKey(NameKey key) {
        return entries.containsKey(key);
    }

    public BaseObject remove(NameKey key) {
        return entries.remove(key);
    }

    public boolean isIndirect() {
        return indirectReference != null;
    }

    /** Gives this dictionary a reference in document (a new one when reference is null). */
    public AdRuntime makeIndirect(Document document, ObjectReference reference) {
        // Only links a new reference, unlike iText, which also registers it in the document's
        // cross-reference table.
        indirectReference = reference != null ? reference : new ObjectReference(document, this);
        return this;
    }

    @Override
    public byte getType() {
        return DICTIONARY;
    }
}
