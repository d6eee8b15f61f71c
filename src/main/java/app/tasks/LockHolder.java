/*
 * Adapts any listener object to the three task callbacks. Each method forwards only when the
 * wrapped listener implements the matching interface; otherwise the call is ignored. Calls run on
 * the caller's thread, since the executor passed in is not kept.
 */
package app.tasks;

/** A task listener; each call is handed on to listener where it has that kind. */
public final class LockHolder implements SuccessListener, FailureListener, CancelListener {
    // A monitor, or the continuation (an ActivityWrapper or SdkSingleton) a DispatchTask hands the result to.
    public Object lock = new Object();
    public Object listener;

    public LockHolder(TaskExecutor executor, Object listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object result) {
        if (listener instanceof SuccessListener) ((SuccessListener) listener).onSuccess(result);
    }

    @Override
    public void onFailure(Exception error) {
        if (listener instanceof FailureListener) ((FailureListener) listener).onFailure(error);
    }

    @Override
    public void onCanceled() {
        if (listener instanceof CancelListener) ((CancelListener) listener).onCanceled();
    }
}
