// Stand-in for the iText 7 kernel surface the code was written against (iText is not used here); real PDF work goes to pdfbox-android.
package pdf;

/**
 * Stand-in for iText's writer properties: the stand-in writer takes no
 * options, so this only keeps PDFDetailActivity's call as written.
 */
public final class PubInfo {
}
