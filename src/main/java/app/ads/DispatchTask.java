package app.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.hardware.camera2.CameraAccessException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 根据 kind 执行对应的任务分支
 */
public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run(). Each branch casts owner, target and context to its own types,
     * so the constructor arguments must match the kind.
     */
    public final int kind;
    public final Object target;
    public final Object context;
    public final Object owner;

    /**
     * Kind 0 places the owner TextView as a 55dp square inside the group.
     */
    public DispatchTask(ViewGroup group, Activity activity, FloatingView floatingView) {
        this.kind = 0;
        this.target = group;
        this.context = activity;
        this.owner = floatingView;
    }

    public DispatchTask(Object owner, Object target, Object context, int i) {
        this.kind = i;
        this.owner = owner;
        this.target = target;
        this.context = context;
    }

    @Override
    public final void run() {
        int size;
        switch (this.kind) {
            case 0:
                View view = (View) this.target;
                int width = view.getWidth();
                int height = view.getHeight();
                Activity activity = (Activity) this.context;
                if (activity != null) {
                    // Converts 55dp to pixels, rounded to the nearest pixel. At density 2.0 this
                    // is 110.5, giving 110. Without an activity the size is 0.
                    size = (int) ((activity.getResources().getDisplayMetrics().density * 55.0f) + 0.5f);
                } else {
                    size = 0;
                }
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
                // The left margin is one sixth of the free width and the top margin five sixths of
                // the free height. With width 720, height 1280 and size 110, left is 101 and top
                // is 1170 * 5 / 6 = 975. Multiplying before dividing keeps the truncation to one
                // step.
                layoutParams.leftMargin = (width - size) / 6;
                layoutParams.topMargin = (height - size) * 5;
                layoutParams.topMargin /= 6;
                ((TextView) this.owner).setLayoutParams(layoutParams);
                break;
            case 1:
                // Kind 1 queues a click only while the report interval is positive.
                if (AdRuntime.getInstance().config.report.interval > 0) {
                    AdSender adSender = (AdSender) this.owner;
                    Context context = (Context) this.target;
                    ClickRecord clickRecord = (ClickRecord) this.context;
                    AdSender sharedSender = AdSender.instance;
                    adSender.getClass();
                    if (context != null && clickRecord != null) {
                        adSender.clickQueue = AdSender.prepareQueue(adSender.clickQueue, AdRuntime.getInstance().config.report.toJson());
                        if (adSender.clickQueue.length() != 0) {
                            JSONArray queue = adSender.clickQueue;
                            JSONObject firstEntry = null;
                            long startTime;
                            // The start time comes from the first queue entry's "s". A missing or
                            // unreadable value gives 0, and then nothing is queued or saved.
                            if (queue != null && queue.length() != 0) {
                                try {
                                    startTime = queue.getJSONObject(0).optLong("s");
                                } catch (Exception unused) {
                                    startTime = 0;
                                }
                            } else {
                                startTime = 0;
                            }
                            if (startTime > 0) {
                                JSONObject clickJson = null;
                                String encodedName = NameEncoder.instance.encode(1, clickRecord.name);
                                NameEncoder.instance.encode(2, clickRecord.className);
                                String sign = clickRecord.sign;
                                // A click with an empty sign is not queued, but the queue is still
                                // saved.
                                if (!TextUtils.isEmpty(sign)) {
                                    clickJson = new JSONObject();
                                    try {
                                        clickJson.put("n", encodedName);
                                        clickJson.put("t", clickRecord.time);
                                        clickJson.put("d", clickRecord.duration);
                                        // This is the offset from the queue's start time, clamped
                                        // at 0 so a click recorded earlier never yields a negative
                                        // value.
                                        long elapsed = clickRecord.timestamp - startTime;
                                        if (elapsed <= 0) {
                                            elapsed = 0;
                                        }
                                        clickJson.put("ps", elapsed);
                                        clickJson.put("at", 1);
                                        // Forces '.' as the separator whatever the default locale,
                                        // with one decimal digit, so 12.34 becomes "12.3".
                                        DecimalFormat decimalFormat = new DecimalFormat("0.0");
                                        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
                                        decimalFormatSymbols.setDecimalSeparator('.');
                                        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
                                        clickJson.put("xc", decimalFormat.format(clickRecord.clickX));
                                        clickJson.put("yc", decimalFormat.format(clickRecord.clickY));
                                        clickJson.put("xt", decimalFormat.format(clickRecord.targetX));
                                        clickJson.put("yt", decimalFormat.format(clickRecord.targetY));
                                        clickJson.put("py", RuntimeInfo.instance.getPy());
                                        clickJson.put("h5", 0);
                                        clickJson.put("sign", sign);
                                    } catch (Exception unused2) {
                                        clickJson = null;
                                    }
                                }
                                if (clickJson != null) {
                                    // Flushes first when isOverLimit rejects the new entry, so the
                                    // append goes into the queue as it stands after the flush.
                                    if (adSender.isOverLimit(clickJson.toString())) {
                                        adSender.flush(context);
                                    }
                                    JSONArray currentQueue = adSender.clickQueue;
                                    try {
                                        firstEntry = currentQueue.getJSONObject(0);
                                    } catch (Exception unused3) {
                                    }
                                    // Clicks live in the first entry's "p" array, which is created
                                    // on first use. If there is no first entry, the click is
                                    // dropped.
                                    JSONArray clicks = firstEntry != null ? firstEntry.optJSONArray("p") : null;
                                    if (clicks == null) {
                                        clicks = new JSONArray();
                                        clicks.put(clickJson);
                                        if (firstEntry != null) {
                                            try {
                                                firstEntry.put("p", clicks);
                                            } catch (Exception unused4) {
                                            }
                                        }
                                    } else {
                                        clicks.put(clickJson);
                                    }
                                }
                                adSender.save(context);
                            }
                        }
                    }
                }
                break;
            case 2:
                // Kind 2 centres the marker on the focus point, then notifies every listener that
                // autofocus has started.
                z4.n_2 callbacks = (z4.n_2) this.owner;
                o5.b markerLayout = callbacks.b.y;
                PointF focusPoint = (PointF) this.target;
                View marker = (View) markerLayout.a.get(1);
                if (marker != null) {
                    marker.clearAnimation();
                    // The offsets are truncated to whole pixels before being applied as
                    // translations.
                    float f = (int) (focusPoint.x - (marker.getWidth() / 2));
                    float f2 = (int) (focusPoint.y - (marker.getHeight() / 2));
                    marker.setTranslationX(f);
                    marker.setTranslationY(f2);
                }
                callbacks.b.getClass();
                // A CopyOnWriteArrayList lets listeners be added or removed during this loop
                // without a ConcurrentModificationException.
                for (z4.b listener : (CopyOnWriteArrayList<z4.b>) callbacks.b.r) {
                    listener.onAutoFocusStart(focusPoint);
                }
                break;
            case 3:
                // Kind 3 takes the flash value from target. In PREVIEW it sets o to OFF, applies
                // f0 and sends one capture, then sets o to the value in context and applies f0
                // again. Outside PREVIEW, i0() runs only when the first f0 reported a change.
                b5.s_2 engine = (b5.s_2) this.owner;
                a5.f_2 flash = (a5.f_2) this.target;
                boolean changed = engine.f0(engine.i0, flash);
                if (engine.d.f == j5.e_2.PREVIEW) {
                    engine.o = a5.f_2.OFF;
                    engine.f0(engine.i0, flash);
                    try {
                        ((b5.s_2) this.owner).h0.capture(((b5.s_2) this.owner).i0.build(), null, null);
                        engine.o = (a5.f_2) this.context;
                        engine.f0(engine.i0, flash);
                    } catch (CameraAccessException e) {
                        throw b5.s_2.m0(e);
                    }
                } else if (!changed) {
                    return;
                }
                engine.i0();
                break;
            case 4:
                // Kind 4 calls q() when e accepts the requested value. Otherwise it stores the
                // value from context in P.
                b5.v_2 videoEngine = (b5.v_2) this.owner;
                a5.e_2 requested = (a5.e_2) this.target;
                if (videoEngine.e(requested)) {
                    videoEngine.q();
                } else {
                    videoEngine.P = (a5.e_2) this.context;
                }
                break;
            case 5:
                // Kind 5 fills the result from target with the file from context and the owner's
                // current settings, then hands it to Y.
                b5.g0_2.e.a(1, "takeVideoSnapshot:", "running. isTakingVideo:", ((b5.v_2) this.owner).T());
                z4.q_2 videoResult = (z4.q_2) this.target;
                videoResult.e = (File) this.context;
                videoResult.a = true;
                videoResult.g = ((b5.v_2) this.owner).q;
                videoResult.h = ((b5.v_2) this.owner).r;
                videoResult.b = ((b5.v_2) this.owner).u;
                videoResult.l = ((b5.v_2) this.owner).U;
                videoResult.n = ((b5.v_2) this.owner).V;
                videoResult.i = ((b5.v_2) this.owner).R;
                videoResult.j = ((b5.v_2) this.owner).S;
                videoResult.k = ((b5.v_2) this.owner).T;
                t5.b previewSize = ((b5.v_2) this.owner).Q(4);
                HashMap map = t5.a_2.c;
                ((b5.v_2) this.owner).Y(videoResult, t5.a_2.a(previewSize.a, previewSize.b));
                break;
            // The default kind runs the descriptor's callable. If the returned task reports c()
            // true, completion is posted through the handler. Otherwise a listener bound to the
            // handler's executor d is registered on the task.
            default:
                try {
                    j5.d_2.e.a(1, ((j5.c_2) this.target).a.toUpperCase(), "- Executing.");
                    e2.g_2 task = (e2.g_2) ((j5.c_2) this.target).c.call();
                    n5.o_2 handler = (n5.o_2) this.context;
                    r0.b onComplete = new r0.b(19, this);
                    if (task.c()) {
                        handler.d(new e.k_2(onComplete, task, 28));
                        break;
                    } else {
                        e2.n_2 executor = handler.d;
                        e2.o_2 taskImpl = (e2.o_2) task;
                        e2.k_2 completeListener = new e2.k_2(executor, (e2.c_2) onComplete);
                        taskImpl.b.f(completeListener);
                        taskImpl.i();
                    }
                    break;
                } catch (Exception ex) {
                    // On failure it logs the error and forwards it when the d flag is set. It then
                    // fails the descriptor through b and removes the descriptor while holding the
                    // owner's d lock.
                    j5.d_2.e.a(1, ((j5.c_2) this.target).a.toUpperCase(), "- Finished with ERROR.", ex);
                    if (((j5.c_2) this.target).d) {
                        b5.g0_2.d(((b5.y_2) ((j5.d_2) this.owner).a).a, ex, false);
                    }
                    ((j5.c_2) this.target).b.a(ex);
                    synchronized (((j5.d_2) this.owner).d) {
                        j5.d_2.a((j5.d_2) this.owner, (j5.c_2) this.target);
                    }
                    break;
                }
        }
    }
}
