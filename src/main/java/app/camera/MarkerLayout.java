package app.camera;

import android.view.View;

import java.util.HashMap;

/** The camera view's marker layout: its markers by type (1 = autofocus). */
public final class MarkerLayout {
    public final HashMap<Integer, View> markers = new HashMap<>();
}
