package size;

/** A width and height in pixels. */
public final class Size {
    public int width;
    public int height;
}
