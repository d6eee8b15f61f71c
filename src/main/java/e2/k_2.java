package e2;

/** Task library internal: a completion listener with its executor. */
public final class k_2 {
    public final n_2 executor;
    public final c_2 listener;

    public k_2(n_2 executor, c_2 listener) {
        this.executor = executor;
        this.listener = listener;
    }
}
