package size;

/** An aspect ratio. */
public final class AspectRatio {
    public static AspectRatio of(int x, int y) {
        return new AspectRatio();
    }
}
