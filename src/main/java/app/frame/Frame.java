package app.frame;

/** One preview frame: its data and time. */
public final class Frame {
    public Object data;
    public long time;

    public long getTime() {
        return time;
    }

    public void release() {
        data = null;
    }
}
