/*
 * Robolectric tests drive the app's screens and check what the analytics code records, stores and
 * uploads to a local StubServer. The screens used are the welcome consent dialog, the main tabs
 * and a tool page. The analytics singletons are static, so setUp first waits for the upload and
 * scheduler handler threads to go quiet. It then resets their state and points AppConfig.serverUrl
 * at a fresh server. Assertions read server.analytics, the JSON bodies the server received, and
 * files in the app's private file area named by PathUtils.getFilePrefix plus a suffix. Page
 * durations come from real elapsed time, so the tests sleep between main-looper idles instead of
 * only advancing the looper clock.
 */
package com.example.magictools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.example.magictools.TestSupport.until;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.ads.PageTracker;
import app.ads.PathUtils;
import app.ads.Scheduler;
import app.ads.SessionTracker;
import app.ads.StatsStore;
import app.ads.UploadQueue;
import app.ads.UploadTask;
import config.AppConfig;
import server.StubServer;
import util.StatsUtils;
import utils.FileUtils;

/** Usage analytics: pages and their durations reach the receiver, only with consent; restore and upload rules. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * Started anew for each test; its received report bodies are what most assertions inspect.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Analytics state is static: let work of earlier tests finish, then start as a fresh process would.
        drain(UploadQueue.instance.handler);
        // Scheduler.instance can still be null before any test has used it, so it is drained only
        // when present; clearing it afterwards keeps an earlier test's scheduler from being
        // reused.
        if (Scheduler.instance != null) drain(Scheduler.instance.handler);
        Scheduler.instance = null;
        UploadQueue.instance.reports.clear();
        // Marks the queue as not yet loaded, as in a fresh process.
        UploadQueue.instance.loaded = false;
        while (StatsStore.instance.pages.length() > 0) StatsStore.instance.pages.remove(0);
        // Network history kept from an earlier test would otherwise appear in this test's report
        // headers.
        StatsStore.instance.networkList = new JSONArray();
        // Asked for port 0; the address it actually got comes from url().
        server = StubServer.start(0);
        AppConfig.serverUrl = server.url();
    }

    @After
    public void tearDown() {
        // Each setUp starts its own server, so every test's server is stopped here.
        server.stop();
    }

    @Test
    public void reportNamesVisitedPagesWithDurations() throws Exception {
        // A 1 s session timeout instead of 30 s, so the test can leave the app idle long enough.
        Scheduler.getInstance().tracker.timeout = 1000;
        ActivityController<MainActivity> main = startWithConsent();
        // Each pause keeps the current page on screen for at least 200 ms of wall-clock time.
        pause(200);
        // The dashboard tab is reported under the page name FinishFragment, as the expected list
        // shows.
        main.get().findViewById(R.id.navigation_dashboard).performClick();
        pause(200);
        main.get().findViewById(R.id.navigation_home).performClick();
        pause(200);
        // Robolectric only records the started intent, so the tool activity is built by hand from
        // it below.
        main.get().findViewById(R.id.scan_file_button).performClick();
        Intent tool = shadowOf(main.get()).getNextStartedActivity();
        // The main screen pauses before the tool screen starts, in the order a real launch
        // follows.
        main.pause();
        ActivityController<ScanFilePage> scan = Robolectric.buildActivity(ScanFilePage.class, tool).setup();
        pause(200);
        scan.pause().stop().destroy();
        // This resume starts the fifth visit, HomeFragment, which ends at the very next pause with
        // no sleep, so its duration is not checked.
        main.resume();
        // The user leaves the app for longer than the timeout; coming back closes and reports the session.
        main.pause();
        // 1200 ms exceeds the 1000 ms timeout set above, so the next resume counts as a new
        // session.
        pause(1200);
        main.resume();

        until(() -> pageVisits().length() >= 5);
        JSONArray visits = pageVisits();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < visits.length(); i++) {
            JSONObject visit = visits.getJSONObject(i);
            names.add(visit.getString("n"));
            // Only the first four visits slept 200 ms; 190 leaves slack for clock granularity.
            if (i < 4) assertTrue(visit + " lasted at least 200 ms", visit.getLong("d") >= 190);
        }
        assertEquals(List.of("HomeFragment", "FinishFragment", "HomeFragment", "ScanFilePage", "HomeFragment"), names);
    }

    @Test
    public void withoutConsentNothingIsRecordedOrSent() throws Exception {
        // MainActivity is built directly, skipping the welcome screen, so no consent is ever
        // given.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.navigation_dashboard).performClick();
        idle();
        main.pause().resume();
        // Both handler threads are drained so any work they had queued has run before the checks.
        drain(Scheduler.getInstance().handler);
        drain(UploadQueue.instance.handler);
        assertFalse(PageTracker.hasStarted(app));
        // Neither the session file nor the page cache may be written without consent.
        assertFalse(file(PathUtils.getFilePrefix(app) + StatsUtils.sessionSuffix).exists());
        assertFalse(file(PathUtils.getFilePrefix(app) + StatsUtils.cacheSuffix).exists());
        assertTrue(server.analytics.isEmpty());
    }

    @Test
    public void startKeepsLastSevenDaysOfPagesAndLastTenNetworkEntries() throws Exception {
        // One day is 86,400,000 ms; the cached pages start 8 days and 1 day before now.
        long day = TimeUnit.DAYS.toMillis(1);
        long now = System.currentTimeMillis();
        JSONObject cache = new JSONObject().put("pr", new JSONArray()
                .put(new JSONObject().put("s", now - 8 * day).put("p", "old"))
                .put(new JSONObject().put("s", now - day).put("p", "recent")));
        FileUtils.writeFile(app, PathUtils.getFilePrefix(app) + StatsUtils.cacheSuffix, cache.toString());
        JSONArray history = new JSONArray();
        for (int i = 0; i < 15; i++) history.put("n" + i);
        // Fifteen history entries n0 to n14 are written where the start report reads its network
        // list.
        FileUtils.writeFile(app, StatsUtils.historyFileName, history.toString());

        startWithConsent();
        until(() -> !server.analytics.isEmpty());
        // The newest report received is the one carrying the restored data.
        JSONObject report = new JSONObject(server.analytics.get(server.analytics.size() - 1));
        JSONArray pages = report.getJSONArray("pr");
        // Only the entry from one day ago survives, so pages older than seven days are dropped.
        assertEquals(1, pages.length());
        assertEquals("recent", pages.getJSONObject(0).getString("p"));
        JSONArray wl2 = report.getJSONObject("he").getJSONArray("wl2");
        // The last ten entries n5 to n14 fill indexes 0 to 9, and one further entry follows them
        // at index 10.
        assertEquals(11, wl2.length());
        assertEquals("n5", wl2.getString(0));
        assertEquals("n14", wl2.getString(9));
    }

    @Test
    public void failedUploadIsKeptForTheNextTry() throws Exception {
        // With this address the first upload fails, which the test relies on.
        AppConfig.serverUrl = "http://127.0.0.1:1";
        startWithConsent();
        // The start report is flushed once the session file is written; its upload then fails.
        until(() -> file(PathUtils.getFilePrefix(app) + StatsUtils.sessionSuffix).exists());
        drain(UploadQueue.instance.handler);
        // The failed report is kept as a one-element JSON array in the file named by the prefix
        // plus "upload".
        assertEquals(1, new JSONArray(FileUtils.readFile(app, PathUtils.getFilePrefix(app) + "upload")).length());

        AppConfig.serverUrl = server.url();
        // The task is run directly on the test thread, so the checks after it see its finished
        // result.
        new UploadTask(UploadQueue.instance, app, 0).run();
        assertEquals(1, server.analytics.size());
        // After a successful upload the stored list is emptied to "[]".
        assertEquals("[]", FileUtils.readFile(app, PathUtils.getFilePrefix(app) + "upload"));
    }

    @Test
    public void flushWithoutANewStartReportsTheSessionsOwnBegin() throws Exception {
        startWithConsent();
        until(() -> !server.analytics.isEmpty());
        // Waits until the scheduler has finished handling the start, so the tracker's session is
        // settled before its fields are changed.
        drain(Scheduler.getInstance().handler);
        SessionTracker tracker = Scheduler.getInstance().tracker;
        tracker.session.begin = 1000;
        tracker.session.eventTime = 2000;
        tracker.flushSession(app, 0, false, false, 0);
        drain(UploadQueue.instance.handler);
        JSONObject header = new JSONObject(server.analytics.get(server.analytics.size() - 1)).getJSONObject("he");
        // The flushed report carries sequence 1 and the session's own begin of 1000 rather than a
        // new start time.
        assertEquals(1, header.getInt("sq"));
        assertEquals(1000, header.getLong("ss"));
    }

    /** Welcome screen, "同意", then the main screen it opens. */
    private ActivityController<MainActivity> startWithConsent() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The welcome screen shows its consent dialog as the latest dialog; the agree button gives
        // consent.
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_button).performClick();
        // Runs the work the click posted, so the welcome screen has started its next activity.
        idle();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        // MainActivity is built from the intent the welcome screen started, as the app would open
        // it.
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /** The page visits of the reports received so far. */
    private JSONArray pageVisits() {
        JSONArray visits = new JSONArray();
        try {
            // Iterates a copy, so bodies arriving meanwhile do not disturb the loop; each report's
            // "pr" entries hold a "p" array whose visits are appended in order.
            for (String body : new ArrayList<>(server.analytics)) {
                JSONArray pages = new JSONObject(body).getJSONArray("pr");
                for (int i = 0; i < pages.length(); i++) {
                    JSONArray p = pages.getJSONObject(i).getJSONArray("p");
                    for (int j = 0; j < p.length(); j++) visits.put(p.get(j));
                }
            }
        } catch (JSONException e) {
            // Rethrown unchecked so the method can be called from the until condition.
            throw new RuntimeException(e);
        }
        return visits;
    }

    private File file(String name) {
        // Resolves the name inside the application's private files directory.
        return app.getFileStreamPath(name);
    }

    private static void idle() {
        // Runs everything already due on the main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pause(long ms) throws InterruptedException {
        // Idling before the sleep runs pending work so the timed period starts from a settled
        // screen, and idling after it runs whatever was posted during the sleep.
        idle();
        Thread.sleep(ms);
        idle();
    }

    /** Waits until the handler's thread has run everything posted to it so far. */
    private static void drain(Handler handler) throws InterruptedException {
        // A handler runs its posts in order, so the latch counts down only after everything posted
        // earlier has run; the 20 s limit fails the test instead of hanging.
        CountDownLatch done = new CountDownLatch(1);
        handler.post(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }
}
