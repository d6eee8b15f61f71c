package z4;

import android.graphics.PointF;

/** Camera library internal: a camera listener told when autofocus starts. */
public interface b {
    void onAutoFocusStart(PointF point);
}
