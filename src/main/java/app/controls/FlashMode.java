package app.controls;

/** Camera flash setting. */
public enum FlashMode {
    OFF, ON
}
