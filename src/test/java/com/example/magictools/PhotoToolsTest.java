/*
 * Drives the photo-tool screens under Robolectric against a local stub server, and ends with one
 * check of camera frame dispatch. Each tool test builds a screen and answers its camera permission
 * and document picker. It then waits for background work to record a job in the server's map and
 * write a result file, and checks the preview and the share chooser. setUp gives every test a
 * fresh server and clears the static task flags and FileProvider's cache; tearDown stops the
 * server. Tests that expect nothing to happen sleep and then idle the main looper before checking
 * that the server saw no jobs.
 */
package com.example.magictools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.example.magictools.TestSupport.photo;
import static com.example.magictools.TestSupport.picked;
import static com.example.magictools.TestSupport.until;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.camera.FocusListener;
import app.frame.Frame;
import app.frame.FrameProcessor;
import app.runner.DispatchTask;
import config.AppConfig;
import server.StubServer;

/** The photo tools (old photo, scan, image to text, ID card, background colour) and their share buttons. */
@RunWith(RobolectricTestRunner.class)
public class PhotoToolsTest {
    /**
     * Passed as the permissions argument whenever a test delivers a permission answer by calling
     * onRequestPermissionsResult directly.
     */
    static final String[] CAMERA = {Manifest.permission.CAMERA};
    StubServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        // A new server per test, whose URL replaces AppConfig.serverUrl so the screens upload to
        // it and not elsewhere.
        server = StubServer.start(0);
        AppConfig.serverUrl = server.url();
        // AppConfig fields are static and outlive a single test, so leftover tasks or
        // finished/failed flags from one test would leak into the next.
        AppConfig.taskList.clear();
        AppConfig.taskFinished = false;
        AppConfig.taskFailed = false;
        app = RuntimeEnvironment.getApplication();
        // Without this the provider would keep the folders of whichever test first asked for a
        // Uri.
        TestSupport.resetFileProvider();
    }

    @After
    public void tearDown() {
        // Stops the server so the next test's fresh instance is the only one in use.
        server.stop();
    }

    /** The next picker the screen opened (permission requests are skipped), or null. */
    static IntentForResult nextPicker(Activity a) {
        // Permission requests arrive in the same started-for-result queue as pickers, so every
        // entry before the first ACTION_OPEN_DOCUMENT is read and dropped.
        IntentForResult r;
        do {
            r = shadowOf(a).getNextStartedActivityForResult();
        } while (r != null && !Intent.ACTION_OPEN_DOCUMENT.equals(r.intent.getAction()));
        return r;
    }

    /** Hands the picker the screen opened the given answer; returns the picker request. */
    static IntentForResult answer(Activity a, Intent data) {
        // Fails the test at once if no picker was opened, instead of failing later with a null
        // pointer.
        IntentForResult r = nextPicker(a);
        assertNotNull("picker opened", r);
        // receiveResult hands the data to the screen's onActivityResult under the request code the
        // screen itself used; returning r lets callers assert that code.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, data);
        return r;
    }

    static boolean shows(ImageView v) {
        // A view counts as showing a result when it has any drawable set.
        return v.getDrawable() != null;
    }

    /** Clicks share and checks the chooser sends path through the app's FileProvider. */
    void assertShares(Activity a, int shareButton, String path) {
        // Clears earlier starts so the next recorded start is the one caused by this click.
        shadowOf(app).clearNextStartedActivities();
        a.findViewById(shareButton).performClick();
        // Starts made from the activity are read off the application shadow; a missing chooser
        // makes this null and fails on the next line.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared Uri must be a content Uri under the app's provider authority, not a raw file
        // path.
        assertEquals("content", uri.getScheme());
        assertEquals("com.mydomain.provider", uri.getAuthority());
        // Only the last segment is compared: a result at .../restored.png must produce a Uri that
        // ends in restored.png.
        assertEquals(new File(path).getName(), uri.getLastPathSegment());
    }

    @Test
    public void oldPhotoIsRestoredShownAndShared() throws Exception {
        // setup() runs create, start and resume, and creation asks for the camera under request
        // code 123.
        OldPhotoFixActivity a = Robolectric.buildActivity(OldPhotoFixActivity.class).setup().get();
        assertEquals(123, shadowOf(a).getLastRequestedPermission().requestCode);
        // Delivering the grant directly is what opens the picker that answer() reads.
        a.onRequestPermissionsResult(123, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        File in = photo("old photo.png", "OLD");
        assertEquals(AppConfig.pickerRequestCode, answer(a, picked(in)).requestCode);
        // pendingPath stays empty until the background download completes, so polling it is the
        // signal the whole round trip finished.
        until(() -> !a.pendingPath.isEmpty());
        // The job key is the picked file's name without extension plus the job code, here "old
        // photo" + "_3012".
        StubServer.Job job = server.jobs.get("old photo_3012");
        assertEquals(3012, job.code);
        assertTrue(new File(a.pendingPath).length() > 0);
        assertTrue(shows(a.previewView));
        // The progress dialog must be dismissed once the result is shown.
        assertFalse(a.progressDialog.isShowing());
        assertShares(a, R.id.shareButton, a.pendingPath);
    }

    @Test
    public void oldPhotoRefusedPermissionAndZeroByteFile() throws Exception {
        OldPhotoFixActivity a = Robolectric.buildActivity(OldPhotoFixActivity.class).setup().get();
        // A refusal shows a toast and must not open the picker.
        a.onRequestPermissionsResult(123, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("拍照权限被拒绝", ShadowToast.getTextOfLatestToast());
        // nextPicker also drains the queue here, so the picker found after the click below comes
        // only from that click.
        assertNull(nextPicker(a));
        // The pick button still opens the picker; an empty photo uploads nothing.
        a.findViewById(R.id.rightButton).performClick();
        answer(a, picked(photo("empty.png", null)));
        // until() cannot wait for something that should never happen, so a fixed sleep gives any
        // background thread time and idle() flushes what it posted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.jobs.isEmpty());
        assertFalse(a.progressDialog.isShowing());
    }

    @Test
    public void resultsUnderOtherCodesOrCancelledAreIgnored() throws Exception {
        // One valid picker answer is offered to three screens, each under a request code it does
        // not own, plus one cancelled result.
        Intent data = picked(photo("p.png", "P"));
        OldPhotoFixActivity old = Robolectric.buildActivity(OldPhotoFixActivity.class).setup().get();
        old.onActivityResult(AppConfig.scanFileRequestCode, Activity.RESULT_OK, data);
        // Right code but RESULT_CANCELED must also be ignored.
        old.onActivityResult(AppConfig.oldPhotoFixCode, Activity.RESULT_CANCELED, data);
        ScanFilePage scan = Robolectric.buildActivity(ScanFilePage.class).setup().get();
        scan.onActivityResult(AppConfig.oldPhotoFixCode, Activity.RESULT_OK, data);
        ChangeBackground bg = Robolectric.buildActivity(ChangeBackground.class).setup().get();
        bg.onActivityResult(AppConfig.idCardRequestCode, Activity.RESULT_OK, data);
        // Same fixed wait as in the zero-byte test, because the expected outcome is that nothing
        // happens.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.jobs.isEmpty());
        // None of the three screens may have started an upload dialog.
        assertFalse(old.progressDialog.isShowing() || scan.progressDialog.isShowing() || bg.progressDialog.isShowing());
    }

    @Test
    public void scanOfTwoImagesIsShownAndShared() throws Exception {
        ScanFilePage a = Robolectric.buildActivity(ScanFilePage.class).setup().get();
        a.findViewById(R.id.scan_btn_front).performClick();
        // Two files make picked() return clip data rather than a single data Uri.
        IntentForResult r = answer(a, picked(photo("front.png", "A"), photo("back.png", "B")));
        assertEquals(AppConfig.scanFileRequestCode, r.requestCode);
        // The scan picker must allow several files to be chosen.
        assertTrue(r.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        until(() -> !a.filePath.isEmpty());
        // Unlike the old-photo job, the scan job key uses AppConfig.versionName, not the file
        // name.
        StubServer.Job job = server.jobs.get(AppConfig.versionName + "_3011");
        assertEquals(3011, job.code);
        // Both picked images must reach the server in one job.
        assertEquals(2, job.files.size());
        assertTrue(new File(a.filePath).length() > 0);
        assertTrue(shows(a.previewImage));
        assertShares(a, R.id.scan_share, a.filePath);
    }

    @Test
    public void scanAsksForTheCameraOnceAndEmptyPickSaysChooseAFile() throws Exception {
        ScanFilePage a = Robolectric.buildActivity(ScanFilePage.class).setup().get();
        // One camera request, and no refusal is shown before the user answers it.
        int requests = 0;
        // Reads every started-for-result entry and counts those under code 123; only one camera
        // request may have been made at start.
        for (IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
            requests += r.requestCode == 123 ? 1 : 0;
        }
        assertEquals(1, requests);
        // No toast yet, since the user has not answered the request.
        assertNull(ShadowToast.getTextOfLatestToast());
        a.onRequestPermissionsResult(123, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("拍照权限被拒绝", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.scan_btn_front).performClick();
        // An empty Intent has neither data nor clip data, which the screen must treat as no file
        // chosen.
        answer(a, new Intent());
        assertEquals("请选择正确的文件！", ShadowToast.getTextOfLatestToast());
        // The invalid pick must not leave an upload dialog open.
        assertFalse(a.progressDialog.isShowing());
    }

    @Test
    public void imageToTextFillsTheTextBox() throws Exception {
        // Granted before the screen is built, so creation finds the permission and opens the
        // picker without asking.
        shadowOf(app).grantPermissions(CAMERA);
        ShowImgToWordActivity a = Robolectric.buildActivity(ShowImgToWordActivity.class).setup().get();
        // With the camera permission the picker opens at once.
        assertEquals(AppConfig.imageToWordRequestCode, answer(a, picked(photo("text.png", "HELLO 42"))).requestCode);
        // Polls until the recognised text from the rendered image fills the text box.
        until(() -> a.resultEditText.getText().toString().contains("HELLO"));
        assertEquals(3010, server.jobs.get(AppConfig.versionName + "_3010").code);
        // The result image is set on its own schedule, so it gets a separate wait.
        until(() -> shows(a.resultImage));
        assertFalse(a.progressDialog.isShowing());
    }

    @Test
    public void idCardSidesAreMergedShownAndShared() throws Exception {
        IdCardActivity a = Robolectric.buildActivity(IdCardActivity.class).setup().get();
        a.findViewById(R.id.idcard_front_button).performClick();
        // Front and back pickers use request codes 1 and 2, which is how the screen tells the
        // sides apart.
        assertEquals(1, answer(a, picked(photo("front.png", "FRONT"))).requestCode);
        a.findViewById(R.id.idcard_back_button).performClick();
        assertEquals(2, answer(a, picked(photo("back.png", "BACK"))).requestCode);
        assertTrue(shows(a.frontImageView) && shows(a.backImageView));
        // Tapping a side that has a photo offers retake / reload; reload shows it again.
        a.frontImageView.setImageDrawable(null);
        a.frontImageView.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The reload is posted to the main looper, so it must be idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(a.frontImageView));

        a.findViewById(R.id.idcard_merge_button).performClick();
        // The dialog shows as soon as the merge starts, before any result arrives.
        assertTrue(a.progressDialog.isShowing());
        // The poll task runs on the timer, first after 5 s.
        until(() -> !a.shareFilePath.isEmpty() && !a.progressDialog.isShowing());
        // Cancelled so the repeating poll does not keep running after the test.
        a.pollTask.cancel();
        StubServer.Job job = server.jobs.get(AppConfig.versionName + "_3017");
        assertEquals(2, job.files.size());
        // The front is uploaded first, so its name is the first name the server recorded.
        assertEquals("front.png", job.names.get(0));
        assertTrue(shows(a.resultImageView));
        assertShares(a, R.id.idcard_share_button, a.shareFilePath);
    }

    @Test
    public void idCardMergeNeedsBothSides() throws Exception {
        IdCardActivity a = Robolectric.buildActivity(IdCardActivity.class).setup().get();
        a.findViewById(R.id.idcard_merge_button).performClick();
        // The front is checked before the back, so with neither side set the front message
        // appears.
        assertEquals("身份证正面未上传", ShadowToast.getTextOfLatestToast());
        // One photo from the album fills only the front.
        a.findViewById(R.id.idcard_gallery_button).performClick();
        answer(a, picked(photo("front.png", "FRONT")));
        // A single album photo fills the front path only.
        assertFalse(a.frontPath.isEmpty());
        a.findViewById(R.id.idcard_merge_button).performClick();
        assertEquals("身份证反面未上传", ShadowToast.getTextOfLatestToast());
        // A failed merge check must neither show the dialog nor start the poll timer.
        assertFalse(a.progressDialog.isShowing() || a.timerStarted);
        // No upload may happen until both sides are present.
        assertTrue(server.jobs.isEmpty());
    }

    @Test
    public void backgroundColourIsReplacedShownAndShared() throws Exception {
        ChangeBackground a = Robolectric.buildActivity(ChangeBackground.class).setup().get();
        // Each preset radio sets both the colour and the request code used later.
        a.findViewById(R.id.radioB).performClick();
        assertEquals(Color.parseColor("#2196F3"), a.selectedColor);
        assertEquals(AppConfig.blueBackgroundRequestCode, a.requestCode);
        a.findViewById(R.id.radioC).performClick();
        assertEquals(AppConfig.redBackgroundRequestCode, a.requestCode);
        a.findViewById(R.id.radioA).performClick();
        assertEquals(Color.WHITE, a.selectedColor);
        // Custom: the colour picker's OK sets the colour.
        a.findViewById(R.id.radioD).performClick();
        // The custom radio opens a dialog whose view is a LinearLayout of bars.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout bars = (LinearLayout) shadowOf(picker).getView();
        ((SeekBar) bars.getChildAt(2)).setProgress(0x12);
        ((SeekBar) bars.getChildAt(4)).setProgress(0x34);
        ((SeekBar) bars.getChildAt(6)).setProgress(0x56);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The three bar values become one colour, 0x12, 0x34, 0x56 into rgb.
        assertEquals(Color.rgb(0x12, 0x34, 0x56), a.selectedColor);

        a.findViewById(R.id.bg_pick_button).performClick();
        // Picking from the album uses albumRequestCode whatever colour was chosen.
        assertEquals(AppConfig.albumRequestCode, answer(a, picked(photo("me.png", "ME"))).requestCode);
        until(() -> !a.filePath.isEmpty());
        // The colour reaches the server as six hex digits: 0x12, 0x34, 0x56 give "123456", under
        // the job key "me_3016".
        assertEquals("123456", server.jobs.get("me_3016").color);
        assertTrue(shows(a.previewView));
        assertShares(a, R.id.bg_share_button, a.filePath);
    }

    @Test
    public void shareWithoutResultDoesNothing() {
        // Four screens with no result yet; each share button must do nothing.
        Activity[] screens = {Robolectric.buildActivity(OldPhotoFixActivity.class).setup().get(),
                Robolectric.buildActivity(ScanFilePage.class).setup().get(),
                Robolectric.buildActivity(IdCardActivity.class).setup().get(),
                Robolectric.buildActivity(ChangeBackground.class).setup().get()};
        int[] shares = {R.id.shareButton, R.id.scan_share, R.id.idcard_share_button, R.id.bg_share_button};
        // Cleared so that any chooser started by the clicks below would show up.
        shadowOf(app).clearNextStartedActivities();
        for (int i = 0; i < screens.length; i++) {
            screens[i].findViewById(shares[i]).performClick();
        }
        // No screen may start a share intent without a result file.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cameraFramesReachEveryFrameProcessor() {
        // Built directly, without an activity, to reach its cameraView's processor list.
        FocusListener camera = new FocusListener();
        List<Frame> seen = new ArrayList<>();
        // The same processor is added twice to show that every entry in the list is called, with
        // no dedupe.
        camera.cameraView.frameProcessors.add((FrameProcessor) seen::add);
        camera.cameraView.frameProcessors.add((FrameProcessor) seen::add);
        Frame frame = new Frame();
        // run() is called directly, so dispatch happens synchronously on the test thread.
        new DispatchTask(14, camera, frame).run();
        // The one frame must reach each processor once, in list order.
        assertEquals(List.of(frame, frame), seen);
    }
}
