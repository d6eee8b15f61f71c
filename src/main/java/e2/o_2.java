package e2;

import java.util.ArrayDeque;

/** Task library internal: a task finished by a(Exception); b holds its listeners, i() tells them once complete. */
public final class o_2 extends g_2 {
    public final Listeners b = new Listeners();
    public boolean complete = false;

    @Override
    public boolean c() {
        return complete;
    }

    public void a(Exception error) {
        complete = true;
        i();
    }

    public void i() {
        if (!complete) return;
        for (k_2 listener; (listener = b.items.poll()) != null; ) listener.listener.a(this);
    }

    public static final class Listeners {
        public final ArrayDeque<k_2> items = new ArrayDeque<>();

        public synchronized void f(k_2 listener) {
            items.add(listener);
        }
    }
}
