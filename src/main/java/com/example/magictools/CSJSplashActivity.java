/*
 * Splash screen built on MediationSplashActivity. It looks up the bottom logo bar once the base's
 * onCreate has run. It also offers a static toast helper and jumpToMain, which hands off to
 * goToMainActivity.
 */
package com.example.magictools;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

/**
 * The splash-ad screen: MediationSplashActivity's screen plus the bottom logo bar, the error toast
 * and the jump that SplashLoadCallback calls.
 */
public class CSJSplashActivity extends MediationSplashActivity {
    public View bottomLayout;

    public static void showToast(CSJSplashActivity activity, String msg) {
        // Static, so a callback holding the activity can show a short message through it.
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base sets the layout and starts the load; its answer comes later, after this line.
        super.onCreate(savedInstanceState);
        bottomLayout = findViewById(R.id.splash_bottom);
    }

    public void jumpToMain() {
        goToMainActivity(this);
    }
}
