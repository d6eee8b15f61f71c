// Stand-in for the iText 7 kernel surface the code was written against (iText is not used here); real PDF work goes to pdfbox-android.
package pdf;

/**
 * Stand-in for iText's PdfNumber: an integer PDF number.
 */
public final class NumberValue extends BaseObject {
    public final int value;

    public NumberValue(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    @Override
    public byte getType() {
        return NUMBER;
    }
}
