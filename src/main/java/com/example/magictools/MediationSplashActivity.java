/*
 * Shows a splash ad before the main screen. onCreate requests an ad sized to the screen with a 3.5
 * second timeout and hands the result to SplashLoadCallback. goToMainActivity opens MainActivity,
 * empties the ad container and finishes this screen. onDestroy releases the mediation manager of
 * splashAd when one has been stored.
 */
package com.example.magictools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import app.handlers.SplashAdCloseListener;
import app.handlers.SplashLoadCallback;

public class MediationSplashActivity extends Activity {
    public final String codeId = "YOUR_CODE_ID";
    public CSJSplashAd splashAd;
    public FrameLayout splashContainer;
    public SplashAdCloseListener splashListener;

    /**
     * Static, taking the activity as a parameter. Removing the container's views takes the ad view
     * off screen before finish.
     */
    public static void goToMainActivity(MediationSplashActivity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
        ViewGroup container = activity.splashContainer;
        if (container != null) {
            container.removeAllViews();
        }
        activity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mediation_splash);
        splashContainer = findViewById(R.id.splash_container);
        // The accepted image size is the display in pixels, for example 1080 by 2340 on such a
        // screen.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(getApplicationContext().getResources().getDisplayMetrics().widthPixels, getApplicationContext().getResources().getDisplayMetrics().heightPixels)
                .build();
        TTAdNative ttAdManager = TTAdSdk.getAdManager().createAdNative(this);
        SplashLoadCallback splashLoadListener = new SplashLoadCallback((CSJSplashActivity) this, new SplashAdCloseListener(this));
        // This listener is a separate SplashAdCloseListener instance from the one passed to the
        // load callback above.
        splashListener = new SplashAdCloseListener(this);
        // Load timeout in milliseconds, handed to loadSplashAd.
        int TIME_OUT = 3500;
        ttAdManager.loadSplashAd(adSlot,splashLoadListener, TIME_OUT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both checks are needed, because no ad may have been stored and the ad's mediation
        // manager may be null.
        if (splashAd != null && splashAd.getMediationManager() != null) {
            splashAd.getMediationManager().destroy();
        }
    }
}
