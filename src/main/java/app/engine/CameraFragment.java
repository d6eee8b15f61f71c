package app.engine;

import android.hardware.Camera;
import android.location.Location;

import app.controls.FlashMode;
import app.controls.HdrMode;
import app.controls.WhiteBalanceMode;

/** A camera1 engine: puts flash, location, white balance and HDR into the camera parameters. */
public final class CameraFragment {
    public Camera camera;
    public Location location;

    public boolean applyFlash(Camera.Parameters parameters, FlashMode mode) {
        parameters.setFlashMode(mode == FlashMode.ON ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);
        return true;
    }

    public void applyLocation(Camera.Parameters parameters) {
        if (location == null) return;
        parameters.setGpsLatitude(location.getLatitude());
        parameters.setGpsLongitude(location.getLongitude());
    }

    public boolean applyWhiteBalance(Camera.Parameters parameters, WhiteBalanceMode mode) {
        parameters.setWhiteBalance(mode.camera1Name);
        return true;
    }

    public boolean applyHdr(Camera.Parameters parameters, HdrMode mode) {
        parameters.setSceneMode(mode == HdrMode.ON ? Camera.Parameters.SCENE_MODE_HDR : Camera.Parameters.SCENE_MODE_AUTO);
        return true;
    }
}
