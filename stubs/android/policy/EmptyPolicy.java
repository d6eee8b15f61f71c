// Stand-in for the iText 7 kernel surface the code was written against (iText is not used here); real PDF work goes to pdfbox-android.
package policy;

/**
 * Stand-in for iText's reader properties: the stand-in reader takes no
 * options, so this only keeps PDFDetailActivity's call as written.
 */
public final class EmptyPolicy {
}
