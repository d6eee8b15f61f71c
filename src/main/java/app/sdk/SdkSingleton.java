/*
 * Plays one of two roles by kind. As the connectivity listener it restarts the tracker's
 * unfinished loads when the network returns. As a continuation, then ignores the result and hands
 * on the task stored as target.
 */
package app.sdk;

import app.lifecycle.PageExtractTask;
import app.request.BasicRequest;
import app.tasks.AdRuntime;
import app.util.Util;

import java.util.Set;

/**
 * kind 2: the image loader's connectivity listener, target the request tracker. Otherwise a task
 * continuation whose target is the task that follows.
 */
public final class SdkSingleton {
    public final int kind;
    public final Object target;

    public SdkSingleton(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /** Back online: loads that did not finish start again, unless the screen is stopped. */
    public void onConnectivityChanged(boolean connected) {
        PageExtractTask tracker = (PageExtractTask) target;
        if (!connected || tracker.paused) {
            return;
        }
        // Walks a snapshot so the set may change meanwhile. RUNNING and FAILED requests both
        // restart, and clear first bumps the run so a late result of the old run is dropped.
        for (Object item : Util.getSnapshot((Set) tracker.data)) {
            BasicRequest request = (BasicRequest) item;
            if (!request.isComplete() && !request.isCancelled()) {
                request.clear();
                request.begin();
            }
        }
    }

    public AdRuntime then(Object result) {
        return (AdRuntime) target;
    }
}
