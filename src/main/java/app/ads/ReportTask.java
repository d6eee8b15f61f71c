/*
 * Builds one report event from the constructor's values, appends it to the sender's eventQueue and
 * saves. It goes on only if the configured report interval is positive. It joins the stats into a
 * path, turns the events array into a page path string, encodes the url and referer, and passes
 * everything to ReportJson.buildEvent. As in the batch tasks, flush runs before the append when
 * isOverLimit flags the event.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.StatsUtils;

/**
 * 在后台构建上报事件，写入发送器的事件队列并保存
 */
public final class ReportTask implements Runnable {
    public final String name;
    public final Context context;
    public final AdSender sender;
    public final long timestamp;
    public final String url;
    public final JSONArray stats;
    public final String referer;
    public final JSONArray events;
    public final String channel;
    public final Map params;
    public final boolean enabled;
    public final JSONObject extra;
    public final String signature;
    public final JSONArray attachments;
    public final String tag;
    public final int version;
    public final String key;

    public ReportTask(AdSender sender, Context context, String name, String key, long timestamp, String url, JSONArray stats, String referer, JSONArray events, String channel, Map params, boolean enabled, JSONObject extra, String signature, JSONArray attachments) {
        this.sender = sender;
        this.context = context;
        // The tag and version are fixed here as an empty tag and 1; the constructor does not take
        // them.
        this.tag = "";
        this.name = name;
        this.key = key;
        this.version = 1;
        this.timestamp = timestamp;
        this.url = url;
        this.stats = stats;
        this.referer = referer;
        this.events = events;
        this.channel = channel;
        this.params = params;
        this.enabled = enabled;
        this.extra = extra;
        this.signature = signature;
        this.attachments = attachments;
    }

    @Override
    public final void run() {
        long interval = AdRuntime.getInstance().config.report.interval;
        if (interval <= 0) {
            return;
        }
        AdSender adSender = this.sender;
        Context context = this.context;
        // Dereferences the sender so a null sender throws before any work.
        adSender.getClass();
        String statsPath = StatsUtils.joinPath(this.stats);
        JSONArray events = this.events;
        String eventPath = "";
        if (events != null && events.length() != 0) {
            StringBuilder sb = new StringBuilder();
            // 任一事件解析失败时整个路径置空
            try {
                for (int i = 0; i < events.length(); i++) {
                    JSONObject event = (JSONObject) events.get(i);
                    String page = event.getString("p");
                    String alias = (String) PageAliases.instance.aliases.get(page);
                    String pageName = TextUtils.isEmpty(alias) ? NameEncoder.instance.encode(0, page) : alias;
                    // Each event adds /name[i], plus #d when d is non-empty. The page name comes
                    // from PageAliases if it has an alias, and otherwise p is encoded in mode 0.
                    // For events {p: A, i: 2, d: x} and {p: B, i: 0} with no aliases, the text is
                    // /encA[2]#x/encB[0], where encA and encB are the encoded names.
                    sb.append("/" + (pageName != null ? pageName : "") + "[" + event.getString("i") + "]");
                    String detail = event.optString("d");
                    if (!TextUtils.isEmpty(detail)) {
                        sb.append("#" + detail);
                    }
                }
                eventPath = sb.toString();
            } catch (Exception ignored) {
                eventPath = "";
            }
        }
        String encodedUrl = NameEncoder.instance.encode(1, this.url);
        // Null encodings become empty strings, so buildEvent never receives a null url or referer
        // from here.
        String url = encodedUrl != null ? encodedUrl : "";
        String encodedReferer = NameEncoder.instance.encode(1, this.referer);
        String referer = encodedReferer != null ? encodedReferer : "";
        JSONObject report = ReportJson.buildEvent(interval, this.tag, this.name, this.key, this.version, this.timestamp, 0L, null, null, url, referer, this.channel, 3, this.params, statsPath, eventPath, this.enabled, this.extra, this.signature, this.attachments);
        // The size check runs on the event's text before np is added.
        if (adSender.isOverLimit(report.toString())) {
            adSender.flush(context);
        }
        try {
            // Each event gets np set to an empty string. A JSONException here is only printed, and
            // the event is still appended.
            report.put("np", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ReportJson.append(adSender.eventQueue, report);
        adSender.save(context);
    }
}
