/*
 * Runs one small job chosen by an integer type code. Each case reads the generic target and
 * payload fields as the classes it needs. The jobs cover PDF page loading and result delivery,
 * task listener wiring and completion callbacks, camera events fanned out to listeners, legacy and
 * camera2 parameter updates, video start and error handling. Some cases chain: case 4 loads pages
 * and posts a new task of type 2 or 3 to the UI thread with itself as target, so those cases reach
 * the loader or activity back through that outer task. Any type code not listed counts down a
 * CountDownLatch held in the payload.
 */
package app.runner;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.location.Location;
import android.util.Log;

import app.camera.CameraException;
import app.camera.CameraListener;
import app.camera.CameraLogger;
import app.camera.CameraOptions;
import app.camera.FocusListener;
import app.camera.PictureResult;
import app.camera.PictureResultStub;
import app.camera.SnapshotTask;
import app.camera.VideoResult;
import app.camera.VideoResultStub;
import app.controls.FlashMode;
import app.controls.HdrMode;
import app.controls.WhiteBalanceMode;
import app.core.AppGlobals;
import app.engine.AdState;
import app.engine.CameraController;
import app.engine.CameraFragment;
import app.frame.Frame;
import app.frame.FrameProcessor;
import app.ads.OptionList;
import app.lifecycle.AdLoadListener;
import app.lifecycle.PageExtractTask;
import http.HttpClient;
import app.pdf.PageLoader;
import app.sdk.SdkSingleton;
import app.tasks.AdRuntime;
import app.tasks.CompletionListener;
import app.tasks.FailureListener;
import app.tasks.LockHolder;
import app.tasks.SuccessListener;
import app.tasks.Task;
import app.tasks.TaskExecutionException;
import app.tasks.TaskExecutor;
import app.tasks.TaskExecutors;
import app.video.FullVideoRecorder;
import app.video.VideoRecorder;
import app.wrappers.ActivityWrapper;

import com.bytedance.sdk.component.utils.sg;
import com.example.magictools.PDFDetailActivity;
import com.example.magictools.PDFPageAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are final and set once: type picks the case in run, and target and payload must be of the
 * classes that case casts them to, or run throws ClassCastException.
 */
public final class DispatchTask implements Runnable {
    public final int type;
    public final Object target;
    public final Object payload;

    /**
     * Argument order is type, target, payload.
     */
    public DispatchTask(int type, Object target, Object payload) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Every case returns or throws and none falls through, so each call performs exactly one job.
     */
    @Override
    public final void run() {
        // Only case 27 sets unrecoverable to 1, for a CameraException whose reason is 1, 2 or 3.
        int unrecoverable = 0;
        switch (this.type) {
            // RequestManager's constructor posts this case to the main looper when it is built off
            // the main thread, so the manager is registered as a lifecycle listener there.
            case 0:
                ((AdLoadListener) payload).addListener((RequestManager) target);
                return;
            // Tags the report with an upload scene of direct, then posts it as JSON to a crash
            // collection endpoint. report and payload are the same object, so the tag is in the
            // posted body. A JSONException from put is handed to sg.k and the post still goes
            // ahead.
            case 1: {
                Object report = payload;
                AppGlobals.config.prepare();
                try {
                    ((JSONObject) report).put("upload_scene", "direct");
                } catch (JSONException exception) {
                    sg.k(exception);
                }
                HttpClient.post("https://apmplus.volces.com/apm/collect/crash", ((JSONObject) payload).toString(), true);
                return;
            }
            // Runs on the UI thread with the type 4 task as target, whose payload is the
            // PageLoader. A cancelled load, or a null or empty page list, only clears loadFuture.
            case 2: {
                PageLoader loader = (PageLoader) ((DispatchTask) target).payload;
                List bitmaps = (List) payload;
                if (loader.cancelled || bitmaps == null || bitmaps.isEmpty()) {
                    ((PDFDetailActivity) loader.owner).loadFuture = null;
                    return;
                }
                PDFDetailActivity detailActivity = (PDFDetailActivity) loader.owner;
                PDFPageAdapter adapter = detailActivity.adapter;
                int pageIndex = detailActivity.pageIndex;
                // Pages are numbered from pageIndex times 20, so pageIndex 2 with five bitmaps
                // gives page numbers 40 to 44.
                int pageSize = 20;
                int firstPage = pageIndex * pageSize;
                // The selection is copied before the clears so it can be put back after the new
                // pages are in place.
                HashSet<Integer> selection = new HashSet<>(adapter.selectedPages);
                adapter.bitmaps.clear();
                adapter.pageNumbers.clear();
                adapter.selectedPages.clear();
                adapter.bitmaps.addAll(bitmaps);
                for (int offset = 0; offset < bitmaps.size(); offset++) {
                    adapter.pageNumbers.add(Integer.valueOf(firstPage + offset));
                }
                adapter.notifyDataSetChanged();
                adapter.selectedPages.clear();
                adapter.selectedPages.addAll(selection);
                adapter.notifyDataSetChanged();
                // The listener must be the PDFDetailActivity. It is told to re-apply the adapter's
                // current selection mode.
                if (adapter.selectionListener != null) {
                    ((PDFDetailActivity) adapter.selectionListener).setSelectionMode(adapter.selectionMode);
                }
                // loadFuture is cleared on every exit path of this case.
                detailActivity.loadFuture = null;
                return;
            }
            // Error path of type 4. target is the type 4 task, and that task's target is the
            // activity. The message is logged and loadFuture is cleared.
            case 3:
                Log.e("PDFDetailActivity", "加载页面异常: " + ((Exception) payload).getMessage());
                ((PDFDetailActivity) ((DispatchTask) target).target).loadFuture = null;
                return;
            // Loads pages synchronously on the calling thread. The list or the exception goes to a
            // new task of type 2 or 3 run on the UI thread, with this task as target so those
            // cases can reach the loader and the activity.
            case 4: {
                PDFDetailActivity activity = (PDFDetailActivity) target;
                try {
                    ArrayList<Bitmap> bitmaps = ((PageLoader) payload).loadPages();
                    activity.runOnUiThread(new DispatchTask(2, this, bitmaps));
                } catch (Exception e) {
                    activity.runOnUiThread(new DispatchTask(3, this, e));
                }
                return;
            }
            case 5:
                ((PageExtractTask) payload).execute();
                return;
            // Returns the extracted PDF to the caller. target is the PageExtractTask whose data is
            // the activity, and payload is the output File. Only a live activity gets result code
            // 1002 with the path and the selected pages, and is then finished; otherwise a warning
            // is logged.
            case 6: {
                Object extractTask = target;
                try {
                    if (!((PDFDetailActivity) ((PageExtractTask) extractTask).data).isFinishing() && !((PDFDetailActivity) ((PageExtractTask) extractTask).data).isDestroyed()) {
                        Intent intent = new Intent();
                        intent.putExtra("pdf_path", ((File) payload).getAbsolutePath());
                        if (((PDFDetailActivity) ((PageExtractTask) extractTask).data).adapter != null) {
                            intent.putExtra("selected_pages", new ArrayList(((PDFDetailActivity) ((PageExtractTask) extractTask).data).adapter.getSelectedPages()));
                        }
                        ((PDFDetailActivity) ((PageExtractTask) extractTask).data).setResult(1002, intent);
                        ((PDFDetailActivity) ((PageExtractTask) extractTask).data).finish();
                    } else {
                        Log.w("PDFDetailActivity", "Activity已销毁或正在销毁，无法返回结果");
                        ((PDFDetailActivity) ((PageExtractTask) extractTask).data).handler = null;
                        ((PDFDetailActivity) ((PageExtractTask) extractTask).data).delayedTask = null;
                    }
                } catch (Exception e) {
                    Log.e("PDFDetailActivity", "在Runnable中执行时出错: " + e.getMessage(), e);
                } finally {
                    // The finally block clears handler and delayedTask on every path, including
                    // after finish and after a caught exception.
                    PageExtractTask holder = (PageExtractTask) extractTask;
                    ((PDFDetailActivity) holder.data).handler = null;
                    ((PDFDetailActivity) holder.data).delayedTask = null;
                }
                return;
            }
            // The payload task is passed to wrapper.accept. If accept throws, the failure goes to
            // the holder's listener instead, with a TaskExecutionException unwrapped to its cause
            // when that cause is an Exception.
            case 7: {
                LockHolder holder = (LockHolder) this.target;
                Task task;
                try {
                    ActivityWrapper wrapper = (ActivityWrapper) holder.lock;
                    task = (Task) payload;
                    wrapper.accept(task);
                } catch (TaskExecutionException exception) {
                    if (exception.getCause() instanceof Exception) {
                        ((AdRuntime) holder.listener).setException((Exception) exception.getCause());
                        return;
                    }
                    ((AdRuntime) holder.listener).setException(exception);
                    return;
                } catch (Exception exception) {
                    ((AdRuntime) holder.listener).setException(exception);
                    return;
                }
                // Once accept succeeds, the holder is added as a success listener on the default
                // executor. Two further LockHolders wrapping it are then queued on the task, each
                // enqueue followed by flushIfComplete.
                TaskExecutor executor = TaskExecutors.defaultExecutor;
                task.addSuccessListener(executor, holder);
                AdRuntime runtime = (AdRuntime) task;
                LockHolder failureHolder = new LockHolder(executor, holder);
                runtime.listenerQueue.enqueue(failureHolder);
                runtime.flushIfComplete();
                LockHolder cancelHolder = new LockHolder(executor, holder);
                runtime.listenerQueue.enqueue(cancelHolder);
                runtime.flushIfComplete();
                return;
            }
            // Cases 8 to 10 call the listener while holding holder.lock and skip it when the
            // listener is null. A listener cleared under the same lock is therefore never called
            // afterwards.
            case 8: {
                LockHolder holder = (LockHolder) this.target;
                synchronized (holder.lock) {
                    if (holder.listener != null) {
                        ((CompletionListener) holder.listener).onComplete((Task) payload);
                    }
                }
                return;
            }
            // The exception is read under the runtime's own lock. A failure callback with no
            // stored exception throws NullPointerException instead of passing null on.
            case 9: {
                LockHolder holder = (LockHolder) this.target;
                synchronized (holder.lock) {
                    if (holder.listener != null) {
                        FailureListener failureListener = (FailureListener) holder.listener;
                        AdRuntime runtime = (AdRuntime) payload;
                        Exception exception;
                        synchronized (runtime.lock) {
                            exception = runtime.exception;
                        }
                        if (exception == null) {
                            throw new NullPointerException("null reference");
                        }
                        failureListener.onFailure(exception);
                    }
                }
                return;
            }
            // getResult is evaluated while holder.lock is held, before onSuccess receives the
            // value.
            case 10: {
                LockHolder holder = (LockHolder) this.target;
                synchronized (holder.lock) {
                    if (holder.listener != null) {
                        ((SuccessListener) holder.listener).onSuccess(((Task) payload).getResult());
                    }
                }
                return;
            }
            // Like case 7, but the next task comes from SdkSingleton.then applied to the task
            // result. A TaskExecutionException reports its cause when that cause is an Exception,
            // a CancellationException reports cancellation, and any other Exception reports
            // failure. The returned task is wired to the holder in the same three steps as case 7.
            case 11: {
                LockHolder holder = (LockHolder) this.target;
                AdRuntime continuationTask;
                try {
                    continuationTask = ((SdkSingleton) holder.lock).then(((Task) payload).getResult());
                } catch (TaskExecutionException exception) {
                    if (exception.getCause() instanceof Exception) {
                        holder.onFailure((Exception) exception.getCause());
                        return;
                    }
                    holder.onFailure(exception);
                    return;
                } catch (CancellationException e) {
                    holder.onCanceled();
                    return;
                } catch (Exception exception) {
                    holder.onFailure(exception);
                    return;
                }
                TaskExecutor executor = TaskExecutors.defaultExecutor;
                continuationTask.addSuccessListener(executor, holder);
                LockHolder failureHolder = new LockHolder(executor, holder);
                continuationTask.listenerQueue.enqueue(failureHolder);
                continuationTask.flushIfComplete();
                LockHolder cancelHolder = new LockHolder(executor, holder);
                continuationTask.listenerQueue.enqueue(cancelHolder);
                continuationTask.flushIfComplete();
                return;
            }
            // Runs the Callable in target and stores its value in the payload task. An Exception
            // is stored as it is, and any other Throwable is wrapped in a RuntimeException, so
            // nothing thrown by call escapes run.
            case 12: {
                AdRuntime resultTask = (AdRuntime) payload;
                try {
                    resultTask.setResult(((Callable) target).call());
                } catch (Exception e) {
                    resultTask.setException(e);
                } catch (Throwable th) {
                    resultTask.setException(new RuntimeException(th));
                }
                return;
            }
            case 13: {
                SnapshotTask snapshot = (SnapshotTask) this.target;
                snapshot.callback.onBitmapReady((Bitmap) payload);
                return;
            }
            // Hands the frame to each processor in list order, calling OptionList.check on each
            // one first. A processor that throws an Exception is logged at level 2 and the rest
            // still run. The frame is released once, after the loop.
            case 14: {
                FocusListener focusListener = (FocusListener) this.target;
                CameraLogger logger = focusListener.logger;
                Frame frame = (Frame) payload;
                logger.log(0, "dispatchFrame: executing. Passing", frame.getTime(), "to processors.");
                for (Object processor : focusListener.cameraView.frameProcessors) {
                    OptionList.check(processor);
                    try {
                        ((FrameProcessor) processor).process(frame);
                    } catch (Exception error) {
                        logger.log(2, "Frame processor crashed:", error);
                    }
                }
                frame.release();
                return;
            }
            // Cases 15 to 18 send one event to every listener of the camera view, in list order.
            case 15:
                for (CameraListener callback : ((FocusListener) this.target).cameraView.listeners) {
                    callback.onCameraError((CameraException) payload);
                }
                return;
            case 16:
                for (CameraListener callback : ((FocusListener) this.target).cameraView.listeners) {
                    callback.onCameraOpened((CameraOptions) payload);
                }
                return;
            // One result is built from the stub and the same instance goes to all listeners.
            case 17: {
                FocusListener focusListener = (FocusListener) this.target;
                PictureResult picture = new PictureResult((PictureResultStub) payload);
                for (CameraListener callback : focusListener.cameraView.listeners) {
                    callback.onPictureTaken(picture);
                }
                return;
            }
            case 18: {
                FocusListener focusListener = (FocusListener) this.target;
                VideoResult video = new VideoResult((VideoResultStub) payload);
                for (CameraListener callback : focusListener.cameraView.listeners) {
                    callback.onVideoTaken(video);
                }
                return;
            }
            // Cases 19 to 22 use the legacy Camera API: read the parameters, change them, write
            // them back. For flash, white balance and HDR the write happens only when the apply
            // method returns true.
            case 19: {
                CameraFragment cameraFragment = (CameraFragment) this.target;
                Camera.Parameters parameters = cameraFragment.camera.getParameters();
                if (cameraFragment.applyFlash(parameters, (FlashMode) payload)) {
                    cameraFragment.camera.setParameters(parameters);
                }
                return;
            }
            // Unlike the other legacy cases, the parameters are written back unconditionally.
            case 20: {
                CameraFragment cameraFragment = (CameraFragment) this.target;
                Camera.Parameters parameters = cameraFragment.camera.getParameters();
                cameraFragment.applyLocation(parameters);
                cameraFragment.camera.setParameters(parameters);
                return;
            }
            case 21: {
                CameraFragment cameraFragment = (CameraFragment) this.target;
                Camera.Parameters parameters = cameraFragment.camera.getParameters();
                if (cameraFragment.applyWhiteBalance(parameters, (WhiteBalanceMode) payload)) {
                    cameraFragment.camera.setParameters(parameters);
                }
                return;
            }
            case 22: {
                CameraFragment cameraFragment = (CameraFragment) this.target;
                Camera.Parameters parameters = cameraFragment.camera.getParameters();
                if (cameraFragment.applyHdr(parameters, (HdrMode) payload)) {
                    cameraFragment.camera.setParameters(parameters);
                }
                return;
            }
            // Cases 23 to 25 are the camera2 counterparts: they edit the shared request builder
            // and then reapply the request. Here the location is set only when non-null, but the
            // request is applied either way.
            case 23: {
                CameraController cameraController = (CameraController) this.target;
                CaptureRequest.Builder builder = cameraController.requestBuilder;
                Location location = cameraController.location;
                if (location != null) {
                    builder.set(CaptureRequest.JPEG_GPS_LOCATION, location);
                }
                cameraController.applyRequest();
                return;
            }
            case 24: {
                CameraController cameraController = (CameraController) this.target;
                if (cameraController.applyWhiteBalance(cameraController.requestBuilder, (WhiteBalanceMode) payload)) {
                    cameraController.applyRequest();
                }
                return;
            }
            case 25: {
                CameraController cameraController = (CameraController) this.target;
                if (cameraController.applyHdr(cameraController.requestBuilder, (HdrMode) payload)) {
                    cameraController.applyRequest();
                }
                return;
            }
            // Starts a full video recording. The recorder must be a FullVideoRecorder, or an
            // IllegalStateException is thrown before any request is changed.
            case 26: {
                CameraController videoController = (CameraController) this.target;
                final VideoResultStub videoResult = (VideoResultStub) payload;
                VideoRecorder recorder = videoController.videoRecorder;
                if (!(recorder instanceof FullVideoRecorder)) {
                    throw new IllegalStateException("doTakeVideo called, but video recorder is not a Full2VideoRecorder! " + videoController.videoRecorder);
                }
                final FullVideoRecorder fullRecorder = (FullVideoRecorder) recorder;

                try {
                    // Order: a record builder is made, the recorder surface is added, the request
                    // is applied, and only then does the recorder start.
                    videoController.createRequestBuilder(CameraDevice.TEMPLATE_RECORD);
                    videoController.addRequestSurface(fullRecorder.inputSurface);
                    videoController.applyTemplateRequest(CameraDevice.TEMPLATE_RECORD, true);
                    videoController.videoRecorder.start(videoResult);
                    return;
                } catch (CameraAccessException e) {
                    videoController.onVideoResult(null, e);
                    throw CameraController.createCameraException(e);
                } catch (CameraException exception) {
                    videoController.onVideoResult(null, exception);
                    throw exception;
                }
            }
            // A CameraException with reason 1, 2 or 3 first runs destroy(0, false) and is then
            // dispatched to the callback; other reasons are only dispatched. Any
            // non-CameraException error runs destroy(0, true) and is rethrown, wrapped in a
            // RuntimeException unless it already is one.
            case 27: {
                Object error = payload;
                if (error instanceof CameraException) {
                    int reason = ((CameraException) error).reason;
                    if (reason == 1 || reason == 2 || reason == 3) {
                        unrecoverable = 1;
                    }
                    if (unrecoverable != 0) {
                        AdState.logger.log(3, "EXCEPTION:", "Got CameraException. Since it is unrecoverable, executing destroy(false).");
                        ((AdState) target).destroy(0, false);
                    }
                    AdState.logger.log(3, "EXCEPTION:", "Got CameraException. Dispatching to callback.");
                    ((FocusListener) ((AdState) target).callback).dispatchError((CameraException) error);
                    return;
                }
                AdState.logger.log(3, "EXCEPTION:", "Unexpected error! Executing destroy(true).");
                ((AdState) target).destroy(0, true);
                AdState.logger.log(3, "EXCEPTION:", "Unexpected error! Throwing.");
                if (error instanceof RuntimeException) {
                    throw (RuntimeException) error;
                }
                throw new RuntimeException((Throwable) error);
            }
            // Reports the target task to the CompletionListener in the payload.
            case 28:
                ((CompletionListener) payload).onComplete((Task) this.target);
                return;
            // Every unlisted type, negatives included, lands here, so such a task must carry a
            // CountDownLatch as payload.
            default:
                ((CountDownLatch) payload).countDown();
                return;
        }
    }

    /**
     * Same fields as the first constructor, with arguments in payload, target, type order. Both
     * object arguments share the type Object, so swapping the two orders compiles and silently
     * exchanges target and payload.
     */
    public DispatchTask(Object payload, Object target, int type) {
        this.type = type;
        this.payload = payload;
        this.target = target;
    }
}
