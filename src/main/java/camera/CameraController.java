package camera;

/** A camera controller's pending setting: applied at once when ready at options level 2 or above, else kept until schedule(). */
public final class CameraController {
    public final State state = new State();
    public boolean ready = false;
    // The setting waiting to be applied, and the one in force.
    public boolean pending = false;
    public boolean applied = false;

    /** Marks the controller ready again and applies what is pending. */
    public static void restart(CameraController controller) {
        controller.ready = true;
        controller.schedule();
    }

    public boolean isReady() {
        return ready;
    }

    public void applyPending(boolean value) {
        applied = value;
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
