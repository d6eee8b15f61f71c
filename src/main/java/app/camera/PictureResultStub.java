package app.camera;

/** The data of a taken picture, before it is handed out. */
public final class PictureResultStub {
}
