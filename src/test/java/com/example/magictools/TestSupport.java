/*
 * Shared helpers for the Robolectric tests: a loop that waits for background work while running
 * the main looper, a reset of FileProvider's static cache between tests, access to the Home
 * fragment, and builders for the files a user would pick. picked() wraps files in the Intent shape
 * a document picker returns; photo() and pdf() write real PNG and PDF files on disk.
 */
package com.example.magictools;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.example.magictools.ui.home.HomeFragment;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import config.AppConfig;

/** The tests' shared steps: waiting on background work, Home, and the files a user would pick. */
final class TestSupport {

    /** Runs the main looper until a condition that background threads bring about holds, or fails after 40 s. */
    static void until(BooleanSupplier condition) {
        // Forty seconds bounds each wait, so a result that never arrives fails the test instead of
        // hanging it.
        long deadline = System.currentTimeMillis() + 40000;
        while (!condition.getAsBoolean()) {
            // The deadline is checked before each idle, so one last idle is never attempted after
            // time runs out.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Idling runs callbacks that background threads posted to the main looper; the sleep
            // then gives those threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Wrapped as unchecked so callers need no throws clause.
                throw new RuntimeException(e);
            }
        }
    }

    /** FileProvider keeps the folders of the first test's sandbox; each test has its own. */
    static void resetFileProvider() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    static HomeFragment home(MainActivity main) {
        // Home is read from the navigation host's child fragment manager as its first fragment, so
        // this only finds Home while Home is the shown tab.
        return (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getFragments().get(0);
    }

    /** The system picker's answer: content Uris of the files, one as data, several as clip data. */
    static Intent picked(File... files) {
        Intent data = new Intent();
        for (File f : files) {
            // Uses the same provider authority that assertShares expects on shared Uris.
            Uri uri = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.mydomain.provider", f);
            // One file goes in as data; several go in as clip data only, e.g. two files give clip
            // data with two items and no data Uri.
            if (files.length == 1) {
                data.setData(uri);
            } else if (data.getClipData() == null) {
                // The first of several files creates the clip data with an empty label; later
                // files are added to it.
                data.setClipData(ClipData.newRawUri("", uri));
            } else {
                data.getClipData().addItem(new ClipData.Item(uri));
            }
        }
        return data;
    }

    /** A PNG photo of black text on white, or an empty file when text is null. */
    static File photo(String name, String text) throws IOException {
        // Written under filesDir/camera, creating the folder first.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "camera/" + name);
        f.getParentFile().mkdirs();
        if (text == null) {
            // createNewFile is false when the file already exists, which is accepted only if that
            // file is still empty.
            assertTrue(f.createNewFile() || f.length() == 0);
            return f;
        }
        // A 640 by 200 white image with the text in bold 72 point at baseline 130.
        BufferedImage img = new BufferedImage(640, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 640, 200);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 72));
        g.drawString(text, 30, 130);
        g.dispose();
        // Written as a real PNG, so the screens decode and upload an actual image.
        ImageIO.write(img, "png", f);
        return f;
    }

    /** A PDF under the "other" source folder whose page i is 200 + i points wide. */
    static File pdf(String name, int pages) throws IOException {
        // Placed under AppConfig.otherPath rather than the camera folder.
        File file = new File(AppConfig.otherPath, name);
        file.getParentFile().mkdirs();
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                // Page i is 200 + i points wide and 300 high, so three pages are 200, 201 and 202
                // wide and each page can be told apart by its size.
                doc.addPage(new PDPage(new PDRectangle(200 + i, 300)));
            }
            // Saved inside try-with-resources so the document is closed even if saving throws.
            doc.save(file);
        }
        return file;
    }
}
