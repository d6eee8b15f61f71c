// Stand-in for the iText 7 kernel surface the code was written against (iText is not used here); real PDF work goes to pdfbox-android.
package markup;

import pdf.AdRuntime;

/**
 * Stand-in for iText's PdfAnnotation: an annotation dictionary that a
 * structure element can reference.
 */
public final class ReferencedObject {
    public final AdRuntime wrapped;

    public ReferencedObject(AdRuntime wrapped) {
        this.wrapped = wrapped;
    }

    public void markModified() {
        wrapped.setModified();
    }
}
