package e2;

import java.util.ArrayList;

/** Task library internal: a task finished by a(Exception); b holds its listeners, i() tells them. */
public final class o_2 extends g_2 {
    public final Listeners b = new Listeners();
    public boolean complete = false;

    @Override
    public boolean c() {
        return complete;
    }

    public void a(Exception error) {
        complete = true;
    }

    public void i() {
        for (k_2 listener : b) listener.listener.a(this);
        b.clear();
    }

    public static final class Listeners extends ArrayList<k_2> {
        public void f(k_2 listener) {
            add(listener);
        }
    }
}
