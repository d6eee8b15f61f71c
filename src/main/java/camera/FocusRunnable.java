/*
 * A single FocusTask slot, null until its user sets it.
 */
package camera;

/** The focus task to cancel. */
public final class FocusRunnable {
    public FocusTask task;
}
