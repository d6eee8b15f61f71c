package focus;

import android.graphics.PointF;

import geometry.Point;

/** Told when focusing at a point ends. */
public interface FocusListener {
    void onFocus(Point point, boolean success, PointF touch);
}
