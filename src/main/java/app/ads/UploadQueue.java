package app.ads;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import utils.FileUtils;

/** Reports waiting to be sent, kept in a private file until the server has taken them. */
public final class UploadQueue {
    public static final UploadQueue instance = new UploadQueue();
    // Uploads run on the analytics thread, after the flush that queued them.
    public final Handler handler = Scheduler.getInstance().handler;
    public final ArrayList<String> reports = new ArrayList<>();
    public boolean loaded = false;

    /** Queues one report; its pages and events leave the store, so the next report does not repeat them. flag is not used: every queued report goes with the next UploadTask. */
    public synchronized void enqueue(Context context, String report, boolean flag) {
        load(context);
        reports.add(report);
        save(context);
        StatsStore.instance.clear(context);
    }

    /** Reads the reports a previous run left unsent. */
    public synchronized void load(Context context) {
        if (loaded) return;
        loaded = true;
        String name = PathUtils.getFilePrefix(context) + "upload";
        if (!context.getFileStreamPath(name).exists()) return;
        String content = FileUtils.readFile(context, name);
        if (TextUtils.isEmpty(content)) return;
        try {
            JSONArray list = new JSONArray(content);
            for (int i = 0; i < list.length(); i++) reports.add(list.getString(i));
        } catch (JSONException ignored) { }
    }

    public synchronized void save(Context context) {
        FileUtils.writeFile(context, PathUtils.getFilePrefix(context) + "upload", new JSONArray(reports).toString());
    }
}
