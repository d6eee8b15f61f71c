/*
 * Checks the launch path of a later start, after consent was stored on an earlier one. The
 * launcher intent resolves to WelcomeActivity, and the ad SDK's start answer opens
 * CSJSplashActivity, which gets no ad and forwards to MainActivity. The welcome screen's own
 * forward to MainActivity then goes to that single instance. LaterStart, named in @Config as the
 * application, writes the stored preference and resets static ad flags before
 * MainApplication.onCreate runs. A StubServer answers the calls the app makes during start-up.
 */
package com.example.magictools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import config.AppConfig;
import server.StubServer;

/** A later start from the launcher goes through the splash-ad screen to one MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LaunchTest.LaterStart.class)
public class LaunchTest {
    /**
     * Started on a free port for each test; AppConfig.serverUrl points the app at it.
     */
    StubServer server;

    /** The process of a later start: the consent given on an earlier start is stored before MainApplication.onCreate. */
    public static class LaterStart extends MainApplication {
        @Override
        public void onCreate() {
            // commit writes synchronously, so the stored value is in place before super.onCreate
            // runs.
            getSharedPreferences("is", MODE_PRIVATE).edit().putBoolean("isfer", false).commit();
            // Static ad flags are reset because a JVM shared between tests could still hold them
            // from an earlier run.
            ads.AdState.initialized = false;
            ads.AdState.started = false;
            // Ads are enabled so the launch takes the splash-ad path this test follows.
            AppConfig.adEnabled = true;
            super.onCreate();
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppConfig.serverUrl = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void laterStartGoesThroughTheSplashToOneMainActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the launcher query to this app's own activities.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(),
                app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();

        // The ad SDK's start answer opens the splash screen; it gets no ad and goes on to MainActivity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent splashIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(CSJSplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        // The splash screen is built from the intent it was actually started with, so it sees the
        // same extras.
        CSJSplashActivity splash = Robolectric.buildActivity(CSJSplashActivity.class, splashIntent).setup().get();
        // A second idle lets the no-ad answer run, and the splash then starts MainActivity and
        // finishes.
        shadowOf(Looper.getMainLooper()).idle();
        Intent fromSplash = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), fromSplash.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The welcome screen also leads to MainActivity; its launch mode hands that start to the one instance.
        welcome.timer.cancel();
        welcome.skipButton.performClick();
        Intent fromWelcome = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), fromWelcome.getComponent().getClassName());
        // launchMode comes from the manifest; with singleTask, a second start goes to the existing
        // instance's onNewIntent instead of creating another activity.
        ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, MainActivity.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        // Robolectric does not apply launch modes, so the test builds MainActivity once from the
        // splash's intent and hands the welcome intent to newIntent, as singleTask would.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, fromSplash).setup();
        main.newIntent(fromWelcome);
        assertFalse(main.get().isFinishing());
        // The Home title shows the activity still displays its first screen after receiving the
        // new intent.
        assertEquals(main.get().getString(R.string.title_home), main.get().getSupportActionBar().getTitle().toString());
    }
}
