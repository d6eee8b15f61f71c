package r0;

import e2.c_2;
import e2.g_2;

/** Library internal: a completion callback of the given kind for its owner. */
public final class b implements c_2 {
    public b(int kind, Object owner) {
    }

    @Override
    public void a(g_2 task) {
    }
}
