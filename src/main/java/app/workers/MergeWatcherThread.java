/*
 * A background thread that starts the owner's ResultCallback watch, then checks the shared
 * AppConfig flags every half second. When the task finishes or fails, it dismisses the progress
 * dialog on the UI thread. Kind 1 casts the owner to IdCardActivity and watches with no status
 * URL; any other kind casts it to ListViewActivity and builds the finish-status URL from the task
 * id.
 */
package app.workers;

import android.app.ProgressDialog;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.example.magictools.IdCardActivity;
import com.example.magictools.ListViewActivity;

import app.handlers.ResultCallback;
import config.AppConfig;

/**
 * Waits until the current task is finished or failed, then closes the owner's progress dialog.
 * Kind 1 (IdCardActivity, polled by its AppTimerTask) only starts the deadline; kind 2
 * (ListViewActivity) also starts the status polling. The screen's ResultCallback shows the result.
 */
public final class MergeWatcherThread extends Thread {

    public final int kind;
    public final AppCompatActivity owner;

    public MergeWatcherThread(int kind, AppCompatActivity owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        final ResultCallback handler;
        final ProgressDialog dialog;
        if (kind == 1) {
            handler = ((IdCardActivity) owner).callbackHandler;
            dialog = ((IdCardActivity) owner).progressDialog;
            handler.watch(null);
        } else {
            handler = ((ListViewActivity) owner).callbackHandler;
            dialog = ((ListViewActivity) owner).progressDialog;
            // The task id is URL-encoded, so characters such as spaces or slashes stay within one
            // path segment.
            handler.watch(AppConfig.serverUrl + "/finishstatus/" + Uri.encode(AppConfig.getTaskId()));
        }
        // The ResultCallback ends every task: the download sets taskFinished, failure and timeout set taskFailed.
        while (!AppConfig.taskFinished && !AppConfig.taskFailed) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // An interrupt ends the thread without dismissing the dialog.
                return;
            }
        }
        owner.runOnUiThread(() -> {
            // An upload that failed before the watch began leaves no deadline running.
            if (AppConfig.taskFailed) {
                handler.stopWatch();
            }
            dialog.dismiss();
        });
    }
}
