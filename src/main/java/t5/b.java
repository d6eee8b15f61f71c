package t5;

/** Camera library internal: a size (a width, b height). */
public final class b {
    public int a;
    public int b;
}
