package app.camera;

import android.graphics.PointF;

/** Told about camera errors, opening, pictures, videos and autofocus. */
public interface CameraListener {
    void onCameraError(CameraException error);

    void onCameraOpened(CameraOptions options);

    void onPictureTaken(PictureResult result);

    void onVideoTaken(VideoResult result);

    void onAutoFocusStart(PointF point);
}
