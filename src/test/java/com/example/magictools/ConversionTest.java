package com.example.magictools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.example.magictools.ui.home.HomeFragment;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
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
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

import app.handlers.ResultCallback;
import config.AppConfig;
import converter.PdfConverter;
import server.StubServer;

/** Issue 4: the conversion backbone (upload, status, download, result) and the update check, from Home. */
@RunWith(RobolectricTestRunner.class)
public class ConversionTest {
    StubServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        server = StubServer.start(0);
        AppConfig.serverUrl = server.url();
        AppConfig.taskFinished = AppConfig.taskFailed = false;
        ResultCallback.timeoutMs = 180000;
        // FileProvider keeps the folders of the first test's sandbox; each test has its own.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @After
    public void tearDown() {
        server.stop();
        ResultCallback.timeoutMs = 180000;
    }

    @Test
    public void imageMergeAndImageOcrFromHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent pdf = runTool(main, R.id.image_merge_button, picked(photo("a.png", "FIRST"), photo("b.png", "SECOND")));
        assertEquals(Arrays.asList("a.png", "b.png"), server.jobs.get(AppConfig.versionName + "_3008").names);
        assertEquals("application/pdf", pdf.getType());
        assertEquals(2, pages(home(main).outputFile));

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
        IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("application/pdf", picker.intent.getType());
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, picked(a, b, c, a, b, c, a));
        assertEquals("一次合并pdf文件数不能超过5个！", ShadowToast.getTextOfLatestToast());
        assertTrue(server.jobs.isEmpty());

        Intent view = runTool(main, R.id.pdf_merge_button, picked(a, b, c));
        assertEquals(Arrays.asList("a.pdf", "b.pdf", "c.pdf"), server.jobs.get(AppConfig.versionName + "_3007").names);
        assertEquals("application/pdf", view.getType());
        assertEquals(6, pages(home(main).outputFile));
    }

    @Test
    public void newerVersionIsDownloadedAndOpenedForInstallAfterTheInstallRight() throws Exception {
        byte[] bytes = new byte[40000];
        new Random(1).nextBytes(bytes);
        server.apk = new File(app.getCacheDir(), "magictools-2.0.apk");
        Files.write(server.apk.toPath(), bytes);
        server.versionName = "2.0";
        server.versionCode = 2;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = home(main);
        Wait.until(() -> shown("更新版本") != null);
        shown("更新版本").getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The device does not yet let the app install: its settings screen opens for request 500.
        Wait.until(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        IntentForResult right = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, right.intent.getAction());
        assertEquals("下载中 100.00%", shadowOf(home.progressDialog).getMessage().toString());
        assertFalse(home.progressDialog.isShowing());
        assertArrayEquals(bytes, Files.readAllBytes(home.outputFile.toPath()));

        shadowOf(main).receiveResult(right.intent, Activity.RESULT_OK, new Intent());
        Intent install = started(main, Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void exitOnTheUpdateDialogClosesTheApp() {
        server.versionCode = 2;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Wait.until(() -> shown("更新版本") != null);
        shown("更新版本").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown("更新版本"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void failedJobDismissesTheDialogAndSaysSo() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = home(main);
        File broken = new File(app.getFilesDir(), "broken.png");
        Files.write(broken.toPath(), "not an image".getBytes(StandardCharsets.UTF_8));
        pick(main, R.id.image_merge_button, picked(broken));
        assertTrue(home.progressDialog.isShowing());
        Wait.until(() -> AppConfig.taskFailed);
        assertFalse(home.progressDialog.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("处理失败："));
        assertNull(home.outputFile);
    }

    @Test
    public void noResultWithinTheDeadlineShowsTheTimeoutDialog() throws Exception {
        ResultCallback.timeoutMs = 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = home(main);
        pick(main, R.id.image_ocr_button, picked(photo("slow.png", "SLOW")));
        Wait.until(() -> HomeFragment.timeoutDialog.isShowing());
        assertFalse(home.progressDialog.isShowing());
        assertNull(home.outputFile);
        HomeFragment.timeoutDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(HomeFragment.timeoutDialog.isShowing());
    }

    @Test
    public void pdfOverTheSizeLimitIsNotUploaded() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        File big = new File(AppConfig.otherPath, "big.pdf");
        big.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            f.setLength((AppConfig.maxPdfSizeMb + 1) * 1048576L);
        }
        pick(main, R.id.pdf_to_doc_button, new Intent().setData(Uri.fromFile(big)));
        // The page screen hands the PDF back (result 1002) and Home checks its size.
        IntentForResult detail = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(detail.intent, 1002, new Intent().putExtra("pdf_path", big.getPath()));
        assertEquals("上传pdf文件不能大于16Mb！", ShadowToast.getTextOfLatestToast());
        assertFalse(home(main).progressDialog.isShowing());
        assertTrue(server.jobs.isEmpty());
    }

    /** The single-PDF jobs Home's tests only check by name: each result holds the PDF's pages. */
    @Test
    public void serverTurnsAPdfIntoEachSinglePdfResult() throws Exception {
        File pdf = new File(app.getFilesDir(), "book.pdf");
        try (PDDocument doc = new PDDocument()) {
            for (String text : new String[]{"PAGE ONE", "PAGE TWO"}) {
                PDPage page = new PDPage();
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.beginText();
                    cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD), 48);
                    cs.newLineAtOffset(72, 600);
                    cs.showText(text);
                    cs.endText();
                }
            }
            doc.save(pdf);
        }
        for (int code = 3001; code <= 3006; code++) {
            String id = "job_" + code;
            PdfConverter.post(new Handler(Looper.getMainLooper()), server.url() + "/pdf2doc/" + code + "/" + id,
                    new ArrayList<InputStream>(Collections.singletonList(new FileInputStream(pdf))),
                    new ArrayList<>(Collections.singletonList("book.pdf")));
            StubServer.Job job = server.jobs.get(id);
            Wait.until(() -> !job.status.equals("processing"));
            assertEquals(code + " " + job.message, "finished", job.status);
            String text = "";
            if (code == 3001 || code == 3003) {
                text = new String(job.result, StandardCharsets.UTF_8);
            } else if (code == 3002 || code == 3004) {
                text = new XWPFWordExtractor(new XWPFDocument(new ByteArrayInputStream(job.result))).getText();
            } else {
                ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(job.result));
                for (int i = 1; i <= 2; i++) {
                    assertEquals("book_" + i + (code == 3005 ? ".pdf" : ".png"), zip.getNextEntry().getName());
                    byte[] entry = zip.readAllBytes();
                    if (code == 3005) {
                        try (PDDocument part = Loader.loadPDF(entry)) {
                            assertEquals(1, part.getNumberOfPages());
                            text += new PDFTextStripper().getText(part);
                        }
                    } else {
                        assertEquals(1275, ImageIO.read(new ByteArrayInputStream(entry)).getWidth()); // 8.5 in at 150 dpi
                        text += i == 1 ? "PAGE ONE" : "PAGE TWO";
                    }
                }
                assertNull(zip.getNextEntry());
            }
            assertTrue(code + ": " + text, text.indexOf("PAGE ONE") >= 0 && text.indexOf("PAGE ONE") < text.indexOf("PAGE TWO"));
        }
    }

    // ---- helpers ----

    static HomeFragment home(MainActivity main) {
        return (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getFragments().get(0);
    }

    /** Clicks a Home tool and answers the picker it opened with data. */
    static void pick(MainActivity main, int button, Intent data) {
        home(main).rootView.findViewById(button).performClick();
        IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, data);
    }

    /** Runs a Home tool to its end: progress shown, result downloaded and opened; returns the view intent. */
    static Intent runTool(MainActivity main, int button, Intent data) {
        HomeFragment home = home(main);
        home.outputFile = null;
        pick(main, button, data);
        assertTrue(home.progressDialog.isShowing());
        Wait.until(() -> home.outputFile != null);
        assertFalse(home.progressDialog.isShowing());
        return started(main, Intent.ACTION_VIEW);
    }

    /** The next activity started with this action (skipping pickers and others). */
    static Intent started(Activity a, String action) {
        Intent i;
        do {
            i = shadowOf(a).getNextStartedActivity();
        } while (i != null && !action.equals(i.getAction()));
        assertNotNull(action, i);
        return i;
    }

    /** The picker's answer: content Uris of the files, one as data, several as clip data. */
    Intent picked(File... files) {
        Intent data = new Intent();
        for (File f : files) {
            Uri uri = FileProvider.getUriForFile(app, "com.mydomain.provider", f);
            if (files.length == 1) {
                data.setData(uri);
            } else if (data.getClipData() == null) {
                data.setClipData(ClipData.newRawUri("", uri));
            } else {
                data.getClipData().addItem(new ClipData.Item(uri));
            }
        }
        return data;
    }

    /** A PNG photo of black text on white. */
    File photo(String name, String text) throws Exception {
        File f = new File(app.getFilesDir(), "camera/" + name);
        f.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(640, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 640, 200);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 72));
        g.drawString(text, 30, 130);
        g.dispose();
        ImageIO.write(img, "png", f);
        return f;
    }

    File pdf(String name, int pages) throws Exception {
        File f = new File(app.getFilesDir(), "pdfs/" + name);
        f.getParentFile().mkdirs();
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                doc.addPage(new PDPage());
            }
            doc.save(f);
        }
        return f;
    }

    static int pages(File pdf) throws Exception {
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            return doc.getNumberOfPages();
        }
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /** The showing AlertDialog with this title, or null. */
    static AlertDialog shown(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }
}
