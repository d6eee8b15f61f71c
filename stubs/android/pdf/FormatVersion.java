// Stand-in for the iText 7 kernel surface the code was written against (iText is not used here); real PDF work goes to pdfbox-android.
package pdf;

/**
 * Stand-in for iText's PdfVersion: the PDF version an entry needs.
 */
public enum FormatVersion {
    // PDF 2.0, which introduced the namespace (NS) entry.
    REQUIRED_FOR_TEXT
}
