/*
 * One Runnable that does one of several unrelated jobs chosen by kind, with its three Object
 * fields cast to different types in each branch. Kind 0 sizes and places a view inside a parent.
 * Kind 1 adds a click record to the sender's click queue. Kind 2 moves a focus marker and notifies
 * camera listeners, kinds 3 to 5 act on a camera controller or engine, and any other kind runs an
 * orchestrator job. The first constructor fixes kind 0. The second lets the caller choose the
 * kind, so its argument order must match the casts in the chosen branch.
 */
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

import org.json.JSONArray;
import org.json.JSONObject;

import app.camera.CameraListener;
import app.camera.FocusListener;
import app.camera.MarkerLayout;
import app.camera.VideoResultStub;
import app.controls.Facing;
import app.controls.FlashMode;
import app.engine.AdState;
import app.engine.CameraController;
import app.engine.CameraOrchestrator;
import app.engine.CameraState;
import app.engine.EngineJob;
import app.engine.WorkerHandler;
import app.tasks.CompletionCallback;
import app.tasks.LockHolder;
import app.tasks.Task;
import app.tasks.TaskExecutor;
import size.AspectRatio;
import size.Size;

/**
 * 根据 kind 执行对应的任务分支
 */
public final class DispatchTask implements Runnable {
    public final int kind;
    /**
     * Its type depends on kind: the parent View for 0, a Context for 1, a PointF for 2, the old
     * FlashMode for 3, the requested Facing for 4, a VideoResultStub for 5 and an EngineJob
     * otherwise.
     */
    public final Object target;
    /**
     * Activity for 0, ClickRecord for 1, the new FlashMode for 3, the fallback Facing for 4, the
     * output File for 5 and a WorkerHandler for the default kind.
     */
    public final Object context;
    /**
     * The view being placed for 0 (cast to TextView), AdSender for 1, FocusListener for 2,
     * CameraController for 3, AdState for 4 and 5, and CameraOrchestrator in the default kind's
     * error path.
     */
    public final Object owner;

    /**
     * The FloatingView passed here is stored as owner and later cast to TextView, so it must be
     * one.
     */
    public DispatchTask(ViewGroup group, Activity activity, FloatingView floatingView) {
        this.kind = 0;
        this.target = group;
        this.context = activity;
        this.owner = floatingView;
    }

    /**
     * Argument order is owner, target, context and then kind, which differs from the field order
     * in the kind 0 constructor.
     */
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
                    // 55 dp converted to pixels with rounding: a density of 3.0 gives (int)(165 +
                    // 0.5) = 165. Without an activity the size is 0.
                    size = (int) ((activity.getResources().getDisplayMetrics().density * 55.0f) + 0.5f);
                } else {
                    size = 0;
                }
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
                // The left margin is one sixth of the free width: a parent 1080 wide with size 165
                // gives (1080 - 165) / 6 = 152.
                layoutParams.leftMargin = (width - size) / 6;
                // The top margin is five sixths of the free height. Multiplying before dividing
                // keeps integer division from losing more: a parent 1920 tall gives (1920 - 165) *
                // 5 = 8775, then 8775 / 6 = 1462.
                layoutParams.topMargin = (height - size) * 5;
                layoutParams.topMargin /= 6;
                ((TextView) this.owner).setLayoutParams(layoutParams);
                break;
            case 1:
                // Nothing happens, and nothing is saved, unless the configured report interval is
                // positive.
                if (AdRuntime.getInstance().config.report.interval > 0) {
                    AdSender adSender = (AdSender) this.owner;
                    Context context = (Context) this.target;
                    ClickRecord clickRecord = (ClickRecord) this.context;
                    AdSender sharedSender = AdSender.instance;
                    adSender.getClass();
                    if (context != null && clickRecord != null) {
                        // prepareQueue receives the current queue and the report config as JSON.
                        // The branch goes on only if the queue it returns is non-empty.
                        adSender.clickQueue = AdSender.prepareQueue(adSender.clickQueue, AdRuntime.getInstance().config.report.toJson());
                        if (adSender.clickQueue.length() != 0) {
                            JSONArray queue = adSender.clickQueue;
                            JSONObject firstEntry = null;
                            long startTime;
                            if (queue != null && queue.length() != 0) {
                                try {
                                    // The first queue entry's s value serves as the start time. A
                                    // missing or unreadable value, or one that is not positive,
                                    // ends the branch without adding the click or saving.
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
                                if (!TextUtils.isEmpty(sign)) {
                                    clickJson = new JSONObject();
                                    try {
                                        clickJson.put("n", encodedName);
                                        clickJson.put("t", clickRecord.time);
                                        clickJson.put("d", clickRecord.duration);
                                        // ps is the click's offset from that start, clamped at 0:
                                        // a timestamp of 5000 with start 3000 gives 2000, and a
                                        // timestamp of 2000 gives 0.
                                        long elapsed = clickRecord.timestamp - startTime;
                                        if (elapsed <= 0) {
                                            elapsed = 0;
                                        }
                                        clickJson.put("ps", elapsed);
                                        clickJson.put("at", 1);
                                        // One decimal place with a fixed dot separator, so a
                                        // locale that uses commas still writes 12.5 and not 12,5.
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
                                    // Only this click's JSON is size-checked. The queue is read
                                    // again after any flush.
                                    if (adSender.isOverLimit(clickJson.toString())) {
                                        adSender.flush(context);
                                    }
                                    JSONArray currentQueue = adSender.clickQueue;
                                    try {
                                        // The click is stored inside the first queue entry's p
                                        // array, not as a queue item of its own. A failure here
                                        // leaves firstEntry null.
                                        firstEntry = currentQueue.getJSONObject(0);
                                    } catch (Exception unused3) {
                                    }
                                    JSONArray clicks = firstEntry != null ? firstEntry.optJSONArray("p") : null;
                                    // When p is absent a new array is created, but it is attached
                                    // only when a first entry exists.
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
                                // Save runs once the start time is positive, whether or not the
                                // click was added.
                                adSender.save(context);
                            }
                        }
                    }
                }
                break;
            case 2:
                FocusListener callbacks = (FocusListener) this.owner;
                MarkerLayout markerLayout = callbacks.cameraView.markerLayout;
                PointF focusPoint = (PointF) this.target;
                // Marker slot 1 is moved so its centre sits on the focus point: a marker 100 wide
                // at x 500 gets translation 450. A missing marker is skipped, but listeners are
                // still notified.
                View marker = markerLayout.markers.get(1);
                if (marker != null) {
                    marker.clearAnimation();
                    float translationX = (int) (focusPoint.x - (marker.getWidth() / 2));
                    float translationY = (int) (focusPoint.y - (marker.getHeight() / 2));
                    marker.setTranslationX(translationX);
                    marker.setTranslationY(translationY);
                }
                // Each registered listener receives onAutoFocusStart with the same point.
                for (CameraListener listener : callbacks.cameraView.listeners) {
                    listener.onAutoFocusStart(focusPoint);
                }
                break;
            case 3:
                // Kind 3 takes the old flash value from target. In PREVIEW it sets the flash to
                // OFF, applies it and sends one capture, then sets the flash to the value in
                // context and applies it again. Outside PREVIEW, the request is applied only when
                // the first applyFlash reported a change.
                CameraController engine = (CameraController) this.owner;
                FlashMode oldFlash = (FlashMode) this.target;
                boolean changed = engine.applyFlash(engine.requestBuilder, oldFlash);
                if (engine.orchestrator.currentState == CameraState.PREVIEW) {
                    engine.flash = FlashMode.OFF;
                    engine.applyFlash(engine.requestBuilder, oldFlash);
                    try {
                        engine.session.capture(engine.requestBuilder.build(), null, null);
                        engine.flash = (FlashMode) this.context;
                        engine.applyFlash(engine.requestBuilder, oldFlash);
                    } catch (CameraAccessException e) {
                        // If capture throws, engine.flash stays OFF and applyRequest is not
                        // reached.
                        throw CameraController.createCameraException(e);
                    }
                } else if (!changed) {
                    return;
                }
                // Reached every time in PREVIEW, and outside PREVIEW only when the first
                // applyFlash returned true.
                engine.applyRequest();
                break;
            case 4:
                // Kind 4 restarts the engine when it accepts the requested facing. Otherwise it
                // puts back the facing from context.
                AdState cameraEngine = (AdState) this.owner;
                Facing requested = (Facing) this.target;
                if (cameraEngine.accepts(requested)) {
                    cameraEngine.restart();
                } else {
                    cameraEngine.facing = (Facing) this.context;
                }
                break;
            case 5:
                // Kind 5 fills the result from target with the file from context and the owner's
                // current settings, then hands it to takeVideoSnapshot.
                AdState.logger.log(1, "takeVideoSnapshot:", "running. isTakingVideo:", ((AdState) this.owner).isTakingVideo());
                VideoResultStub videoResult = (VideoResultStub) this.target;
                videoResult.file = (File) this.context;
                videoResult.snapshot = true;
                videoResult.g = ((AdState) this.owner).q;
                videoResult.h = ((AdState) this.owner).r;
                videoResult.b = ((AdState) this.owner).u;
                videoResult.l = ((AdState) this.owner).U;
                videoResult.n = ((AdState) this.owner).V;
                videoResult.i = ((AdState) this.owner).R;
                videoResult.j = ((AdState) this.owner).S;
                videoResult.k = ((AdState) this.owner).T;
                // The preview stream size from getPreviewStreamSize(4) supplies the width and
                // height that become the snapshot's aspect ratio.
                Size previewSize = ((AdState) this.owner).getPreviewStreamSize(4);
                ((AdState) this.owner).takeVideoSnapshot(videoResult, AspectRatio.of(previewSize.width, previewSize.height));
                break;
            // The default kind runs the job's callable. If the returned task reports isComplete()
            // true, completion is posted through the handler. Otherwise a listener bound to the
            // handler's executor is registered on the task.
            default:
                try {
                    CameraOrchestrator.logger.log(1, ((EngineJob) this.target).name.toUpperCase(), "- Executing.");
                    // The callable runs on whatever thread executes this Runnable. Any exception
                    // from it or from the steps after it goes to the catch below.
                    Task task = (Task) ((EngineJob) this.target).callable.call();
                    WorkerHandler handler = (WorkerHandler) this.context;
                    // The same callback, built around this Runnable, serves both the immediate
                    // path and the deferred completion path.
                    CompletionCallback onComplete = new CompletionCallback(19, this);
                    if (task.isComplete()) {
                        handler.run(new app.runner.DispatchTask(onComplete, task, 28));
                        break;
                    } else {
                        TaskExecutor executor = handler.executor;
                        app.tasks.AdRuntime taskImpl = (app.tasks.AdRuntime) task;
                        LockHolder completeListener = new LockHolder(executor, onComplete);
                        // The listener is enqueued before flushIfComplete runs, so it is already
                        // in the queue when that check happens.
                        taskImpl.listenerQueue.enqueue(completeListener);
                        taskImpl.flushIfComplete();
                    }
                    break;
                } catch (Exception ex) {
                    // On failure it logs the error and forwards it when dispatchErrors is set. It
                    // then fails the job's task and removes the job while holding the
                    // orchestrator's lock.
                    CameraOrchestrator.logger.log(1, ((EngineJob) this.target).name.toUpperCase(), "- Finished with ERROR.", ex);
                    if (((EngineJob) this.target).dispatchErrors) {
                        AdState.reportError(((AdState) ((CameraOrchestrator) this.owner).engine).callback, ex, false);
                    }
                    ((EngineJob) this.target).task.setException(ex);
                    synchronized (((CameraOrchestrator) this.owner).lock) {
                        CameraOrchestrator.remove((CameraOrchestrator) this.owner, (EngineJob) this.target);
                    }
                    break;
                }
        }
    }
}
