package o5;

import android.view.View;

import java.util.HashMap;

/** Camera library internal: the marker layout, its markers by type (1 = autofocus). */
public final class b {
    public final HashMap<Integer, View> a = new HashMap<>();
}
