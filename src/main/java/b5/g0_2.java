package b5;

import app.camera.CameraLogger;

/** Camera library internal: the engine's logger and its error report. */
public final class g0_2 {
    public static final CameraLogger e = new CameraLogger();

    public static void d(Object callback, Exception error, boolean unrecoverable) {
        e.a(3, "Error:", error, "unrecoverable:", unrecoverable);
    }
}
