/*
 * Calls the activity's loadTask.refresh() on whatever thread runs this runnable. Both mode
 * branches do the same thing, so the mode value does not change the outcome.
 */
package app.handlers;

import com.example.magictools.PDFDetailActivity;

/** 调用 loadTask.refresh() */
public final class PdfRefreshRunnable implements Runnable {

    public final int mode;
    public final PDFDetailActivity activity;

    public PdfRefreshRunnable(PDFDetailActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                PDFDetailActivity activity = this.activity;
                activity.loadTask.refresh();
                return;
            }
            default: {
                PDFDetailActivity activity = this.activity;
                activity.loadTask.refresh();
                return;
            }
        }
    }
}
