package b5;

/** Camera library internal: a video engine: setting P and the recording settings copied into results; there is no camera behind it. */
public final class v_2 {
    public a5.e_2 P = a5.e_2.OFF;
    public int q, r, u, U, V, R, S, T;

    /** True when the value is already in force. */
    public boolean e(a5.e_2 value) {
        return value == P;
    }

    /** Re-applies the settings in force; there is no camera to apply them to. */
    public void q() {
    }

    /** Whether a video is being taken. */
    public boolean T() {
        return false;
    }

    /** The preview size. */
    public t5.b Q(int reference) {
        return new t5.b();
    }

    /** Takes the video snapshot; there is no camera to take it from. */
    public void Y(z4.q_2 result, t5.a_2 ratio) {
    }
}
