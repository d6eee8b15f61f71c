package t5;

import java.util.HashMap;

/** Camera library internal: an aspect ratio x:y, one instance per ratio. */
public final class a_2 {
    public static final HashMap c = new HashMap();
    public final int x;
    public final int y;

    public a_2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static a_2 a(int x, int y) {
        String key = x + ":" + y;
        if (!c.containsKey(key)) c.put(key, new a_2(x, y));
        return (a_2) c.get(key);
    }
}
