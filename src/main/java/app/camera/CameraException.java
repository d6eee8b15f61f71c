package app.camera;

/** A camera failure with its reason (1 to 3: the camera cannot go on). */
public final class CameraException extends RuntimeException {
    public final int reason;

    public CameraException(Throwable cause, int reason) {
        super(cause);
        this.reason = reason;
    }
}
