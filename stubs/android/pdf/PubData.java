// Stand-in for the iText 7 kernel surface the code was written against (iText is not used here); real PDF work goes to pdfbox-android.
package pdf;

/**
 * Stand-in for iText's version conformance check.
 */
public final class PubData {
    /** The stand-in writes no version limit, so every entry is allowed in every document. */
    public static void checkVersion(Document document, FormatVersion version, NameKey key, NameKey type) {
    }
}
