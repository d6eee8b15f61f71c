/*
 * Keeps the current usage session in memory, archives it into the shared StatsStore when it times
 * out or a new one starts, and builds and queues a JSON report of header, pages and events for
 * upload. onSessionTick decides when a gap ends a session and then calls flushSession. recordEvent
 * adds timed events to the session and mirrors it to a session file through saveSession.
 * restoreSession reloads the network history list, the cached report and any leftover session file
 * into the store, waits, and then flushes. Each flush given a context blanks that session file, so
 * restoreSession only finds sessions that were saved but not flushed.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import callback.AdCallback;
import util.StatsUtils;
import utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SessionTracker {
    /**
     * In-memory session that onSessionTick, recordEvent and flushSession read and reset;
     * saveSession serializes it to the session file.
     */
    public final SessionData session = new SessionData();
    /**
     * Raw HashMap from event type to EventCache, filled lazily by getCache.
     */
    public final HashMap eventCaches = new HashMap();
    /**
     * Byte length of the last session JSON written by saveSession, measured in the platform
     * default charset.
     */
    public int sentBytes = 0;
    public long lastTime = 0;
    /**
     * Session gap in milliseconds; a value of zero or less is replaced by 30000 on the next
     * onSessionTick.
     */
    public int timeout = 0;
    /**
     * Fallback launch time, copied into the session when a timed-out tick finds no launchTime set.
     */
    public long startTime = 0;
    /**
     * lastPage supplies the referer and name when flushSession runs with history set, and the
     * launch type that restoreSession passes; currentPage plays that role otherwise and for
     * onSessionTick.
     */
    public AdCallback lastPage;
    public AdCallback currentPage;
    public final EventCache pendingEvents = new EventCache();
    public final EventCache eventCache = new EventCache();
    public boolean sending = false;
    /**
     * Set to true by the only constructor, so flushSession posts an upload even when it starts no
     * new session.
     */
    public final boolean forceFlush;
    /**
     * Set at the end of restoreSession; once it is true, further restoreSession calls return at
     * once.
     */
    public boolean loaded = false;

    public SessionTracker() {
        forceFlush = true;
    }

    /**
     * Writes the session as JSON to the prefixed session file, the same file that flushSession
     * blanks and restoreSession reads back; nothing is written before a session has begun.
     */
    public final void saveSession(Context ctx) {
        if (session.begin <= 0) return;
        JSONObject json = session.getSessionData();
        String content = json.toString();
        sentBytes = content.getBytes().length;
        String fileName = PathUtils.getFilePrefix(ctx) + StatsUtils.sessionSuffix;
        FileUtils.writeFile(ctx, fileName, content);
    }

    /**
     * Returns one shared EventCache per type and creates it on the first request; later calls with
     * the same type get the same instance, and a null type is a valid HashMap key.
     */
    public final EventCache getCache(String eventType) {
        if (!eventCaches.containsKey(eventType)) eventCaches.put(eventType, new EventCache(eventType));
        return (EventCache) eventCaches.get(eventType);
    }

    /**
     * A gap between the last activity time and now that is longer than timeout ends the old
     * session. Example: lastTime 10000 and now 45000 give dt 35000, which is above the default
     * 30000, so the session is flushed.
     */
    public final void onSessionTick(Context context, long lastTime, long now, int flags, int eventType) {
        // A lastTime later than now gives a negative dt, which never exceeds the timeout.
        long dt = now - lastTime;
        // The default is stored back in the field, so this call and every later one compare
        // against 30000 instead of zero.
        if (timeout <= 0) timeout = 30000;

        if (dt > timeout) {
            // A lastTime of zero or less means there was no earlier activity to flush.
            // launchTime and flags are still set.
            if (lastTime > 0) {
                // For eventType 2 the session's eventTime is set so that flushSession archives it;
                // for example lastTime 10000 makes eventTime 10000, which is above zero, so the
                // session is added to the store as a page.
                if (2 == eventType) session.eventTime = lastTime;
                // Passing now as nowTime makes a positive now start a fresh session that begins at
                // now; with no current page the launch type is 0, so the referer comes from
                // StatsUtils.
                flushSession(context, now, false, false, (currentPage != null) ? currentPage.getLaunchType(context) : 0);
            }
            // After a flush with a positive now, launchTime is zero, so the new session takes
            // startTime here.
            if (session.launchTime <= 0) session.launchTime = startTime;
            session.flags = flags;
        }
    }

    /**
     * Archives the current session if it holds activity, starts a new one when nowTime is
     * positive, refreshes the shared header, builds a report from the header and the stored pages
     * and events, queues it, posts an upload task and blanks the session file. open is passed on
     * to StatsStore.fillPayload, and history picks lastPage over currentPage for the launch
     * referer.
     */
    public final void flushSession(Context context, long nowTime, boolean open, boolean history, int type) {
        Context appContext = context;
        // A session with recorded activity is archived; it is reset only when a new one starts.
        if (session.eventTime > 0) {
            StatsStore pageStore = StatsStore.instance;
            pageStore.addPage(session.getSessionData());
            pageStore.persist(context);
            // With nowTime zero the session keeps its other fields; eventTime is cleared on the
            // next line in either case, so the same activity is not archived twice.
            if (nowTime > 0) session.reset();
            session.eventTime = 0;
        }
        boolean newSession = nowTime > 0;
        // Example: nowTime 45000 gives a begin of 45000 and sq 0 in the header; nowTime 0 keeps
        // the old begin and sends sq 1.
        long beginTime = newSession ? nowTime : session.begin;

        String info = "";
        String referer = "";
        // With type 0 the referer comes from StatsUtils. Any other type takes name and referer
        // from lastPage when history is set, else from currentPage.
        if (type != 0) {
            if (history) {
                if (this.lastPage != null) {
                    info = TextUtils.isEmpty(this.lastPage.name) ? "" : this.lastPage.name;
                    referer = this.lastPage.getReferer();
                }
            } else if (this.currentPage != null) {
                info = TextUtils.isEmpty(this.currentPage.name) ? "" : this.currentPage.name;
                referer = this.currentPage.getReferer();
            }
        } else {
            referer = StatsUtils.getReferer(context);
            if (TextUtils.isEmpty(referer)) referer = "";
        }

        // 获取Launch-Object
        JSONObject launch = null;
        // launch stays null unless enhanced mode is on, and that also keeps it out of the header
        // and the new session below.
        if (SettingsHolder.enhanced) {
            try {
                launch = new JSONObject();
                launch.put("type", String.valueOf(type));
                launch.put("referer", referer == null ? "" : referer);
                launch.put("info", info == null ? "" : info);
                launch.put("content", "");
            } catch (Exception ignored) { }
        }
        // 清除session
        if (newSession) {
            // Every session field is cleared before begin and lastStart are set to nowTime, so the
            // new session starts with no events and a zero eventTime.
            session.begin = 0;
            session.eventTime = 0;
            session.launchTime = 0;
            session.endTime = 0;
            session.flags = 0;
            session.events.clear();
            if (session.begin <= 0) {
                session.begin = nowTime;
                session.lastStart = nowTime;
            }
            if (launch != null) session.launchData = launch;
        }
        // 获取HeaderJSON
        StatsStore store = StatsStore.instance;
        HeaderSource source = AppInfo.getInstance().headerSource;
        // A header source without a uid loads the header from scratch, while one that has a uid
        // only refreshes it; both write into the shared header under its lock.
        if (source != null) {
            synchronized (StatsStore.header) {
                if (TextUtils.isEmpty(source.uid)) {
                    source.load(context, StatsStore.header);
                } else {
                    source.refresh(context, StatsStore.header);
                }
            }
        }

        // without a uid nothing is reported
        if (source == null || !TextUtils.isEmpty(source.uid)) {
            JSONObject report = new JSONObject();
            synchronized (StatsStore.header) {
                long nowMillis = System.currentTimeMillis();
                boolean headerDone = false;
                try {
                    String at = StatsStore.header.optString("at");
                    String uid = StatsStore.header.optString("uid");
                    // The uid is compared with the last stored custom user id only when the
                    // header's at value is the string 0. A changed uid is written to uid_change,
                    // an unchanged one clears it, and the uid is then stored for the next
                    // comparison.
                    if (!TextUtils.isEmpty(at) && at.equals("0")) {
                        if (!uid.equals(context.getSharedPreferences("__Baidu_Stat_SDK_SendRem", Context.MODE_PRIVATE)
                                .getString("last_custom_userid", ""))) {
                            StatsStore.header.put("uid_change", uid);
                        } else {
                            StatsStore.header.put("uid_change", "");
                        }
                        AppInfo.saveCustomUserId(context, uid);
                    }
                    // t is the report time, sq shows whether this flush started a session (0) or
                    // not (1), ss is the session begin, and wl2 is the network list that
                    // restoreSession builds.
                    StatsStore.header.put("t", nowMillis);
                    StatsStore.header.put("sq", newSession ? 0 : 1);
                    StatsStore.header.put("ss", beginTime);
                    synchronized (store.networkList) {
                        StatsStore.header.put("wl2", store.networkList);
                    }
                    StatsStore.header.put("sign", AppInfo.getSign());
                    JSONObject header = StatsStore.header;
                    // launch is added only when both the header and launch have fields, so a flush
                    // without launch leaves any launch value already in the header unchanged.
                    if (header != null && header.length() != 0 && launch != null && launch.length() != 0) {
                        try {
                            header.put("launch", launch);
                        } catch (Exception ignored) { }
                    }
                    // Payload-JSON填充header、Launch
                    report.put("he", StatsStore.header);
                    // headerDone stays false if any put above throws, and then no report is built
                    // or queued for this flush.
                    headerDone = true;
                } catch (Exception ignored) { }

                if (headerDone) {
                    // The pages lock is taken before the events lock; any other code that holds
                    // both must take them in the same order to avoid deadlock.
                    synchronized (store.pages) {
                        try {
                            // pr and ev carry the stored pages and events, ex is always an empty
                            // array, and pyd is the current payload string.
                            report.put("pr", store.pages);
                            synchronized (store.events) {
                                report.put("ev", store.events);
                                report.put("ex", new JSONArray());
                                report.put("pyd", StatsStore.payloadData);

                                StatsStore.fillPayload(context, report, open);
                                // PayLoad-String
                                String content = report.toString();
                                // The whole report, with every stored page and event, is queued as
                                // a single string.
                                UploadQueue.instance.enqueue(context, content, false);
                                store.updateWifi(context);
                                // Only the first successful report runs this block: it clears the
                                // payload, loads the store file, then sets the payload to the
                                // cache JSON text, or to empty when that cache is null or has no
                                // fields.
                                if (!store.initialized) {
                                    store.initialized = true;
                                    StatsStore.setPayloadData("");
                                    store.loadFile(context);

                                    JSONObject cache = store.cacheJSON;
                                    StatsStore.setPayloadData(cache != null && cache.length() > 0 ? cache.toString() : "");
                                }
                            }
                        } catch (JSONException ignored) { }
                    }
                }
            }
        }
        // Because forceFlush is always true, an upload task is posted on the queue's handler
        // whenever a context is given; with a null context appContext stays null and nothing is
        // posted.
        if (newSession || forceFlush) {
            UploadQueue queue = UploadQueue.instance;
            if (context != null) {
                appContext = context.getApplicationContext();
            }
            if (appContext != null) {
                queue.handler.post(new UploadTask(queue, appContext, 0));
            }
        }
        if (context != null) {
            // The session file is replaced with an empty JSON object, and restoreSession treats
            // that object as nothing to restore.
            String emptySession = new JSONObject().toString();
            FileUtils.writeFile(context, PathUtils.getFilePrefix(context) + StatsUtils.sessionSuffix, emptySession);
        }
    }

    /**
     * Records an event only when page and lastPage are both non-empty and equal. The duration is
     * toTime minus fromTime; for example 4000 and 1000 give 3000. In enhanced mode the record
     * joins the session's events. The session is then marked active and saved to file, and the
     * store is persisted if its cache is non-empty.
     */
    public final void recordEvent(Context ctx, String page, String lastPage, long fromTime, long toTime, String category, String action, String label, boolean hasTime, boolean hasKey) {
        if(TextUtils.isEmpty(page)||TextUtils.isEmpty(lastPage)||!page.equals(lastPage)) return;
        String sessionKey = StatsStore.instance.getSessionKey();
        EventRecord eventRecord = new EventRecord(category,action,label,toTime - fromTime,fromTime,hasTime,hasKey,sessionKey);

        ArrayList events = session.events;
        try {
            if (SettingsHolder.enhanced && events != null) {
                int size = events.size();
                if(size!=0) {
                    EventRecord lastEventRecord = (EventRecord)events.get(size-1);
                    // When the last record and the new one share a non-empty key but differ in
                    // isEnd, they form a pair: if the last record has isEnd set it absorbs the new
                    // one through merge, and otherwise the new record is neither merged nor added.
                    // Any other pair appends the new record.
                    if(!TextUtils.isEmpty(lastEventRecord.key)&&!TextUtils.isEmpty(eventRecord.key)&&lastEventRecord.key.equals(eventRecord.key)&&lastEventRecord.isEnd != eventRecord.isEnd){
                        if(lastEventRecord.isEnd){
                            lastEventRecord.merge(eventRecord);
                        }
                    }else{
                        events.add(eventRecord);
                    }
                }else{
                    events.add(eventRecord);
                }
            }
        } catch (Exception ignored) { }
        // This is set even outside enhanced mode, so the next flush archives the session.
        session.eventTime = toTime;
        saveSession(ctx);
        StatsStore store = StatsStore.instance;
        JSONObject cache = store.cacheJSON;
        // The store is persisted only when its cache JSON has at least one field.
        if (!TextUtils.isEmpty(cache != null && cache.length() > 0 ? cache.toString() : ""))
            store.persist(ctx);
    }

    /**
     * Reloads the network history list, restores cached pages, events, header and payload from the
     * prefixed cache file, and moves any leftover session file into the store as a page. It then
     * reloads the header, waits three seconds and flushes with history set, so lastPage supplies
     * the referer. Each file step is skipped when ctx is null or the file is absent.
     */
    public final void restoreSession(Context ctx, long nowTime, boolean fromApplication) {
        if (this.loaded) return;
        StatsStore store = StatsStore.instance;
        if (ctx != null) {
            String historyName = StatsUtils.historyFileName;
            if (ctx.getFileStreamPath(historyName).exists()) {
                String content = FileUtils.readFile(ctx, historyName);
                try {
                    JSONArray list = new JSONArray(content);
                    int length = list.length();
                    // 只保留最近10条
                    if (length >= 10) {
                        JSONArray trimmed = new JSONArray();
                        for (int i = length - 10; i < length; i++) {
                            trimmed.put(list.get(i));
                        }
                        list = trimmed;
                    }
                    String entry = PathUtils.getNetworkEntry(ctx);
                    if (!TextUtils.isEmpty(entry)) {
                        list.put(entry);
                    }
                    synchronized (store.networkList) {
                        // The list object is replaced under the old list's lock; flushSession
                        // later puts it into the header as wl2.
                        store.networkList = list;
                    }
                } catch (JSONException ignored) { }
            }
        }
        if (ctx != null) {
            String cacheName = PathUtils.getFilePrefix(ctx) + StatsUtils.cacheSuffix;
            if (ctx.getFileStreamPath(cacheName).exists()) {
                String content = FileUtils.readFile(ctx, cacheName);
                if (!TextUtils.isEmpty(content)) {
                    JSONObject cache = null;
                    try {
                        cache = new JSONObject(content);
                    } catch (Exception ignored) { }
                    if (cache != null) {
                        long nowMillis = System.currentTimeMillis();
                        // 丢弃超过7天的记录
                        try {
                            // Pages, events, header and payload each have their own try block, so
                            // a failure in one still lets the others run; a page without s or an
                            // event without t throws and stops the rest of its own array.
                            JSONArray pages = cache.getJSONArray("pr");
                            if (pages != null) {
                                for (int i = 0; i < pages.length(); i++) {
                                    JSONObject pageJson = pages.getJSONObject(i);
                                    // Example: an entry stamped eight days before now is older
                                    // than a week and is dropped, while one from six days ago is
                                    // added.
                                    if (nowMillis - pageJson.getLong("s") <= DateUtils.WEEK_IN_MILLIS) {
                                        store.addPage(pageJson);
                                    }
                                }
                            }
                        } catch (Exception ignored) { }
                        try {
                            JSONArray events = cache.getJSONArray("ev");
                            if (events != null) {
                                for (int i = 0; i < events.length(); i++) {
                                    JSONObject eventJson = events.getJSONObject(i);
                                    if (nowMillis - eventJson.getLong("t") <= DateUtils.WEEK_IN_MILLIS) {
                                        store.addEvent(eventJson);
                                    }
                                }
                            }
                        } catch (Exception ignored) { }
                        try {
                            JSONObject header = cache.getJSONObject("he");
                            if (header != null) {
                                synchronized (StatsStore.header) {
                                    // The cached header replaces the shared one outright instead
                                    // of being merged into it.
                                    StatsStore.header = header;
                                }
                            }
                        } catch (Exception ignored) { }
                        try {
                            String payload = cache.optString("pyd");
                            StatsStore.payloadData = TextUtils.isEmpty(payload) ? "" : payload;
                        } catch (Exception ignored) { }
                    }
                }
            }
        }
        if (ctx != null) {
            String sessionName = PathUtils.getFilePrefix(ctx) + StatsUtils.sessionSuffix;
            if (ctx.getFileStreamPath(sessionName).exists()) {
                String content = FileUtils.readFile(ctx, sessionName);
                if (!TextUtils.isEmpty(content)) {
                    // The file is blanked before its content is added as a page, so the same saved
                    // session is not restored again on a later run.
                    FileUtils.writeFile(ctx, sessionName, new JSONObject().toString());
                    if (!TextUtils.isEmpty(content) && !content.equals(new JSONObject().toString())) {
                        try {
                            store.addPage(new JSONObject(content));
                        } catch (JSONException ignored) { }
                    }
                    // The store is persisted whenever the session file had content, even when that
                    // content was only an empty object.
                    store.persist(ctx);
                }
            }
        }
        synchronized (StatsStore.header) {
            AppInfo.getInstance().headerSource.load(ctx, StatsStore.header);
        }
        try {
            // Blocks the calling thread for 3000 ms before the flush; RestoreTask runs this method
            // on whatever thread executes it.
            Thread.sleep(3000L);
        } catch (Exception ignored) { }
        // The launch type comes from lastPage, which matches history being true; without a
        // lastPage, type 0 takes the referer from StatsUtils.
        flushSession(ctx, nowTime, fromApplication, true, this.lastPage != null ? this.lastPage.getLaunchType(ctx) : 0);
        this.loaded = true;
    }
}
