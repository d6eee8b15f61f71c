package j5;

/** Camera library internal: engine state. */
public enum e_2 {
    OFF, PREVIEW
}
