/*
 * Holds a task's outcome and its queued listeners. setResult or setException marks the task
 * complete. flushIfComplete then calls each queued holder with the exception if there is one,
 * otherwise with the result, and empties the queue. Listeners added after a flush wait for the
 * next one.
 */
package app.tasks;

import java.util.ArrayList;

/** A task finished by setResult or setException; flushIfComplete tells its queued listeners the outcome. */
public final class AdRuntime extends Task {
    public final Object lock = new Object();
    public final ListenerQueue listenerQueue = new ListenerQueue();
    public Object result;
    public Exception exception;
    public boolean complete = false;

    @Override
    public Task addSuccessListener(TaskExecutor executor, SuccessListener listener) {
        listenerQueue.enqueue(new LockHolder(executor, listener));
        return this;
    }

    @Override
    public Object getResult() {
        return result;
    }

    @Override
    public boolean isComplete() {
        return complete;
    }

    public void setResult(Object value) {
        result = value;
        complete = true;
    }

    public void setException(Exception error) {
        exception = error;
        complete = true;
    }

    public void flushIfComplete() {
        // A flush before completion leaves the queue untouched, so no listener is lost.
        if (!complete) return;
        for (LockHolder holder : listenerQueue) {
            if (exception != null) holder.onFailure(exception); else holder.onSuccess(result);
        }
        listenerQueue.clear();
    }

    public static final class ListenerQueue extends ArrayList<LockHolder> {
        public void enqueue(LockHolder holder) {
            add(holder);
        }
    }
}
