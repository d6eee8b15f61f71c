/*
 * Converts a list of records into JSON on a background thread, adds the JSON to one of the
 * sender's in-memory arrays, then asks the sender to save. Kind 0 treats the list as page visits
 * and appends them to pageQueue. Any other kind treats the list as element records: each one is
 * merged into the matching entry of elementQueue when isSameElement finds one, and appended
 * otherwise. In both branches isOverLimit checks the batch's JSON before it joins the queue, and
 * flush runs first when that check is true. Nothing runs when the context or the list is null or
 * the list is empty.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import util.StatsUtils;

/**
 * 后台任务：把一批记录转换成 JSON，合并到发送器的内存数组并保存
 */
public final class BatchSaveTask implements Runnable {
    public final AdSender sender;
    public final Context context;
    /**
     * Selects the branch in run: 0 for page visits, any other value for element records.
     */
    public final int kind;
    /**
     * Raw list whose elements are cast to PageVisit or ElementRecord according to kind, so an
     * element of the wrong type throws ClassCastException during run.
     */
    public final ArrayList items;

    public BatchSaveTask(AdSender sender, Context context, ArrayList items, int kind) {
        this.kind = kind;
        this.sender = sender;
        this.context = context;
        this.items = items;
    }

    @Override
    public final void run() {
        ArrayList list = this.items;
        Context context = this.context;
        AdSender adSender = this.sender;
        switch (this.kind) {
            case 0:
                // Dereferences the sender, so a null sender fails here with NullPointerException
                // before any work is done.
                adSender.getClass();
                if (context != null && list != null && list.size() != 0) {
                    JSONArray batch = new JSONArray();
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        PageVisit visit = (PageVisit) it.next();
                        String encodedName = NameEncoder.instance.encode(2, visit.name);
                        JSONObject item = new JSONObject();
                        try {
                            // Keys are short: name holds the name after NameEncoder mode 2, s and
                            // e hold the start and end times, and user is 1 or 0 from byUser.
                            item.put("name", encodedName);
                            item.put("s", visit.startTime);
                            item.put("e", visit.endTime);
                            item.put("user", visit.byUser ? 1 : 0);
                        } catch (Exception ignored) {
                            // A failed put drops only this visit, and the loop goes on with the
                            // rest of the list.
                            item = null;
                        }
                        if (item != null) {
                            batch.put(item);
                        }
                    }
                    // An empty batch, or a sender without pageQueue, skips the append, but the
                    // save call below still runs.
                    if (adSender.pageQueue != null && batch.length() != 0) {
                        // The size check runs on the whole batch's JSON text, and flush happens
                        // before any item is appended, so the new items go into the queue as it
                        // stands after flushing.
                        if (adSender.isOverLimit(batch.toString())) {
                            adSender.flush(context);
                        }
                        // The queue is read again after flush instead of reusing an earlier
                        // reference, and it is null-checked again before use.
                        JSONArray queue = adSender.pageQueue;
                        if (queue != null) {
                            try {
                                // An exception partway through stops the copy, and the items
                                // appended before it stay in the queue.
                                for (int i = 0; i < batch.length(); i++) {
                                    queue.put(batch.getJSONObject(i));
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    // Save runs whenever the inputs are valid, even when no item was added.
                    adSender.save(context);
                }
                break;
            default:
                adSender.getClass();
                if (context != null && list != null && list.size() != 0) {
                    JSONArray batch = new JSONArray();
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        ElementRecord record = (ElementRecord) it.next();
                        NameEncoder encoder = NameEncoder.instance;
                        String encodedPage = encoder.encode(1, record.page);
                        String encodedName = encoder.encode(2, record.name);
                        String path = StatsUtils.joinPath(record.path);
                        // The sign is computed from the record's identifying fields. An empty sign
                        // means the record is skipped and never reaches the batch.
                        String sign = ElementRecord.sign(record.id, record.page, record.path, record.title, record.index, record.name, record.byUser);
                        JSONObject item = null;
                        if (!TextUtils.isEmpty(sign)) {
                            item = new JSONObject();
                            try {
                                item.put("id", record.id);
                                item.put("d", record.detail);
                                item.put("p", encodedPage);
                                item.put("path", path);
                                Object extras = record.extras;
                                // Null or empty extras are stored as an empty string, so each item
                                // that builds without error has a v5 key.
                                if (extras == null || record.extras.length() == 0) {
                                    extras = "";
                                }
                                item.put("v5", extras);
                                item.put("title", record.title);
                                item.put("content", record.content);
                                item.put("index", record.index);
                                item.put("n", encodedName);
                                item.put("user", record.byUser ? 1 : 0);
                                item.put("c", record.count);
                                item.put("t", record.time);
                                item.put("ps", record.elapsed);
                                item.put("sign", sign);
                            } catch (Exception ignored) {
                                item = null;
                            }
                        }
                        if (item != null) {
                            batch.put(item);
                        }
                    }
                    // Same guard as the page branch: an empty batch or a missing elementQueue
                    // skips the merge but still saves.
                    if (adSender.elementQueue != null && batch.length() != 0) {
                        // Flush runs before the merge, so the search below only sees entries that
                        // remain after flushing.
                        if (adSender.isOverLimit(batch.toString())) {
                            adSender.flush(context);
                        }
                        JSONArray queue = adSender.elementQueue;
                        if (queue != null) {
                            try {
                                for (int i = 0; i < batch.length(); i++) {
                                    JSONObject incoming = batch.getJSONObject(i);
                                    // Null or empty incoming objects are skipped without
                                    // searching.
                                    if (incoming != null && incoming.length() != 0) {
                                        // 查找队列中相同的元素，找到则合并，否则追加
                                        JSONObject existing;
                                        // Linear search for the first queue entry that
                                        // isSameElement accepts; when none matches, the loop ends
                                        // with existing set to null. Items appended earlier in
                                        // this same loop are also searched, so two matching
                                        // records in one batch end up merged into one entry.
                                        int j = 0;
                                        while (true) {
                                            if (j < queue.length()) {
                                                existing = queue.getJSONObject(j);
                                                // Empty entries already in the queue are never
                                                // chosen as a match.
                                                if (existing != null && existing.length() != 0 && AdSender.isSameElement(existing, incoming)) {
                                                    break;
                                                }
                                                j++;
                                            } else {
                                                existing = null;
                                                break;
                                            }
                                        }
                                        if (existing == null) {
                                            queue.put(incoming);
                                        } else {
                                            AdSender.mergeElement(existing, incoming);
                                        }
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    adSender.save(context);
                }
                break;
        }
    }
}
