package app.camera;

/** A taken video as listeners get it. */
public final class VideoResult {
    public VideoResult(VideoResultStub stub) {
    }
}
