package e2;

/** Task library internal: a completion listener (added with an executor). */
public final class k_2 {
    public final c_2 listener;

    public k_2(n_2 executor, c_2 listener) {
        this.listener = listener;
    }
}
