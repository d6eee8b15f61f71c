/*
 * Callback given the exception a task finished with, through LockHolder.
 */
package app.tasks;

/** Told when a task fails. */
public interface FailureListener {
    void onFailure(Exception error);
}
