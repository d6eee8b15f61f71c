package t5;

import java.util.HashMap;

/** Camera library internal: an aspect ratio; c is the library's cache of them. */
public final class a_2 {
    public static final HashMap c = new HashMap();

    public static a_2 a(int x, int y) {
        return new a_2();
    }
}
