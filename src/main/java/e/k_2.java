package e;

/** Library internal: tells a completion callback that its task is complete. */
public final class k_2 implements Runnable {
    public final r0.b callback;
    public final e2.g_2 task;

    public k_2(r0.b callback, e2.g_2 task, int kind) {
        this.callback = callback;
        this.task = task;
    }

    @Override
    public void run() {
        callback.a(task);
    }
}
