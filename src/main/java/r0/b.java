package r0;

import e2.c_2;
import e2.g_2;

/** Library internal: a completion callback of the given kind for its owner; keeps the finished task. */
public final class b implements c_2 {
    public final int kind;
    public final Object owner;
    public g_2 task;

    public b(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void a(g_2 task) {
        this.task = task;
    }
}
