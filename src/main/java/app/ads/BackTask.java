package app.ads;

/** The overlay's answer to a back press: it locks the manager, so the press is acted on once. */
public final class BackTask implements Runnable {
    public final AdManager manager;
    public final int kind;

    public BackTask(AdManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public void run() {
        manager.locked = true;
    }
}
