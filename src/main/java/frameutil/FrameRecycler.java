package frameutil;

import android.graphics.Bitmap;

/** Frees an evicted frame. */
public final class FrameRecycler {
    public static void recycle(Bitmap frame) {
        if (frame != null) frame.recycle();
    }
}
