package locking;

/** A lock and the callback (a LockCallback) run while holding it. */
public final class LockHolder {
    public final Object lock = new Object();
    public Object callback;
}
