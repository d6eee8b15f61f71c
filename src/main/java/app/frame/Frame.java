package app.frame;

/** One preview frame and its time. */
public final class Frame {
    public long time;

    public long getTime() {
        return time;
    }

    public void release() {
    }
}
