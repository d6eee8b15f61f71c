package app.camera;

/** The data of a taken video, before it is handed out. */
public final class VideoResultStub {
}
