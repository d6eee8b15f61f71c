/*
 * Drives the Home screen's conversion tools and its update check end to end under Robolectric,
 * against a StubServer started fresh for each test. A typical test builds MainActivity, clicks a
 * Home button and answers the document picker through the shadow activity. It then polls with
 * until while the background job uploads, waits for a result, downloads it into
 * HomeFragment.outputFile and starts a view intent. Assertions read what the stub recorded in
 * jobs, keyed by AppConfig.versionName, an underscore and the tool's numeric code, and they also
 * read the downloaded file. AppConfig and ResultCallback hold static state, so setUp and tearDown
 * reset it around every test.
 */
package com.example.magictools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.example.magictools.TestSupport.home;
import static com.example.magictools.TestSupport.pdf;
import static com.example.magictools.TestSupport.photo;
import static com.example.magictools.TestSupport.picked;
import static com.example.magictools.TestSupport.until;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.example.magictools.ui.home.HomeFragment;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import app.handlers.ResultCallback;
import config.AppConfig;
import server.StubServer;

/** The conversion backbone (upload, status, download, result) and the update check, from Home. */
@RunWith(RobolectricTestRunner.class)
public class ConversionTest {
    /**
     * Each test gets a new server whose url becomes AppConfig.serverUrl, so the app's requests
     * reach it, and whose jobs map records every upload the app makes.
     */
    StubServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted up front so the image tools go straight to the picker instead of stopping at a
        // runtime permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        // Port 0 lets the system choose a free port, and url() reports the port actually bound.
        server = StubServer.start(0);
        AppConfig.serverUrl = server.url();
        // These static flags outlive a test in the same JVM, and a leftover true would end the
        // until loops that wait on them at once.
        AppConfig.taskFinished = AppConfig.taskFailed = false;
        // The timeout test lowers this static deadline to 1 ms, so it is set back to 180000 ms
        // both here and in tearDown, or later tests would time out.
        ResultCallback.timeoutMs = 180000;
        TestSupport.resetFileProvider();
    }

    @After
    public void tearDown() {
        server.stop();
        ResultCallback.timeoutMs = 180000;
    }

    @Test
    public void imageMergeAndImageOcrFromHome() throws Exception {
        // setup() runs create, start and resume, so HomeFragment is attached and its tool buttons
        // exist before they are clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // picked wraps both images into one picker result, and runTool returns only after the
        // merged file is downloaded and a view intent started.
        Intent pdf = runTool(main, R.id.image_merge_button, picked(photo("a.png", "FIRST"), photo("b.png", "SECOND")));
        // The merge job is stored under code 3008, and its names list keeps the picked order a
        // then b.
        assertEquals(Arrays.asList("a.png", "b.png"), server.jobs.get(AppConfig.versionName + "_3008").names);
        assertEquals("application/pdf", pdf.getType());
        // One page per image, so two images give 2 pages.
        assertEquals(2, pages(home(main).outputFile));

        // runTool clears outputFile first, so this run waits for the OCR text rather than seeing
        // the merge PDF still held in the field.
        Intent txt = runTool(main, R.id.image_ocr_button, picked(photo("t.png", "HELLO 42")));
        assertEquals("text/plain", txt.getType());
        assertTrue(read(home(main).outputFile).contains("HELLO 42"));
    }

    @Test
    public void pdfMergeFromHomeRefusesTooManyAndJoinsThemInOrder() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        File a = pdf("a.pdf", 2), b = pdf("b.pdf", 3), c = pdf("c.pdf", 1);
        // Seven files are too many (the code lets six pass): the toast, nothing uploaded.
        home(main).rootView.findViewById(R.id.pdf_merge_button).performClick();
        // getNext removes the picker from the shadow's queue, so later lookups see only newer
        // starts.
        IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("application/pdf", picker.intent.getType());
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, picked(a, b, c, a, b, c, a));
        assertEquals("一次合并pdf文件数不能超过5个！", ShadowToast.getTextOfLatestToast());
        assertTrue(server.jobs.isEmpty());

        // Three files are within the limit, so this time the upload goes through.
        Intent view = runTool(main, R.id.pdf_merge_button, picked(a, b, c));
        // Code 3007 is the PDF merge; the name list proves the order a, b, c reached the server
        // unchanged.
        assertEquals(Arrays.asList("a.pdf", "b.pdf", "c.pdf"), server.jobs.get(AppConfig.versionName + "_3007").names);
        assertEquals("application/pdf", view.getType());
        // Joined in order, the pages add up to 2 + 3 + 1 = 6.
        assertEquals(6, pages(home(main).outputFile));
    }

    @Test
    public void newerVersionIsDownloadedAndOpenedForInstallAfterTheInstallRight() throws Exception {
        // A seeded Random makes the 40000 bytes repeatable, and the byte-for-byte comparison later
        // proves the whole APK arrived intact.
        byte[] bytes = new byte[40000];
        new Random(1).nextBytes(bytes);
        server.apk = new File(app.getCacheDir(), "magictools-2.0.apk");
        Files.write(server.apk.toPath(), bytes);
        // With versionCode 2 on the server, the start-up check shows the update dialog that the
        // until below waits for.
        server.versionName = "2.0";
        server.versionCode = 2;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = home(main);
        // The check runs off the main thread, so the test polls until a showing dialog carries the
        // update title.
        until(() -> shown("更新版本") != null);
        // The positive button starts the APK download into home.outputFile.
        shown("更新版本").getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The device does not yet let the app install: its settings screen opens for request 500.
        until(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        IntentForResult right = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, right.intent.getAction());
        // The progress message is left at 100.00% after the last chunk, and the dialog is already
        // dismissed before the install-right screen opens.
        assertEquals("下载中 100.00%", shadowOf(home.progressDialog).getMessage().toString());
        assertFalse(home.progressDialog.isShowing());
        assertArrayEquals(bytes, Files.readAllBytes(home.outputFile.toPath()));

        // The install-right screen answers RESULT_OK without data.
        shadowOf(main).receiveResult(right.intent, Activity.RESULT_OK, null);
        // started skips any other starts until it finds the ACTION_VIEW intent that hands the APK
        // to the installer.
        Intent install = started(main, Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void exitOnTheUpdateDialogClosesTheApp() {
        // No APK is set here because the negative button never starts a download.
        server.versionCode = 2;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> shown("更新版本") != null);
        shown("更新版本").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the dismissal and finish posted by the click before the
        // checks read them.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown("更新版本"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void failedJobDismissesTheDialogAndSaysSo() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = home(main);
        // Plain text under a .png name; the test expects this job to end with AppConfig.taskFailed
        // set.
        File broken = new File(app.getFilesDir(), "broken.png");
        Files.write(broken.toPath(), "not an image".getBytes(StandardCharsets.UTF_8));
        pick(main, R.id.image_merge_button, picked(broken));
        assertTrue(home.progressDialog.isShowing());
        until(() -> AppConfig.taskFailed);
        assertFalse(home.progressDialog.isShowing());
        // Only the toast's prefix is compared.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("处理失败："));
        // Nothing was downloaded, so outputFile stays null.
        assertNull(home.outputFile);
    }

    @Test
    public void noResultWithinTheDeadlineShowsTheTimeoutDialog() throws Exception {
        // A 1 ms deadline expires before any result can arrive, so the wait gives up and
        // HomeFragment shows its timeout dialog.
        ResultCallback.timeoutMs = 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = home(main);
        pick(main, R.id.image_ocr_button, picked(photo("slow.png", "SLOW")));
        // timeoutDialog is a static field of HomeFragment, so it is read through the class rather
        // than the instance.
        until(() -> HomeFragment.timeoutDialog.isShowing());
        assertFalse(home.progressDialog.isShowing());
        assertNull(home.outputFile);
        // The negative button dismisses the dialog, and idling the looper lets that dismissal
        // finish before the final check.
        HomeFragment.timeoutDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(HomeFragment.timeoutDialog.isShowing());
    }

    @Test
    public void pdfOverTheSizeLimitIsNotUploaded() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The file goes in AppConfig.otherPath; mkdirs creates the folder if it is missing.
        File big = new File(AppConfig.otherPath, "big.pdf");
        big.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // setLength grows the file without writing content; for a 16 MB limit that is 17 ×
            // 1048576 = 17825792 bytes, one megabyte too many.
            f.setLength((AppConfig.maxPdfSizeMb + 1) * 1048576L);
        }
        // Home receives the picked file and opens the page screen for it.
        pick(main, R.id.pdf_to_doc_button, new Intent().setData(Uri.fromFile(big)));
        // The page screen hands the PDF back (result 1002) and Home checks its size.
        IntentForResult detail = shadowOf(main).getNextStartedActivityForResult();
        // 1002 with a pdf_path extra is the same reply PDFDetailActivity gives after an extract,
        // so Home proceeds as if pages were chosen.
        shadowOf(main).receiveResult(detail.intent, 1002, new Intent().putExtra("pdf_path", big.getPath()));
        // The size check comes before any upload, so the toast shows, no progress dialog opens and
        // no job is recorded.
        assertEquals("上传pdf文件不能大于16Mb！", ShadowToast.getTextOfLatestToast());
        assertFalse(home(main).progressDialog.isShowing());
        assertTrue(server.jobs.isEmpty());
    }

    // ---- helpers ----

    /** Clicks a Home tool and answers the picker it opened with data. */
    static void pick(MainActivity main, int button, Intent data) {
        // rootView is HomeFragment's inflated layout, where every tool button lives.
        home(main).rootView.findViewById(button).performClick();
        IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        // Every Home tool opens the system document picker, so a different first start fails here.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, data);
    }

    /** Runs a Home tool to its end: progress shown, result downloaded and opened; returns the view intent. */
    static Intent runTool(MainActivity main, int button, Intent data) {
        HomeFragment home = home(main);
        // Cleared so the until below waits for this run's download and not for a file left from an
        // earlier tool.
        home.outputFile = null;
        pick(main, button, data);
        assertTrue(home.progressDialog.isShowing());
        // outputFile is set once the download is written, and the progress dialog must be closed
        // by then.
        until(() -> home.outputFile != null);
        assertFalse(home.progressDialog.isShowing());
        return started(main, Intent.ACTION_VIEW);
    }

    /** The next activity started with this action (skipping pickers and others). */
    static Intent started(Activity a, String action) {
        Intent i;
        // Drains the started-activity queue and discards pickers and other starts until one has
        // the wanted action; if the queue runs out, the assertion fails with the action as its
        // message.
        do {
            i = shadowOf(a).getNextStartedActivity();
        } while (i != null && !action.equals(i.getAction()));
        assertNotNull(action, i);
        return i;
    }

    static int pages(File pdf) throws Exception {
        // Reads the output with desktop PDFBox's Loader, which is separate from the Android PDFBox
        // port used in PdfToolsTest.
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            return doc.getNumberOfPages();
        }
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /** The showing AlertDialog with this title, or null. */
    static AlertDialog shown(String title) {
        // getShownDialogs keeps every dialog ever shown, so the isShowing filter is what lets the
        // exit test see null after a dismissal.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // String.valueOf turns a null title into the text null, so a dialog without a title
            // never matches and never throws.
            if (d instanceof AlertDialog && d.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }
}
