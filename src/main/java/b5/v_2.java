package b5;

/** Camera library internal: a video engine: setting P, the recording settings copied into results, and the video snapshot. */
public final class v_2 {
    public a5.e_2 P = a5.e_2.OFF;
    public int q, r, u, U, V, R, S, T;
    public boolean takingVideo = false;
    public t5.b previewSize = new t5.b(0, 0);
    // The last snapshot asked for and its aspect ratio.
    public z4.q_2 snapshot;
    public t5.a_2 snapshotRatio;

    /** True when the value is already in force. */
    public boolean e(a5.e_2 value) {
        return value == P;
    }

    /** Re-applies the settings in force; there is no camera to apply them to. */
    public void q() {
    }

    public boolean T() {
        return takingVideo;
    }

    public t5.b Q(int reference) {
        return previewSize;
    }

    public void Y(z4.q_2 result, t5.a_2 ratio) {
        snapshot = result;
        snapshotRatio = ratio;
    }
}
