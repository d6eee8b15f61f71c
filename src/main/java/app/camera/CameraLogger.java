package app.camera;

import android.text.TextUtils;
import android.util.Log;

/** The camera library's log: level and message parts joined by spaces. */
public final class CameraLogger {
    public void log(int level, Object... parts) {
        Log.i("Camera", level + " " + TextUtils.join(" ", parts));
    }
}
