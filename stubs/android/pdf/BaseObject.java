// Stand-in for the iText 7 kernel surface the code was written against (iText is not used here); real PDF work goes to pdfbox-android.
package pdf;

/**
 * Stand-in for iText's PdfObject: the base of the small PDF object model
 * that document/structure is written against.
 */
public abstract class BaseObject {
    // Type codes as iText numbers them (document/structure tests 3 and 8).
    public static final byte ARRAY = 1;
    public static final byte DICTIONARY = 3;
    public static final byte INDIRECT_REFERENCE = 5;
    public static final byte NAME = 6;
    public static final byte NUMBER = 8;
    public static final byte STRING = 10;

    public ObjectReference indirectReference;
    public boolean flushed;
    public boolean modified;

    public abstract byte getType();

    public boolean isArray() {
        return getType() == ARRAY;
    }

    public boolean isFlushed() {
        // Only this field, unlike iText, where isFlushed reads the reference's flushed state.
        return flushed;
    }

    public void setModified() {
        modified = true;
    }
}
