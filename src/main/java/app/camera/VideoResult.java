package app.camera;

/** A taken video as listeners get it. */
public final class VideoResult {
    public final VideoResultStub stub;

    public VideoResult(VideoResultStub stub) {
        this.stub = stub;
    }
}
