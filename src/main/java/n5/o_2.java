package n5;

/** Camera library internal: the engine's worker; d runs its work. */
public final class o_2 {
    public final e2.n_2 d = new e2.n_2();

    public void d(Runnable work) {
        d.execute(work);
    }
}
