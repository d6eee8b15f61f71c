package a5;

/** Camera library internal: flash setting. */
public enum f_2 {
    OFF, ON
}
