package e2;

/** Task library internal: a task; c() tells whether it is complete. */
public abstract class g_2 {
    public abstract boolean c();
}
