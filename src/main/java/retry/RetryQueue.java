package retry;

import java.util.ArrayDeque;

/** Items waiting to be retried; running is set while one is dispatched. */
public final class RetryQueue {
    public final Object lock = new Object();
    public boolean running = false;
    public final ArrayDeque<RetryItem> items = new ArrayDeque<>();
    // The camera.ConfigHolder whose session executor runs the retries.
    public Object configHolder;
}
