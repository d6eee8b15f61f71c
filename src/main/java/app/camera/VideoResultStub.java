package app.camera;

import java.io.File;

/**
 * The data of a taken video, before it is handed out: its file, whether it is a snapshot, and the
 * recording settings copied from the engine (no use shows which setting each letter holds).
 */
public final class VideoResultStub {
    public File file;
    public boolean snapshot;
    public int g, h, b, l, n, i, j, k;
}
