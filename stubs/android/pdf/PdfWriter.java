// Stand-in for the iText 7 kernel surface the code was written against (iText is not used here); real PDF work goes to pdfbox-android.
package pdf;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for iText's PdfWriter: the stream a PdfDocument saves into.
 */
public final class PdfWriter {
    public final OutputStream stream;

    public PdfWriter(OutputStream stream, PubInfo properties) {
        // properties is ignored; iText's can set compression.
        this.stream = stream;
    }

    public void close() throws IOException {
        stream.close();
    }
}
