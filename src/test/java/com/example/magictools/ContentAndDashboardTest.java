/*
 * Robolectric tests with native graphics cover three areas: the content feed served by StubServer,
 * the ImageLoader request lifecycle, and the Dashboard tab's file list and rating prompt. setUp
 * starts a fresh server and resets the static AppConfig values and DashboardFragment.dialog,
 * because the tests read and change them. Images are small solid-colour PNGs made by png, so a
 * test identifies what a view shows from its top-left pixel. The prompt tests store a past day
 * under LastLoginTime, then open and leave the Dashboard tab to make it decide whether to show the
 * prompt.
 */
package com.example.magictools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.example.magictools.TestSupport.until;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.magictools.image_adapter.ImageAdapter;
import com.example.magictools.ui.dashboard.DashboardFragment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import app.request.BasicRequest;
import app.runner.ImageLoader;
import app.runner.ImageRequestBuilder;
import app.runner.RequestManager;
import config.AppConfig;
import server.StubServer;

/** The content feed, the image loader and the Dashboard (finished files, rating prompt). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentAndDashboardTest {
    /**
     * A fresh folder per test holds the generated PNGs and feed folders, and it is deleted
     * afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppConfig.serverUrl = server.url();
        // The scroll counter is static, so each test starts counting swipes from zero.
        AppConfig.scrollCount = 0;
        // The prompt tests need ads enabled; one test switches them off for a single pass and back
        // on.
        AppConfig.adEnabled = true;
        // The channel name decides which store the rating prompt opens; "xiaomi" leads to
        // com.xiaomi.market.
        AppConfig.channelName = "xiaomi";
        // Clears the dialog an earlier test left in the static field, so leaveDashboard returns
        // only this test's dialog.
        DashboardFragment.dialog = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // --- content feed ---

    @Test
    public void contentTabShowsFeedCountsSwipesAndLoadsMoreAtLastPage() throws Exception {
        // Seven images make more than one page of the feed, since the server serves
        // StubServer.PAGE_SIZE images at a time.
        feed(7);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The notifications tab starts ContentActivity as a new screen instead of showing a
        // fragment.
        main.findViewById(R.id.navigation_notifications).performClick();
        idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), next.getComponent().getClassName());
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, next).setup().get();
        until(() -> ContentActivity.adapter.getItemCount() == StubServer.PAGE_SIZE);
        // Labels come from the file names without their extension, so pic0.png becomes "pic0".
        assertEquals("pic0", content.labels.get(0));
        // Each swipe reaches a new furthest page, so pages 1 to PAGE_SIZE - 1 add one count each.
        for (int i = 1; i < StubServer.PAGE_SIZE; i++) {
            content.viewPager.setCurrentItem(i, false);
        }
        assertEquals(StubServer.PAGE_SIZE - 1, AppConfig.scrollCount.intValue());
        // The last page asked for the next one: the two remaining images appear as pages.
        until(() -> ContentActivity.adapter.getItemCount() == 7);
        content.viewPager.setCurrentItem(6, false);
        // ViewPager2 keeps its pages in a RecyclerView that is its first child.
        RecyclerView pages = (RecyclerView) content.viewPager.getChildAt(0);
        // The view holder can be absent until laid out and the bitmap arrives asynchronously;
        // pic6's colour is 0xff000000 | 0xC00000.
        until(() -> page(pages, 6) != null && pixel(page(pages, 6).image) == (0xff000000 | 6 * 0x200000));
        assertEquals("pic6", page(pages, 6).caption.getText().toString());
        assertEquals(7, ContentActivity.adapter.getItemCount());
        // A page view reused for a row without a label shows no caption, not the last row's.
        content.labels.set(5, "");
        // Binds row 5, whose label is now empty, into the holder that showed row 6.
        ContentActivity.adapter.onBindViewHolder(page(pages, 6), 5);
        assertEquals("", page(pages, 6).caption.getText().toString());
    }

    @Test
    public void onlySwipesPastTheFurthestPageCount() throws Exception {
        feed(7);
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class).setup().get();
        until(() -> ContentActivity.adapter.getItemCount() == StubServer.PAGE_SIZE);
        // The furthest page goes 1, 2, 3; going back to 1, 2 or 0 adds nothing, so the count is 3.
        for (int page : new int[]{1, 2, 1, 2, 0, 1, 3}) {
            content.viewPager.setCurrentItem(page, false);
        }
        assertEquals(3, AppConfig.scrollCount.intValue());
        idle();
        // With seven images and two left for the next page, a page holds five, and page 3 never
        // reached the last index 4, so no more were requested.
        assertEquals(StubServer.PAGE_SIZE, ContentActivity.adapter.getItemCount());
    }

    // --- image loader ---

    @Test
    public void imageLoaderShowsPlaceholderThenNewestRequestsBitmap() throws Exception {
        ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        ImageView view = new ImageView(host);
        // The first image comes from a server that answers only when the test lets it.
        byte[] red = Files.readAllBytes(png(tmp.newFile("red.png"), Color.RED).toPath());
        CountDownLatch answer = new CountDownLatch(1);
        // A loopback server on a free port whose handler blocks on the latch until the test
        // releases it.
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.createContext("/", exchange -> {
            try {
                // An interrupted wait is ignored, and the image is still sent.
                answer.await();
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(200, red.length);
            exchange.getResponseBody().write(red);
            exchange.close();
        });
        slow.start();
        load(host, view, "http://127.0.0.1:" + slow.getAddress().getPort() + "/red.png");
        // Loading runs off the main thread: into() returns with the placeholder shown.
        assertEquals(placeholder(host), pixel(view));
        // The view is reused for another image before the first arrived; the first then arrives last.
        load(host, view, png(tmp.newFile("blue.png"), Color.BLUE).getPath());
        until(() -> pixel(view) == Color.BLUE);
        answer.countDown();
        // Waiting until the pool is idle ensures the red download has finished before the final
        // check.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ImageLoader.get(host).executor;
        until(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        // Runs any result the finished download posted to the main thread.
        idle();
        slow.stop(0);
        // Still blue: the older request's late result was not applied to the view.
        assertEquals(Color.BLUE, pixel(view));
    }

    @Test
    public void imageLoaderFollowsScreenStopStartAndDestroy() throws Exception {
        ActivityController<ComponentActivity> screen = Robolectric.buildActivity(ComponentActivity.class).setup();
        RequestManager manager = ImageLoader.with(screen.get());
        ImageView view = new ImageView(screen.get());
        BasicRequest request = load(screen.get(), view, png(tmp.newFile("red.png"), Color.RED).getPath());
        // Stopping the screen pauses the tracker, and the not yet finished request stays in its
        // pending list.
        screen.pause().stop();
        assertTrue(manager.requestTracker.paused);
        assertTrue(((java.util.List) manager.requestTracker.pending).contains(request));
        // Gives a load time to run; the placeholder still showing proves the request did not run
        // while stopped.
        Thread.sleep(300);
        idle();
        assertEquals(placeholder(screen.get()), pixel(view));
        // Starting the screen again resumes the tracker, which runs the pending request.
        screen.start().resume();
        assertFalse(manager.requestTracker.paused);
        until(() -> pixel(view) == Color.RED);
        screen.pause().stop().destroy();
        // Destroying the screen cancels its requests.
        assertTrue(request.isCancelled());
    }

    @Test
    public void failedLoadKeepsPlaceholder() throws Exception {
        ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        ImageView view = new ImageView(host);
        // The stub server has no such file, so the request ends as FAILED.
        BasicRequest request = load(host, view, server.url() + "/content/img/missing.png");
        until(() -> request.status == BasicRequest.FAILED);
        assertEquals(placeholder(host), pixel(view));
    }

    // --- Dashboard ---

    @Test
    public void dashboardListsFinishedFilesAndTapOpensOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        File dir = new File(AppConfig.DOWNLOAD_DIR);
        dir.mkdirs();
        File result = new File(dir, "结果.pdf");
        try (FileOutputStream out = new FileOutputStream(result)) {
            // 2048 zero bytes make the size shown in the row; the fixed modification time makes
            // the date predictable.
            out.write(new byte[2048]);
        }
        long time = 1700000000000L;
        result.setLastModified(time);
        main.findViewById(R.id.navigation_dashboard).performClick();
        idle();
        ListView list = main.findViewById(R.id.finished_file_list);
        assertEquals(1, list.getAdapter().getCount());
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1);
        assertEquals("结果.pdf", row.getText().toString());
        String info = (String) ((Map) list.getAdapter().getItem(0)).get("file_info");
        // The row info is the modification time in the default time zone, two spaces, then the
        // platform's short size text.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time)) + "  "
                + Formatter.formatShortFileSize(main, 2048), info);
        // Drops intents started earlier, so the next one read is the item click's.
        shadowOf(main).clearNextStartedActivities();
        // A null view is enough for the list to call its item click listener for position 0.
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // The file is opened through a content URI with this provider authority.
        assertEquals("com.mydomain.provider", open.getData().getAuthority());
    }

    @Test
    public void ratingPromptGoRateOpensStoreAndStoresToday() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A stored day in the past lets the prompt show when the tab is left.
        SharedPreferences prefs = lastDay(main, "2022-10-08");
        AlertDialog prompt = leaveDashboard(main);
        assertEquals("5星好评，免费使用！！！", shadowOf(prompt).getTitle().toString());
        shadowOf(main).clearNextStartedActivities();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("com.xiaomi.market", store.getComponent().getPackageName());
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
        // Choosing to rate stores today's date, the format lastDay uses.
        assertEquals(today(), prefs.getString("LoginTime", null));
        assertFalse(prompt.isShowing());
    }

    @Test
    public void laterStoresTodaySoThePromptWaitsADay() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedPreferences prefs = lastDay(main, "2022-10-08");
        // The permission tip was seen already, so only the rating prompt can show.
        main.getSharedPreferences("is", Context.MODE_PRIVATE).edit().putBoolean("isfirst", false).commit();
        // With ads disabled the Dashboard creates no dialog at all.
        AppConfig.adEnabled = false;
        assertNull(leaveDashboard(main));
        AppConfig.adEnabled = true;
        AlertDialog prompt = leaveDashboard(main);
        shadowOf(main).clearNextStartedActivities();
        // The negative button starts nothing but still stores today.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(today(), prefs.getString("LoginTime", null));
        // The stored day is today now: leaving again shows nothing.
        assertSame(prompt, leaveDashboard(main));
        assertFalse(prompt.isShowing());
    }

    @Test
    public void closingTheAppOnTheDashboardShowsNoPrompt() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        lastDay(main.get(), "2022-10-08");
        main.get().getSharedPreferences("is", Context.MODE_PRIVATE).edit().putBoolean("isfirst", false).commit();
        main.get().findViewById(R.id.navigation_dashboard).performClick();
        idle();
        // Destroying the screen while the Dashboard is showing must not show the prompt; only
        // switching tabs may.
        main.pause().stop().destroy();
        assertNull(DashboardFragment.dialog);
    }

    @Test
    public void storeNameMapsToItsStoreAndAnUnknownNameStartsNothing() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_dashboard).performClick();
        idle();
        // The navigation host's primary fragment is the destination on screen, here the Dashboard.
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        DashboardFragment dashboard = (DashboardFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        shadowOf(main).clearNextStartedActivities();
        // Each store name is paired with the package of the store it opens.
        String[][] stores = {{"honor", "com.huawei.appmarket"}, {"vivo", "com.bbk.appstore"}, {"realme", "com.oppo.market"}};
        for (String[] store : stores) {
            dashboard.openMarketStore(store[0]);
            assertEquals(store[1], shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
        }
        // "Xiaomi" with a capital starts nothing, so names are matched case-sensitively;
        // "googleplay" is not mapped.
        dashboard.openMarketStore("Xiaomi");
        dashboard.openMarketStore("googleplay");
        // One null covers both calls, so neither started an activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // --- helpers ---

    /** count feed images pic0..picN-1 in the server's content folder, each its own colour. */
    private void feed(int count) throws Exception {
        // Each call gives the server a new content folder.
        server.contentDir = tmp.newFolder();
        for (int i = 0; i < count; i++) {
            // Red rises by 0x20 per image: pic0 is black 0xff000000, pic6 is 0xffc00000.
            png(new File(server.contentDir, "pic" + i + ".png"), 0xff000000 | i * 0x200000);
        }
    }

    private static File png(File file, int color) throws Exception {
        // A 40 by 30 bitmap filled with one colour, so any pixel gives that colour.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static BasicRequest load(Context context, ImageView view, String model) {
        ImageRequestBuilder request = ImageLoader.with(context).as(String.class);
        request.model = model;
        // The model is set directly on the builder, so the flag that goes with it is set as well.
        request.isModelSet = true;
        request.placeholderId = R.drawable.bbbb;
        request.into(view);
        // into() stores the request as the view's tag, where this helper reads it back.
        return (BasicRequest) view.getTag();
    }

    /** The colour the view shows at its top left, 0 before it shows a bitmap. */
    private static int pixel(ImageView view) {
        // Returns 0 while the view has no drawable, or one that is not a bitmap.
        return view != null && view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0) : 0;
    }

    private static int placeholder(Context context) {
        // Decodes the same placeholder resource, so it can be compared with what the view shows.
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.bbbb).getPixel(0, 0);
    }

    private static ImageAdapter.ViewHolder page(RecyclerView pages, int position) {
        // Null while that position has no laid-out view holder.
        return (ImageAdapter.ViewHolder) pages.findViewHolderForAdapterPosition(position);
    }

    private static SharedPreferences lastDay(Context context, String day) {
        SharedPreferences prefs = context.getSharedPreferences("LastLoginTime", Context.MODE_PRIVATE);
        // commit writes synchronously, so the screen reads the new day at once.
        prefs.edit().putString("LoginTime", day).commit();
        return prefs;
    }

    /** Opens the Dashboard tab, goes back to Home and returns the Dashboard's latest dialog. */
    private static AlertDialog leaveDashboard(MainActivity main) {
        main.findViewById(R.id.navigation_dashboard).performClick();
        idle();
        main.findViewById(R.id.navigation_home).performClick();
        idle();
        // The field is static, so it still holds the latest dialog after the tab changes.
        return DashboardFragment.dialog;
    }

    private static String today() {
        // Today's date in the format the prompt stores.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static void idle() {
        // Advances the main looper's clock by 20 ms and runs what becomes due, including short
        // delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
