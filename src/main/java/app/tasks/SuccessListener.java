/*
 * Callback given a task's result on success, through LockHolder.
 */
package app.tasks;

/** Told a task's result. */
public interface SuccessListener {
    void onSuccess(Object result);
}
