// Stand-in for the iText 7 kernel surface the code was written against (iText is not used here); real PDF work goes to pdfbox-android.
package pdf;

/**
 * Stand-in for iText's PdfIndirectReference: the reference of an indirect
 * object in a document.
 */
public final class ObjectReference extends BaseObject {
    public final Document document;
    public final BaseObject refersTo;
    // State flags; 2 is "free" as in iText.
    public short state;

    public ObjectReference(Document document, BaseObject refersTo) {
        this.document = document;
        this.refersTo = refersTo;
    }

    public BaseObject resolve(boolean recursively) {
        return refersTo;
    }

    public boolean checkState(short flag) {
        return (state & flag) == flag;
    }

    @Override
    public byte getType() {
        return INDIRECT_REFERENCE;
    }
}
