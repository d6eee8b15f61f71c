package app.camera;

/** A taken picture as listeners get it. */
public final class PictureResult {
    public PictureResult(PictureResultStub stub) {
    }
}
