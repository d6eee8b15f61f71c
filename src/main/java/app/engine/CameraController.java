package app.engine;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.location.Location;
import android.view.Surface;

import app.camera.CameraException;
import app.camera.VideoResultStub;
import app.controls.FlashMode;
import app.controls.HdrMode;
import app.controls.WhiteBalanceMode;
import app.video.VideoRecorder;

/** A camera2 engine: builds and applies the repeating request, sets the flash and records video. */
public final class CameraController {
    public CameraDevice device;
    public CameraCaptureSession session;
    public CaptureRequest.Builder requestBuilder;
    public Location location;
    public VideoRecorder videoRecorder;
    public final CameraOrchestrator orchestrator = new CameraOrchestrator();
    public FlashMode flash = FlashMode.OFF;

    public static CameraException createCameraException(CameraAccessException error) {
        return new CameraException(error, error.getReason());
    }

    /** Makes the request as the repeating one of the session. */
    public void applyRequest() {
        try {
            session.setRepeatingRequest(requestBuilder.build(), null, null);
        } catch (CameraAccessException e) {
            throw createCameraException(e);
        }
    }

    /** Puts the flash in force into the builder; true when it differs from the old one. */
    public boolean applyFlash(CaptureRequest.Builder builder, FlashMode old) {
        builder.set(CaptureRequest.FLASH_MODE, flash == FlashMode.OFF ? CaptureRequest.FLASH_MODE_OFF : CaptureRequest.FLASH_MODE_TORCH);
        return flash != old;
    }

    public boolean applyWhiteBalance(CaptureRequest.Builder builder, WhiteBalanceMode mode) {
        builder.set(CaptureRequest.CONTROL_AWB_MODE, mode.camera2Value);
        return true;
    }

    public boolean applyHdr(CaptureRequest.Builder builder, HdrMode mode) {
        builder.set(CaptureRequest.CONTROL_SCENE_MODE, mode == HdrMode.ON ? CaptureRequest.CONTROL_SCENE_MODE_HDR : CaptureRequest.CONTROL_SCENE_MODE_DISABLED);
        return true;
    }

    public void createRequestBuilder(int template) throws CameraAccessException {
        requestBuilder = device.createCaptureRequest(template);
    }

    public void addRequestSurface(Surface surface) {
        requestBuilder.addTarget(surface);
    }

    /** Applies the request built from the template; repeating, or as one capture. */
    public void applyTemplateRequest(int template, boolean repeating) throws CameraAccessException {
        if (repeating) session.setRepeatingRequest(requestBuilder.build(), null, null);
        else session.capture(requestBuilder.build(), null, null);
    }

    // Nothing waits for the video result here.
    public void onVideoResult(VideoResultStub result, Exception error) {
    }
}
