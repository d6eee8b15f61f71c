// Stand-in for the iText 7 kernel surface the code was written against (iText is not used here); real PDF work goes to pdfbox-android.
package pdf;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;

import java.io.IOException;

/**
 * Stand-in for iText's PdfDocument: a document read from a PdfReader or
 * written to a PdfWriter, backed by a pdfbox-android PDDocument.
 */
public final class PdfDocument extends Document {
    public final PDDocument document;
    public final PdfWriter writer;
    public boolean closed;

    public PdfDocument(PdfReader reader) {
        this.document = reader.document;
        this.writer = null;
    }

    public PdfDocument(PdfWriter writer) {
        this.document = new PDDocument();
        this.writer = writer;
    }

    public int getNumberOfPages() {
        return document.getNumberOfPages();
    }

    /** Appends pages pageFrom..pageTo (1-based, inclusive) of this document to target, in order. */
    public void copyPagesTo(int pageFrom, int pageTo, PdfDocument target) throws IOException {
        for (int i = pageFrom; i <= pageTo; i++) {
            PDPage page = document.getPage(i - 1);
            // importPage leaves resources inherited from the page tree behind, so set them here.
            target.document.importPage(page).setResources(page.getResources());
        }
    }

    /** A written document is saved into its writer's stream; the source must still be open then. */
    public void close() throws IOException {
        closed = true;
        try {
            if (writer != null) {
                document.save(writer.stream);
            }
        } finally {
            document.close();
        }
    }
}
