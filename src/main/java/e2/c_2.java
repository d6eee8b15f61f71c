package e2;

/** Task library internal: told when a task completes. */
public interface c_2 {
    void a(g_2 task);
}
