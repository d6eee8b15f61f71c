// Stand-in for the iText 7 kernel surface the code was written against (iText is not used here); real PDF work goes to pdfbox-android.
package pdf;

/**
 * Stand-in for iText's PdfString: a PDF text string.
 */
public final class StreamBuffer extends BaseObject {
    public final String value;
    public final String encoding;

    public StreamBuffer(String value, String encoding) {
        this.value = value;
        this.encoding = encoding;
    }

    public String getValue() {
        return value;
    }

    @Override
    public byte getType() {
        return STRING;
    }
}
