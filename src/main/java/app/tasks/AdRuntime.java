package app.tasks;

import java.util.ArrayDeque;

/** A task finished by setResult or setException; queued listeners are told once it is complete. */
public final class AdRuntime extends Task {
    public final Object lock = new Object();
    public final ListenerQueue listenerQueue = new ListenerQueue();
    public Object result;
    public Exception exception;
    public boolean complete = false;

    @Override
    public Task addSuccessListener(TaskExecutor executor, SuccessListener listener) {
        listenerQueue.enqueue(new LockHolder(executor, listener));
        flushIfComplete();
        return this;
    }

    @Override
    public Object getResult() {
        synchronized (lock) {
            return result;
        }
    }

    public void setResult(Object value) {
        synchronized (lock) {
            result = value;
            complete = true;
        }
        flushIfComplete();
    }

    public void setException(Exception error) {
        synchronized (lock) {
            exception = error;
            complete = true;
        }
        flushIfComplete();
    }

    /** Tells every queued listener the outcome once the task is complete. */
    public void flushIfComplete() {
        if (!complete) return;
        for (LockHolder holder; (holder = listenerQueue.items.poll()) != null; ) {
            if (exception != null) holder.onFailure(exception); else holder.onSuccess(result);
        }
    }

    public static final class ListenerQueue {
        public final ArrayDeque<LockHolder> items = new ArrayDeque<>();

        public synchronized void enqueue(LockHolder holder) {
            items.add(holder);
        }
    }
}
