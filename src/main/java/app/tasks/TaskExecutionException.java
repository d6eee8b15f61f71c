package app.tasks;

/** A task's work failed; the cause is the failure. */
public final class TaskExecutionException extends RuntimeException {
}
