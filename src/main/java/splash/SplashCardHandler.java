package splash;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.example.magictools.CSJSplashActivity;

import app.handlers.SplashListenerHolder;

/** The splash card: while it shows, the splash close does not jump; when it closes, go on to MainActivity. */
public final class SplashCardHandler implements CSJSplashAd.SplashCardListener {
    public final CSJSplashActivity activity;
    public final CSJSplashAd splashAd;
    public final SplashListenerHolder holder;

    public SplashCardHandler(CSJSplashActivity activity, CSJSplashAd splashAd, SplashListenerHolder holder) {
        this.activity = activity;
        this.splashAd = splashAd;
        this.holder = holder;
    }

    @Override
    public void onSplashCardReadyToShow(CSJSplashAd ad) {
        AppState.getInstance().skipMain = true;
    }

    @Override
    public void onSplashCardClose() {
        holder.listener.splashActivity.jumpToMain();
    }
}
