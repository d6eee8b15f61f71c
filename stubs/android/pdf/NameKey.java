// Stand-in for the iText 7 kernel surface the code was written against (iText is not used here); real PDF work goes to pdfbox-android.
package pdf;

/**
 * Stand-in for iText's PdfName: a PDF name, with the names that
 * document/structure uses.
 */
public final class NameKey extends BaseObject {
    public static final NameKey TYPE = new NameKey("Type");
    public static final NameKey STRUCT_TYPE = new NameKey("S");
    public static final NameKey KIDS = new NameKey("K");
    public static final NameKey KIDS_REF = new NameKey("Ref");
    public static final NameKey PARENT = new NameKey("P");
    public static final NameKey PAGE = new NameKey("Pg");
    public static final NameKey MARKED_CONTENT_ID = new NameKey("MCID");
    public static final NameKey MARKED_CONTENT_REF = new NameKey("MCR");
    public static final NameKey OBJECT_REF = new NameKey("OBJR");
    public static final NameKey OBJECT = new NameKey("Obj");
    public static final NameKey STRUCT_PARENT = new NameKey("StructParent");
    public static final NameKey STRUCT_ELEMENT = new NameKey("StructElem");
    public static final NameKey STRUCT_TREE_ROOT = new NameKey("StructTreeRoot");
    public static final NameKey TEXT = new NameKey("NS");
    public static final NameKey TEXT_NODE = new NameKey("Namespace");

    public final String value;

    public NameKey(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NameKey && ((NameKey) other).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public byte getType() {
        return NAME;
    }
}
