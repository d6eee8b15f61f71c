package fullscreen;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

/** Load listener of a full-screen video ad: keeps the loaded ad until ActionTask case 6 shows it. */
public final class AdState implements TTAdNative.FullScreenVideoAdListener {
    public final Activity activity;
    public TTFullScreenVideoAd fullScreenAd;

    public AdState(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String message) {
        // No ad: fullScreenAd stays null and nothing is shown.
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        fullScreenAd = ad;
    }
}
