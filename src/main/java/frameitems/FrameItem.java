package frameitems;

import android.graphics.Bitmap;

/** One queued frame and when it was queued (System.nanoTime). */
public final class FrameItem {
    public long enqueuedAt;
    public Bitmap frame;
}
