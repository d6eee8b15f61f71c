package retry;

/** One item to retry, due at dueTime (ms). */
public final class RetryItem {
    public long dueTime;
}
