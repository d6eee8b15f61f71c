package app.camera;

/** What an opened camera supports. */
public final class CameraOptions {
}
