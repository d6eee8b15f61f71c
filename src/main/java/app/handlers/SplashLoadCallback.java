/*
 * Handles the splash ad's load and render results for CSJSplashActivity. A loaded ad is stored on
 * the activity and shown in its container. A successful render then attaches the close and
 * download listeners and saves the ad, its view and a holder into the shared AppState. Either
 * failure shows the error message and jumps to the main screen.
 */
package app.handlers;

import android.view.View;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.example.magictools.CSJSplashActivity;

import app.ads.SplashDownloadListener;
import splash.AppState;
import splash.SplashCardHandler;

import java.lang.ref.SoftReference;

public final class SplashLoadCallback implements TTAdNative.CSJSplashAdListener {

    public final CSJSplashAd.SplashAdListener adListener;
    public final CSJSplashActivity splashActivity;

    public SplashLoadCallback(CSJSplashActivity activity, SplashAdCloseListener adListener) {
        this.splashActivity = activity;
        this.adListener = adListener;
    }

    @Override
    public void onSplashLoadSuccess(CSJSplashAd ad) {
        if (ad == null) {
            return;
        }
        CSJSplashActivity activity = this.splashActivity;
        // onSplashRenderSuccess reads activity.splashAd rather than its own argument, so this
        // assignment must come first.
        activity.splashAd = ad;

        activity.splashAd.showSplashView(activity.splashContainer);
        activity.bottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void onSplashLoadFail(CSJAdError error) {
        CSJSplashActivity.showToast(splashActivity, error.getMsg());
        splashActivity.jumpToMain();
    }

    @Override
    public void onSplashRenderSuccess(CSJSplashAd ad) {
        CSJSplashActivity activity = this.splashActivity;
        activity.splashAd.setSplashAdListener(adListener);
        // Only ads whose interaction type equals 4 get a download listener.
        if (ad.getInteractionType() == 4) {
            SplashDownloadListener downloadListener = new SplashDownloadListener();
            activity.splashAd.setDownloadListener(downloadListener);
        }
        AppState state = AppState.getInstance();
        CSJSplashAd splashAd = activity.splashAd;
        View splashView = splashAd.getSplashView();
        SplashListenerHolder holder = new SplashListenerHolder(this);
        // This is cleared on every successful render, so SplashAdCloseListener opens MainActivity
        // on close unless something sets it again.
        state.skipMain = false;
        // With no splash view, nothing is saved to AppState and no card listener is set, even
        // though skipMain has already been cleared.
        if (splashView != null) {
            state.splashAdRef = new SoftReference<>(splashAd);
            state.splashView = splashView;
            state.holderRef = new SoftReference<>(holder);
            splashAd.setSplashCardListener(state.cardListener =
                    new SplashCardHandler(activity, splashAd, holder));
        }
    }

    @Override
    public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
        CSJSplashActivity.showToast(splashActivity, error.getMsg());
        splashActivity.jumpToMain();
    }
}
