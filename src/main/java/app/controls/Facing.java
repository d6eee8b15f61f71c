package app.controls;

/** Which camera the engine uses. */
public enum Facing {
    BACK, FRONT
}
