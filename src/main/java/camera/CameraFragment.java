/*
 * Holds an android.hardware.Camera, an untyped focus callback and a frame flag set through
 * setFrameFlag. applyParameters leaves the parameters unchanged.
 */
package camera;

import android.hardware.Camera;

/** A camera1 preview: the camera, its focus callback and the frame flag. */
public final class CameraFragment {
    public Camera camera;
    // The focus.FocusListener told about focus results.
    public Object cameraCallback;
    public boolean frameFlag = false;

    /** Adds this fragment's own settings to the parameters; it has none beyond the camera's. */
    public void applyParameters(Camera.Parameters parameters) {
    }

    public void setFrameFlag(boolean flag) {
        frameFlag = flag;
    }
}
