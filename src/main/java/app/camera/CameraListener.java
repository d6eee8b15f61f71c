package app.camera;

/** Told about camera errors, opening, pictures and videos. */
public interface CameraListener {
    void onCameraError(CameraException error);

    void onCameraOpened(CameraOptions options);

    void onPictureTaken(PictureResult result);

    void onVideoTaken(VideoResult result);
}
