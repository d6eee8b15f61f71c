package a5;

/** Camera library internal: a video engine setting. */
public enum e_2 {
    OFF, ON
}
