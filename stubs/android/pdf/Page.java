// Stand-in for the iText 7 kernel surface the code was written against (iText is not used here); real PDF work goes to pdfbox-android.
package pdf;

/**
 * Stand-in for iText's PdfPage: a page dictionary and its marked-content
 * id counter.
 */
public final class Page {
    public final AdRuntime wrapped;
    public int nextMcid;

    public Page(AdRuntime wrapped) {
        this.wrapped = wrapped;
    }

    public int nextMarkedContentId() {
        return nextMcid++;
    }
}
