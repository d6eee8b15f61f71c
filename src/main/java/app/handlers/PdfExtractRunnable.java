package app.handlers;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.example.magictools.PDFDetailActivity;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import app.lifecycle.PageExtractTask;
import app.runner.DispatchTask;

import java.io.File;
import java.util.HashSet;

/**
 * Kind 8 (executor thread) writes the task's pages into a new PDF and posts DispatchTask kind 6,
 * which hands the file back; kind 9 (UI thread) reports a failed extraction.
 */
public final class PdfExtractRunnable implements Runnable {
    public final int kind;
    public final PDFDetailActivity activity;
    public final PageExtractTask task;

    public PdfExtractRunnable(int kind, PDFDetailActivity activity, PageExtractTask task) {
        this.kind = kind;
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void run() {
        switch (kind) {
            case 8: {
                PDFBoxResourceLoader.init(activity.getApplicationContext());
                File file = PDFDetailActivity.extractSelectedPages(activity, new HashSet<>(task.pages));
                if (file != null) {
                    // onDestroy removes this callback if the screen goes away first.
                    activity.handler = new Handler(Looper.getMainLooper());
                    activity.delayedTask = new DispatchTask(6, task, file);
                    activity.handler.post(activity.delayedTask);
                } else {
                    activity.runOnUiThread(new PdfExtractRunnable(9, activity, task));
                }
                return;
            }
            default:
                Toast.makeText(activity, "提取页面失败，请重试", Toast.LENGTH_SHORT).show();
                activity.progressBar.setVisibility(View.GONE);
                activity.extractButton.setEnabled(true);
        }
    }
}
