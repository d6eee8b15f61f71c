package ads;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdSdk;

/** The ad SDK's start result. Nothing waits on it: the ads load later from the screens that show them. */
public final class AdStartCallback implements TTAdSdk.Callback {
    public final Context context;

    public AdStartCallback(Context context) {
        this.context = context;
    }

    @Override
    public void success() {
        // No screen is opened here: WelcomeActivity already leads on to MainActivity.
    }

    @Override
    public void fail(int code, String msg) {
        // Without the SDK the app runs on without ads.
    }
}
