// Stand-in for the iText 7 kernel surface the code was written against (iText is not used here); real PDF work goes to pdfbox-android.
package exceptions;

/**
 * Stand-in for iText's PdfException: a broken rule of the PDF object model,
 * optionally with the object it concerns.
 */
public final class DocumentException extends RuntimeException {
    public final Object object;

    public DocumentException(String message) {
        this(null, message);
    }

    public DocumentException(Object object, String message) {
        super(message);
        this.object = object;
    }
}
