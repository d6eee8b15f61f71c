package e2;

import java.util.concurrent.Executor;

/** Task library internal: runs work at once on the calling thread. */
public final class n_2 implements Executor {
    @Override
    public void execute(Runnable work) {
        work.run();
    }
}
