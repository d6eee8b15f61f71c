/*
 * Covers the start screen and its consent dialog, the main screen's tabs and options menu,
 * permission denial handling, and ad SDK startup, all under Robolectric. setUp gives each test a
 * fresh stub server, turns ads on and clears the static ad flags. Consent lives in the "is"
 * preferences under "isfer": false means agreed, and an absent key means the user was never asked
 * or refused. next() consumes the next activity a screen started, so each assertion sees only
 * starts made since the previous read.
 */
package com.example.magictools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.widget.PopupMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import config.AppConfig;
import server.StubServer;

/** Start, consent, main tabs, options menu, permissions and ads. */
@RunWith(RobolectricTestRunner.class)
public class StartAndMainTest {
    /**
     * The permission whose denials the tests count and explain.
     */
    static final String MEDIA = Manifest.permission.READ_MEDIA_IMAGES;
    StubServer server;
    MainApplication app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppConfig.serverUrl = server.url();
        // Ads enabled means the Dashboard and Content tabs also ask for a full-screen ad.
        AppConfig.adEnabled = true;
        // The ad flags are static, so they are cleared to make each test start from an SDK that
        // never ran.
        ads.AdState.initialized = false;
        ads.AdState.started = false;
        app = (MainApplication) RuntimeEnvironment.getApplication();
        // The server's versionCode (0) is below the app's: Home's update check shows no dialog.
    }

    @After
    public void tearDown() {
        server.stop();
    }

    SharedPreferences consentPrefs() {
        // Uses the same preference file and mode the app reads consent from.
        return app.getSharedPreferences("is", Context.MODE_PRIVATE);
    }

    void giveConsent() {
        // commit() writes synchronously, so an activity built right after already sees consent and
        // skips the dialog.
        consentPrefs().edit().putBoolean("isfer", false).commit();
    }

    Intent next(android.app.Activity activity) {
        // Reading removes the entry, which is why a second call can return null.
        return shadowOf(activity).getNextStartedActivity();
    }

    MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the navigation host's fragment transactions and posted work finish before
        // tests inspect the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void firstStartAgreeStoresConsentAndOpensMain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Without consent the start screen shows a dialog that the user cannot dismiss with back.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.agree_button).performClick();
        // The default is true, so reading false proves the agree button wrote the key.
        assertFalse(consentPrefs().getBoolean("isfer", true));
        assertEquals(MainActivity.class.getName(), next(welcome).getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void firstStartRefuseFinishesWithoutConsent() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Refusing finishes the start screen without opening Main or writing any consent.
        ShadowDialog.getLatestDialog().findViewById(R.id.disagree_button).performClick();
        assertTrue(welcome.isFinishing());
        assertNull(next(welcome));
        assertFalse(consentPrefs().contains("isfer"));
    }

    @Test
    public void consentLinksOpenOtherInfoWithTheirUrl() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each link starts OtherInfoActivity with the page address in the "url" extra.
        dialog.findViewById(R.id.user_agreement_link).performClick();
        Intent userInfo = next(welcome);
        assertEquals("https://www.host.example/userinfo", userInfo.getStringExtra("url"));
        dialog.findViewById(R.id.privacy_link).performClick();
        Intent privacy = next(welcome);
        assertEquals(OtherInfoActivity.class.getName(), privacy.getComponent().getClassName());
        // Built from the captured intent, so the page loads exactly the address the dialog sent.
        OtherInfoActivity info = Robolectric.buildActivity(OtherInfoActivity.class, privacy).setup().get();
        assertEquals("https://www.host.example/private", privacy.getStringExtra("url"));
        assertEquals("https://www.host.example/private", shadowOf(info.webView).getLastLoadedUrl());
        // Following a link leaves the consent dialog open.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void laterStartCountsDownThenJumpsToMain() throws Exception {
        giveConsent();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // With consent given, the countdown starts at 3.
        assertEquals("跳过 3", welcome.skipButton.getText().toString());
        // The timer ticks once a second on its own thread (AppTimerTask 1 -> ActionTask 5 on the UI thread).
        TestSupport.until(() -> "跳过 2".equals(welcome.skipButton.getText().toString()));
        // Cancelled after the first tick so later ticks cannot race the assertions; the delayed
        // jump posted to the main looper is still pending.
        welcome.timer.cancel();
        // Nothing starts before that delayed jump runs.
        assertNull(next(welcome));
        // Advancing three seconds of looper time runs the pending jump to Main.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), next(welcome).getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void skipJumpsAtOnceAndRemovesThePendingJump() {
        giveConsent();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The timer is stopped so the only source of a start is the skip button.
        welcome.timer.cancel();
        welcome.skipButton.performClick();
        assertEquals(MainActivity.class.getName(), next(welcome).getComponent().getClassName());
        // Five seconds later no second start appears, so skipping removed the pending jump.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertNull(next(welcome));
    }

    @Test
    public void adSdkStartsOnlyAfterConsentAndOnlyOnce() {
        // Without consent, onCreate must not start the ad SDK.
        app.onCreate();
        assertFalse(ads.AdState.initialized);
        giveConsent();
        app.onCreate();
        // With consent, the SDK is both initialised and started.
        assertTrue(ads.AdState.initialized && ads.AdState.started);
        // The start answer comes later on the main thread and opens the splash screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CSJSplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Once started, another onCreate does not start the SDK again: it only opens the splash screen.
        app.onCreate();
        // An idle looper after the third onCreate shows no new start call was posted.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(CSJSplashActivity.class.getName(), splash.getComponent().getClassName());
    }

    @Test
    public void bottomTabsNavigateAndTitleFollows() {
        // Ads are enabled: Dashboard and Content also ask for their full-screen ad and get none.
        MainActivity main = startMain();
        // The title follows the selected tab, starting with Home.
        assertEquals(main.getString(R.string.title_home), main.getSupportActionBar().getTitle().toString());
        main.findViewById(R.id.navigation_dashboard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.title_dashboard), main.getSupportActionBar().getTitle().toString());
        main.findViewById(R.id.navigation_notifications).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.title_notifications), main.getSupportActionBar().getTitle().toString());
        // Only the notifications tab starts an activity, ContentActivity, and nothing else was
        // started after it.
        Intent content = next(main);
        assertEquals(ContentActivity.class.getName(), content.getComponent().getClassName());
        assertNull(next(main));
    }

    @Test
    public void optionsMenuOpensPagesToastsAndSettings() {
        MainActivity main = startMain();
        // A PopupMenu just supplies an empty Menu for the activity to inflate into.
        Menu menu = new PopupMenu(main, null).getMenu();
        assertTrue(main.onCreateOptionsMenu(menu));
        String[] pages = {"userinfo", "private", "help"};
        int[] pageItems = {R.id.menuYH, R.id.menuYSZC, R.id.menuBZZX};
        // The three page items each open OtherInfoActivity with a URL ending in their page name.
        for (int i = 0; i < 3; i++) {
            assertTrue(main.onOptionsItemSelected(menu.findItem(pageItems[i])));
            Intent intent = next(main);
            assertEquals(OtherInfoActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("https://www.app.example/" + pages[i], intent.getStringExtra("url"));
        }
        main.onOptionsItemSelected(menu.findItem(R.id.menuTsYj));
        // These toasts are checked by prefix because their tail text varies.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("投诉建议"));
        main.onOptionsItemSelected(menu.findItem(R.id.menuGYWM));
        assertEquals("关于我们，当前版本V1.0", ShadowToast.getTextOfLatestToast());
        main.onOptionsItemSelected(menu.findItem(R.id.menuICP));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ICP"));
        main.onOptionsItemSelected(menu.findItem(R.id.menuPower));
        Intent settings = next(main);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app's own package.
        assertEquals("package:" + main.getPackageName(), settings.getData().toString());
    }

    @Test
    public void denialsAreCountedAndEverySecondOffersSettings() {
        MainActivity main = startMain();
        // The request goes through the static handler and is recorded on Main under code 2001.
        AppConfig.permissionHandler.requestPermissions();
        assertEquals(2001, shadowOf(main).getLastRequestedPermission().requestCode);
        // Drops the start the request made, so the later settings check reads only the settings
        // intent.
        next(main);
        // The latest dialog before any answer, used to tell whether an answer opened a new one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // First denial: count 1, a toast, and no new dialog.
        main.onRequestPermissionsResult(2001, new String[]{MEDIA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1, AppConfig.permissionHandler.getDenialCount(MEDIA));
        assertTrue(AppConfig.permissionHandler.isPermissionDeniedByUser(MEDIA));
        assertEquals("权限被拒绝，部分功能无法使用", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        // Second denial opens a new dialog offering the settings page.
        main.onRequestPermissionsResult(2001, new String[]{MEDIA}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(before, offer);
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next(main).getAction());
        // A third denial raises the count to 3 and opens no dialog, since the offer comes on every
        // second denial.
        main.onRequestPermissionsResult(2001, new String[]{MEDIA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(3, AppConfig.permissionHandler.getDenialCount(MEDIA));
        assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());
        // A grant clears both the count and the denied-by-user flag.
        main.onRequestPermissionsResult(2001, new String[]{MEDIA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(0, AppConfig.permissionHandler.getDenialCount(MEDIA));
        assertFalse(AppConfig.permissionHandler.isPermissionDeniedByUser(MEDIA));
    }

    @Test
    public void dashboardFirstVisitExplainsAndAgreeRequests() {
        // Ads off, so no ad request runs alongside the permission tip.
        AppConfig.adEnabled = false;
        MainActivity main = startMain();
        main.findViewById(R.id.navigation_dashboard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示：使用该功能需要以下权限", shadowOf(tip).getTitle().toString());
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tip.isShowing());
        // Agreeing to the tip requests the media-images permission.
        assertEquals(MEDIA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Only the first visit explains.
        main.findViewById(R.id.navigation_home).performClick();
        main.findViewById(R.id.navigation_dashboard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(tip, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pdfAddSignTipAgreeRequestsThroughDialogCallback() {
        // Main is built first because the request made from the tip's callback is recorded on
        // Main, not on the PDF screen.
        MainActivity main = startMain();
        Robolectric.buildActivity(PdfAddSignActivity.class).setup();
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示：使用该功能需要以下权限", shadowOf(tip).getTitle().toString());
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2001, shadowOf(main).getLastRequestedPermission().requestCode);
    }
}
