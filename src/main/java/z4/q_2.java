package z4;

import java.io.File;

/** Camera library internal: a video result being filled (e file, a snapshot flag, the rest the recording settings). */
public final class q_2 {
    public File e;
    public boolean a;
    public int g, h, b, l, n, i, j, k;
}
