package posting;

import android.os.Handler;

/** A post to a handler after the connectivity check; it carries no work of its own. */
public final class HandlerPost implements Runnable {
    public final Handler handler;

    public HandlerPost(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
    }
}
