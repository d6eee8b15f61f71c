package app.camera;

/** A taken picture as listeners get it. */
public final class PictureResult {
    public final PictureResultStub stub;

    public PictureResult(PictureResultStub stub) {
        this.stub = stub;
    }
}
