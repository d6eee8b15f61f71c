package frames;

import java.util.ArrayDeque;

import frameitems.FrameItem;

/** Queued frames; ActionTask's default kind evicts the longest idle one past the interval or past maxFrames. */
public final class FrameQueue {
    public final ArrayDeque<FrameItem> items = new ArrayDeque<>();
    public long frameIntervalNanos = 0;
    public int maxFrames = 0;
    public boolean running = false;

    /** How long the frame is still held; a queued frame is never held by a reader here. */
    public long delayOf(FrameItem item, long now) {
        return 0;
    }
}
