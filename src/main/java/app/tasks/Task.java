/*
 * Abstract task contract: register success listeners, read the result, and ask whether the task
 * has finished.
 */
package app.tasks;

/** A unit of work that finishes with a result or an exception. */
public abstract class Task {
    public abstract Task addSuccessListener(TaskExecutor executor, SuccessListener listener);

    public abstract Object getResult();

    public abstract boolean isComplete();
}
