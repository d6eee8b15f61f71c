/*
 * Runs the activity's loadTask.load() on whatever thread executes this runnable. It then posts a
 * UiUpdateRunnable with the result to the UI thread, so onLoaded runs there. Mode 0 passes mode 0
 * on and any other mode passes 1; UiUpdateRunnable handles both the same way.
 */
package app.handlers;

import com.example.magictools.PDFDetailActivity;

/** 执行 loadTask 并在主线程交回结果 */
public final class PdfPageTaskRunnable implements Runnable {

    public final int mode;
    public final PDFDetailActivity activity;

    public PdfPageTaskRunnable(PDFDetailActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                PDFDetailActivity activity = this.activity;
                boolean loaded = activity.loadTask.load();
                activity.runOnUiThread(new UiUpdateRunnable(activity, loaded, 0));
                return;
            }
            default: {
                PDFDetailActivity activity = this.activity;
                boolean loaded = activity.loadTask.load();
                activity.runOnUiThread(new UiUpdateRunnable(activity, loaded, 1));
                return;
            }
        }
    }
}
