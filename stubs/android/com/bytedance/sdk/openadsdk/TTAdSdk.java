// Stand-in for the Pangle (CSJ) ad SDK, which is not served: it starts, and answers "no ad" to every ad request.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** The SDK entry: init, start and the ad manager. */
public final class TTAdSdk {
    public static final TTAdManager manager = new TTAdManager();

    /** The result of start. */
    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config) {
    }

    public static void start(Callback callback) {
        // The SDK starts; answered later on the main thread.
        new Handler(Looper.getMainLooper()).post(callback::success);
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
