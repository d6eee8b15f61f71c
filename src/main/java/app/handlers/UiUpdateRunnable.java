/*
 * Runs on the UI thread to finish one of two jobs, chosen by mode. Modes 0 and 1 pass the load
 * result to a PDFDetailActivity's loadTask.onLoaded. Any other mode focuses a view and shows the
 * keyboard.
 */
package app.handlers;

import android.view.KeyEvent;
import android.view.View;

import com.example.magictools.PDFDetailActivity;
import com.google.android.material.internal.ViewUtils;

/** 把加载结果交给 loadTask.onLoaded，或对视图调用 ViewUtils.requestFocusAndShowKeyboard */
public final class UiUpdateRunnable implements Runnable {

    public final int mode;
    /**
     * Typed as KeyEvent.Callback, which both Activity and View implement. The target must be a
     * PDFDetailActivity for modes 0 and 1 and a View otherwise, or the cast throws
     * ClassCastException.
     */
    public final KeyEvent.Callback target;
    public final boolean loaded;

    public UiUpdateRunnable(KeyEvent.Callback target, boolean loaded, int mode) {
        this.mode = mode;
        this.target = target;
        this.loaded = loaded;
    }

    @Override
    public void run() {
        int mode = this.mode;
        boolean loaded = this.loaded;
        KeyEvent.Callback target = this.target;
        switch (mode) {
            case 0: {
                PDFDetailActivity activity = (PDFDetailActivity) target;
                activity.loadTask.onLoaded(loaded);
                return;
            }
            case 1: {
                PDFDetailActivity activity = (PDFDetailActivity) target;
                activity.loadTask.onLoaded(loaded);
                return;
            }
            default: {
                ViewUtils.requestFocusAndShowKeyboard((View) target);
            }
        }
    }
}
