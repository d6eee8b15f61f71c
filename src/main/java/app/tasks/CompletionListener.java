/*
 * Callback that takes the finished task itself rather than its result.
 */
package app.tasks;

/** Told when a task completes. */
public interface CompletionListener {
    void onComplete(Task task);
}
