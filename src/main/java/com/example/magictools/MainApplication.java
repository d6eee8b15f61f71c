/*
 * Sets up the process: attachBaseContext installs multidex and publishes the instance, and
 * onCreate then initialises AppConfig. From the first launch after "isfer" is stored as false, and
 * when ads are enabled, onCreate initialises the ad SDK and starts it, using the AdState flags so
 * that each step runs once per process. attachBaseContext runs before onCreate, so instance is
 * already set when onCreate reads it.
 */
package com.example.magictools;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import ads.AdStartCallback;
import ads.AdCustomController;
import ads.AdState;

import config.AppConfig;

public class MainApplication extends MultiDexApplication {
    public static MainApplication instance = null;
    @Override
    public void onCreate() {
        super.onCreate();
        // Server address, folders and the per-install id, before any screen reads them.
        AppConfig.init(this);
        SharedPreferences preferences = getSharedPreferences("is", MODE_PRIVATE);
        // The flag defaults to true, so no ad code runs until false has been stored under "isfer"
        // in the "is" preferences.
        boolean isFirstEnter = preferences.getBoolean("isfer", true);
        if (!isFirstEnter && AppConfig.adEnabled) {
            MainApplication application = MainApplication.instance;
            // AdState.initialized stops init from repeating within the same process.
            if (!AdState.initialized) {
                TTAdSdk.init(application, new TTAdConfig.Builder()
                        .appId("YOUR_APP_ID")
                        .appName("pdf全能免费转换")
                        .debug(false)
                        .useMediation(false)
                        .customController(new AdCustomController())
                        .build());
                AdState.initialized = true;
            }
            if (!AdState.initialized) {
                Toast.makeText(application, "还没初始化SDK，请先进行初始化", Toast.LENGTH_LONG).show();
            } else if (AdState.started) {
                AdState.startActivity(application);
            } else {
                TTAdSdk.start(new AdStartCallback(application));
                AdState.started = true;
            }
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
        instance = this;
    }
}
