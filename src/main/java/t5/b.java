package t5;

/** Camera library internal: a size (a width, b height). */
public final class b {
    public final int a;
    public final int b;

    public b(int a, int b) {
        this.a = a;
        this.b = b;
    }
}
