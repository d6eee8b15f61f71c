package b5;

/** Camera library internal: holds the engine callback. */
public final class y_2 {
    public Object a;
}
