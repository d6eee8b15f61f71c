package app.handlers;

import com.example.magictools.ContentActivity;

/** Posted by ContentPageChangeCallback (kind 3) at the last page: fetches the next feed page. */
public final class LoadMoreRunnable implements Runnable {

    public final int kind;
    public final Object target;

    public LoadMoreRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        ((ContentActivity) target).loadMore();
    }
}
