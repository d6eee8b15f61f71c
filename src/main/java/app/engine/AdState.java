package app.engine;

import app.camera.CameraLogger;

/** The camera engine's base: its logger, its callback (an app.camera.FocusListener) and destroy. */
public final class AdState {
    public static final CameraLogger logger = new CameraLogger();
    public Object callback;

    // There is no camera to release.
    public void destroy(int depth, boolean unrecoverable) {
    }
}
