package splash;

import android.view.View;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

import app.handlers.SplashListenerHolder;

import java.lang.ref.SoftReference;

/** The splash ad's shared state: the ad, its view, its card listener, and whether its close opens MainActivity. */
public final class AppState {
    public static AppState instance;

    /** True while the splash card is on screen: closing the splash then does not open MainActivity. */
    public boolean skipMain;
    public SoftReference<CSJSplashAd> splashAdRef;
    public View splashView;
    public SoftReference<SplashListenerHolder> holderRef;
    public CSJSplashAd.SplashCardListener cardListener;

    public static synchronized AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }
}
