/*
 * Direct executor: each runnable runs synchronously on the calling thread.
 */
package app.tasks;

/** The default executor: runs a listener at once on the calling thread. */
public final class TaskExecutors {
    public static final TaskExecutor defaultExecutor = Runnable::run;
}
