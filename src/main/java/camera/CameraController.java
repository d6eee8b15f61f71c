/*
 * Keeps a pending flag and a ready flag. restart sets ready and calls schedule, which passes
 * pending to applyPending only while ready. Since ready starts false, schedule does nothing before
 * the first restart. State wraps Options, whose level starts at 0.
 */
package camera;

/** A camera controller's pending setting, applied by schedule() once the controller is ready; there is no camera to apply it to. */
public final class CameraController {
    public final State state = new State();
    public boolean ready = false;
    // The setting waiting to be applied.
    public boolean pending = false;

    /** Marks the controller ready again and applies what is pending. */
    public static void restart(CameraController controller) {
        controller.ready = true;
        controller.schedule();
    }

    public boolean isReady() {
        return ready;
    }

    public void applyPending(boolean value) {
    }

    /** Applies the pending setting once the controller is ready. */
    public void schedule() {
        if (isReady()) applyPending(pending);
    }

    public static final class State {
        public final Options options = new Options();
    }

    public static final class Options {
        public int level = 0;
    }
}
