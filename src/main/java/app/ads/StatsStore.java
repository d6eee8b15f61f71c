package app.ads;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.StatsUtils;
import utils.FileUtils;

/** The finished pages ("pr"), events ("ev"), header ("he") and payload ("pyd") waiting for the next report, mirrored to the cache file. */
public final class StatsStore {
    public static final StatsStore instance = new StatsStore();
    public static JSONObject header = new JSONObject();
    public static String payloadData = "";
    // The network history sent as "wl2".
    public JSONArray networkList = new JSONArray();
    public final JSONArray pages = new JSONArray();
    public final JSONArray events = new JSONArray();
    public boolean initialized = false;
    // The extra payload read by loadFile.
    public JSONObject cacheJSON;

    public static void setPayloadData(String data) {
        payloadData = data;
    }

    /** Marks whether the report was made by a start from the Application. */
    public static void fillPayload(Context context, JSONObject report, boolean open) {
        try {
            report.put("op", open ? 1 : 0);
        } catch (JSONException ignored) { }
    }

    public void addPage(JSONObject page) {
        synchronized (pages) {
            pages.put(page);
        }
    }

    public void addEvent(JSONObject event) {
        synchronized (events) {
            events.put(event);
        }
    }

    /** Writes pages, events, header and payload to the cache file that restoreSession reads back. */
    public void persist(Context context) {
        JSONObject cache = new JSONObject();
        try {
            synchronized (pages) {
                cache.put("pr", new JSONArray(pages.toString()));
            }
            synchronized (events) {
                cache.put("ev", new JSONArray(events.toString()));
            }
            synchronized (header) {
                cache.put("he", new JSONObject(header.toString()));
            }
            cache.put("pyd", payloadData);
        } catch (JSONException ignored) { }
        FileUtils.writeFile(context, PathUtils.getFilePrefix(context) + StatsUtils.cacheSuffix, cache.toString());
    }

    /** Empties pages and events once a report holds them, and saves that. */
    public void clear(Context context) {
        synchronized (pages) {
            while (pages.length() > 0) pages.remove(0);
        }
        synchronized (events) {
            while (events.length() > 0) events.remove(0);
        }
        persist(context);
    }

    /** Stores the network history, so the next start adds its entry to it. */
    public void updateWifi(Context context) {
        synchronized (networkList) {
            FileUtils.writeFile(context, StatsUtils.historyFileName, networkList.toString());
        }
    }

    /** Reads the extra payload file into cacheJSON; empty when there is none. */
    public void loadFile(Context context) {
        String name = PathUtils.getFilePrefix(context) + "payload";
        cacheJSON = new JSONObject();
        if (context.getFileStreamPath(name).exists()) {
            try {
                cacheJSON = new JSONObject(FileUtils.readFile(context, name));
            } catch (JSONException ignored) { }
        }
    }

    /** The key of the open session: its start time. */
    public String getSessionKey() {
        return String.valueOf(Scheduler.getInstance().tracker.session.begin);
    }
}
