/*
 * Receives the ad SDK's start result: success opens the splash-ad screen through AdState, and
 * failure is ignored so startup carries on.
 */
package ads;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdSdk;

/** The ad SDK's start result: once started, the splash-ad screen opens. */
public final class AdStartCallback implements TTAdSdk.Callback {
    public final Context context;

    public AdStartCallback(Context context) {
        this.context = context;
    }

    @Override
    public void success() {
        AdState.startActivity(context);
    }

    @Override
    public void fail(int code, String msg) {
        // Without the SDK the app runs on without ads.
    }
}
