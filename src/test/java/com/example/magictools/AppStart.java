/*
 * Runs the app once the way a launch would and prints what it shows. It starts a StubServer,
 * points AppConfig.serverUrl at it and builds WelcomeActivity from a launcher intent. It then
 * prints the consent dialog's texts, clicks "同意" and builds MainActivity from the intent the
 * welcome screen started. On the main screen it prints the action bar title, the bottom navigation
 * tab titles and every visible text, then draws the decor view into a PNG. print walks the view
 * tree depth-first with a flat indent, and clickText searches the same way and stops at the first
 * view that handles the click.
 */
package com.example.magictools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import config.AppConfig;
import server.StubServer;

/**
 * The README's start command (not part of `mvn test`): starts the stand-in server, launches the launcher
 * activity with the real MainApplication under Robolectric, gives consent, walks to the main screen, prints
 * what it shows and writes target/screenshots/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 is requested; url() reports the address actually used.
        StubServer server = StubServer.start(0);
        AppConfig.serverUrl = server.url();
        // The finally block stops the server even when a step below throws.
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage("com.example.magictools");
            AppCompatActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
            System.out.println("== " + welcome.getClass().getSimpleName());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a dialog that is actually showing is printed and clicked; otherwise the run
            // goes straight on to the main screen.
            if (dialog != null && dialog.isShowing()) {
                print(dialog.getWindow().getDecorView(), "  ");
                clickText(dialog.getWindow().getDecorView(), "同意");
            }
            // Runs the click's posted work so the welcome screen's next intent is recorded.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(welcome).getNextStartedActivity();
            AppCompatActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // Lets the main screen finish the work posted during its setup before anything is read
            // from it.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + main.getClass().getSimpleName() + ": " + main.getSupportActionBar().getTitle());
            BottomNavigationView nav = main.findViewById(R.id.nav_view);
            Menu menu = nav.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                System.out.println("  [tab] " + menu.getItem(i).getTitle());
            }
            View root = main.getWindow().getDecorView();
            print(root, "  ");
            // The bitmap takes the decor view's laid-out size; Bitmap.createBitmap throws if
            // either dimension is zero.
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            File out = new File("target/screenshots/main.png");
            // The directory is made relative to the working directory, next to the build's target
            // folder.
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("screenshot: " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /** Prints the visible texts and buttons under view. */
    static void print(View view, String indent) {
        // A view that is INVISIBLE or GONE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, and clickable text views are marked as buttons.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String kind = view.isClickable() ? "[button] " : "";
            System.out.println(indent + kind + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children keep the same indent, so the output is a flat list in tree order.
                print(group.getChildAt(i), indent);
            }
        }
    }

    /** Clicks the first view under root whose text is text. */
    static boolean clickText(View root, String text) {
        // contentEquals compares the characters, so styled text still matches a plain string.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            // The result is performClick's, which is false when no click listener handled it; the
            // parent's loop then goes on to the next sibling.
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // No view in this subtree had the text and handled the click.
        return false;
    }
}
