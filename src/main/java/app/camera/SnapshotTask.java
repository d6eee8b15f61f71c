package app.camera;

import android.graphics.Bitmap;

/** A snapshot request and the callback that gets its bitmap. */
public final class SnapshotTask {
    public Callback callback;

    public interface Callback {
        void onBitmapReady(Bitmap bitmap);
    }
}
