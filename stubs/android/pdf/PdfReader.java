// Stand-in for the iText 7 kernel surface the code was written against (iText is not used here); real PDF work goes to pdfbox-android.
package pdf;

import com.tom_roush.pdfbox.pdmodel.PDDocument;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for iText's PdfReader: opens a PDF file with pdfbox-android.
 */
public final class PdfReader {
    public final PDDocument document;

    public PdfReader(String path, policy.EmptyPolicy properties) throws IOException {
        // properties is ignored; iText's may carry a password.
        this.document = PDDocument.load(new File(path));
    }

    public void close() throws IOException {
        // Closing twice is harmless: pdfbox skips an already closed document.
        document.close();
    }
}
