package app.engine;

import app.camera.CameraLogger;
import app.camera.VideoResultStub;
import app.controls.Facing;

import size.AspectRatio;
import size.Size;

/**
 * The camera engine's base: its logger, its callback (an app.camera.FocusListener), its facing, the
 * recording settings a video snapshot copies (no use shows which setting each letter holds), and
 * destroy. There is no camera behind it.
 */
public final class AdState {
    public static final CameraLogger logger = new CameraLogger();
    public Object callback;
    public Facing facing = Facing.BACK;
    public int q, r, u, U, V, R, S, T;

    /** Logs an engine error for the callback. */
    public static void reportError(Object callback, Exception error, boolean unrecoverable) {
        logger.log(3, "Error:", error, "unrecoverable:", unrecoverable);
    }

    // There is no camera to release.
    public void destroy(int depth, boolean unrecoverable) {
    }

    /** True when the engine can take the facing: here, when it is already in force. */
    public boolean accepts(Facing value) {
        return value == facing;
    }

    /** Restarts with the settings in force; there is no camera to restart. */
    public void restart() {
    }

    public boolean isTakingVideo() {
        return false;
    }

    public Size getPreviewStreamSize(int reference) {
        return new Size();
    }

    /** Takes the video snapshot; there is no camera to take it from. */
    public void takeVideoSnapshot(VideoResultStub result, AspectRatio ratio) {
    }
}
