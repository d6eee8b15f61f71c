package app.controls;

/** Camera HDR setting. */
public enum HdrMode {
    OFF, ON
}
