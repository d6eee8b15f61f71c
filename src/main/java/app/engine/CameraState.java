package app.engine;

/** The camera engine's state. */
public enum CameraState {
    OFF, PREVIEW
}
