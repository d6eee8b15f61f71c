package locking;

/** Told when a lock is released. */
public interface LockCallback {
    void unlock();
}
