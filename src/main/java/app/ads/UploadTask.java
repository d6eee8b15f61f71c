package app.ads;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import config.AppConfig;
import http.HttpClient;

/** Sends the queued reports to {serverUrl}/analytics in order; each one the server took leaves the queue, the rest wait for the next upload. */
public final class UploadTask implements Runnable {
    public final UploadQueue queue;
    public final Context context;
    public final int kind;

    public UploadTask(UploadQueue queue, Context context, int kind) {
        this.queue = queue;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        ArrayList<String> pending;
        synchronized (queue) {
            queue.load(context);
            pending = new ArrayList<>(queue.reports);
        }
        for (String report : pending) {
            try {
                HttpClient.post(AppConfig.serverUrl + "/analytics", report.getBytes(StandardCharsets.UTF_8), true);
            } catch (Exception e) {
                // Not taken (no server, no network or an error answer): kept for the next upload.
                return;
            }
            synchronized (queue) {
                queue.reports.remove(report);
                queue.save(context);
            }
        }
    }
}
