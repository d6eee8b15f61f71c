// Stand-in for the iText 7 kernel surface the code was written against (iText is not used here); real PDF work goes to pdfbox-android.
package pdf;

import document.structure.TreeRoot;

/**
 * Stand-in for iText's PdfDocument as document/structure sees it: the
 * document that owns the structure tree root.
 */
public class Document {
    public TreeRoot treeRoot;
}
