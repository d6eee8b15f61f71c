package app.ads;

import android.graphics.PointF;

/** Where the last finger was lifted, in screen coordinates. */
public final class TouchTracker {
    public static boolean active = false;
    public PointF lastPoint;
}
