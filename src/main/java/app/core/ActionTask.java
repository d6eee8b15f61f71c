/*
 * Runs one of many small jobs, chosen by a numeric kind, against an untyped target, so one
 * Runnable class can be posted to handlers, timers and executors. Each branch casts target to the
 * type its kind expects, so a mismatched pair fails with ClassCastException. The jobs cover a
 * session upload, a connectivity check followed by a main-thread post, ad display, camera focus
 * reset and restart, retry dispatch, and texture release. Any kind not listed runs a loop that
 * evicts idle frames from a FrameQueue. DelayedTask posts kind 1 during startup.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import app.ads.AdHolder;
import app.ads.DispatchTask;
import app.handlers.AppTimerTask;

import camera.CameraController;
import camera.CameraFragment;
import camera.ConfigHolder;
import camera.FocusHolder;
import camera.FocusRunnable;
import camera.FocusTask;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.example.magictools.MainActivity;
import com.example.magictools.PDFDetailActivity;
import com.example.magictools.WelcomeActivity;

import locking.LockCallback;
import locking.LockHolder;

import frames.FrameQueue;
import frameutil.FrameRecycler;
import frameitems.FrameItem;

import retry.RetryItem;
import retry.RetryQueue;
import sdk.SdkListener;

import http.HttpClient;

import json.JsonUtils;

import network.NetworkChecker;
import fullscreen.AdState;

import geometry.Point;

import posting.HandlerPost;

import session.TaskExecutor;

import threading.MainThreadHandler;

import texture.TextureHolder;
import texture.TextureState;

import app.lifecycle.PageExtractTask;

import focus.FocusListener;

import java.util.ArrayList;
import java.util.Map;

public final class ActionTask implements Runnable {
    /**
     * Selects the switch branch in run; any value outside 0 to 12, including a negative one, falls
     * to the frame-eviction loop.
     */
    public final int kind;
    public final Object target;

    public void run() {
        // Starts true and is cleared only by the checks in kind 1, so the result is connected
        // unless one of those checks says otherwise.
        boolean connected = true;
        // Used only by kind 11, which sets it to the first due retry item found while holding the
        // queue lock.
        RetryItem current = null;
        switch (this.kind) {
            case 0:
                Map<String, Object> fields = AppGlobals.config.getSessionParams();
                try {
                    // Serializes the session params as UTF-8 JSON; a failure here or in the POST
                    // is swallowed, so the task ends quietly with nothing sent.
                    byte[] body = JsonUtils.toJson(fields).toString().getBytes("UTF-8");
                    // The aid query value comes from the same map, so a missing entry appends the
                    // text null.
                    String url = "https://apmplus.volces.com/monitor/collect/c/session?device_platform=android&version_code=138&iid=iid&aid=" + fields.get("aid");
                    try {
                        HttpClient.post(url, body, true);
                    } catch (Throwable th) {
                    }
                } catch (Throwable th_send) {
                }
                return;
            case 1:
                try {
                    Context context = (Context) this.target;
                    NetworkChecker checker = new NetworkChecker(context);
                    try {
                        // Counts as disconnected if the service is missing, there is no active
                        // network, the network is unavailable, or any exception is thrown.
                        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        if (connectivityManager != null) {
                            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                            if (info == null || !info.isAvailable()) {
                                connected = false;
                            }
                        } else {
                            connected = false;
                        }
                    } catch (Exception e) {
                        connected = false;
                    }
                    checker.setConnected(connected);
                } catch (Throwable th2) {
                } finally {
                    // Sits in finally, so the main-thread post happens even if the check throws;
                    // the list holds one entry.
                    ArrayList<HandlerPost> posts = new ArrayList<>(3);
                    posts.add(new HandlerPost(MainThreadHandler.get()));
                    for (HandlerPost post : posts) {
                        try {
                            // Each HandlerPost is posted to its own handler, and a failed post is
                            // ignored so the remaining entries are still posted.
                            post.handler.post(post);
                        } catch (Throwable th3) {
                        }
                    }
                }
                return;
            case 2:
                ((SdkListener) this.target).active = false;
                return;
            case 3:
                // The page task's owner must be a PDFDetailActivity for this cast to succeed.
                PDFDetailActivity detailActivity = (PDFDetailActivity) ((PageExtractTask) this.target).owner;
                detailActivity.openDocumentPicker();
                return;
            case 4:
                WelcomeActivity welcome = (WelcomeActivity) this.target;
                // Starts MainActivity and then finishes the welcome screen, so Back does not
                // return to it.
                welcome.startActivity(new Intent(welcome, MainActivity.class));
                welcome.finish();
                return;
            case 5:
                AppTimerTask timerTask = (AppTimerTask) this.target;
                WelcomeActivity welcomeActivity = (WelcomeActivity) timerTask.activity;
                // Decrements before updating the label: 0 becomes -1, the label shows -1, and then
                // the timer stops and the button is hidden.
                welcomeActivity.secondsLeft--;
                welcomeActivity.skipButton.setText("跳过 " + welcomeActivity.secondsLeft);
                if (welcomeActivity.secondsLeft < 0) {
                    welcomeActivity.timer.cancel();
                    welcomeActivity.skipButton.setVisibility(View.GONE);
                    return;
                }
                return;
            case 6:
                AdHolder adHolder = (AdHolder) this.target;
                AdState ttFullScreenVideoAdapter = adHolder.loader.adState;
                // Shows the ad only when both the state and its ad exist, then clears the ad so a
                // later run cannot show it again; the timer is cancelled in either case.
                if (!(ttFullScreenVideoAdapter == null || ttFullScreenVideoAdapter.fullScreenAd == null)) {
                    ttFullScreenVideoAdapter.fullScreenAd.showFullScreenVideoAd(ttFullScreenVideoAdapter.activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_pdf_tool");
                    ttFullScreenVideoAdapter.fullScreenAd = null;
                }
                adHolder.loader.timer.cancel();
                return;
            case 7:
                LockHolder holder = (LockHolder) this.target;
                // Checks and calls the callback while holding the holder's lock, so it cannot be
                // swapped between the null check and unlock.
                synchronized (holder.lock) {
                    if (holder.callback != null) {
                        ((LockCallback) holder.callback).unlock();
                    }
                }
                return;
            case 8:
                // Passes the stored point and PointF to the fragment's camera callback, with false
                // as the flag.
                FocusTask task = (FocusTask) this.target;
                ((FocusListener) ((CameraFragment) task.fragment).cameraCallback).onFocus((Point) task.point, false, (PointF) task.pointF);
                return;
            case 9:
                FocusRunnable runnable = (FocusRunnable) this.target;
                ((CameraFragment) runnable.task.fragment).camera.cancelAutoFocus();
                // After autofocus is cancelled, reads the current parameters, clears the focus and
                // metering areas, lets the fragment adjust the parameters, and then writes them
                // back to the camera.
                Camera.Parameters parameters = ((CameraFragment) runnable.task.fragment).camera.getParameters();
                int maxFocusAreas = parameters.getMaxNumFocusAreas();
                int maxMeteringAreas = parameters.getMaxNumMeteringAreas();
                // Each area list is cleared only when the device reports a nonzero maximum for it.
                if (maxFocusAreas > 0) {
                    parameters.setFocusAreas(null);
                }
                if (maxMeteringAreas > 0) {
                    parameters.setMeteringAreas(null);
                }
                ((CameraFragment) runnable.task.fragment).applyParameters(parameters);
                ((CameraFragment) runnable.task.fragment).camera.setParameters(parameters);
                return;
            case 10:
                // Unwraps holder, then task, then fragment; the fragment must also be a
                // CameraController, which is then restarted.
                CameraController.restart((CameraController) ((FocusTask) ((FocusHolder) this.target).task).fragment);
                return;
            case 11:
                RetryQueue retryQueue = (RetryQueue) this.target;
                synchronized (retryQueue.lock) {
                    // Picks the first item whose dueTime has passed, but only when no dispatch is
                    // running; setting running under the lock stops two runs from dispatching at
                    // once.
                    if (!retryQueue.running) {
                        long nowTime = System.currentTimeMillis();
                        for (RetryItem item : retryQueue.items) {
                            if (item.dueTime <= nowTime) {
                                current = item;
                                break;
                            }
                        }
                        if (current != null) {
                            retryQueue.running = true;
                        }
                    }
                }
                // Dispatch happens outside the lock, on the session executor; if nothing is due or
                // a dispatch is already running, the task just returns.
                if (current != null) {
                    TaskExecutor taskExecutor = ((ConfigHolder) retryQueue.configHolder).session.executor;
                    taskExecutor.execute(new DispatchTask(retryQueue, current, taskExecutor, 6));
                    return;
                }
                return;
            case 12:
                // Releases the texture and the surface separately and nulls each, so a repeat run
                // does nothing.
                TextureState state = ((TextureHolder) this.target).owner.state;
                if (state.surfaceTexture != null) {
                    // Removes the frame listener before release, so no callback reaches a released
                    // texture.
                    state.surfaceTexture.setOnFrameAvailableListener(null);
                    state.surfaceTexture.release();
                    state.surfaceTexture = null;
                }
                if (state.surface != null) {
                    state.surface.release();
                    state.surface = null;
                    return;
                }
                return;
            default:
                // Evicts the longest idle entry, or waits until the next one expires
                while (true) {
                    FrameQueue queue = (FrameQueue) this.target;
                    long currentTime = System.nanoTime();
                    long waitNanos;
                    evicted: {
                        FrameItem longestIdleItem;
                        synchronized (queue) {
                            // Starting at Long.MIN_VALUE means the first idle item always becomes
                            // the candidate.
                            long longestIdleTime = Long.MIN_VALUE;
                            int idleCount = 0;
                            int busyCount = 0;
                            longestIdleItem = null;
                            for (FrameItem item : queue.items) {
                                // Items with a positive delay are not yet eligible; they are only
                                // counted as busy.
                                if (queue.delayOf(item, currentTime) > 0) {
                                    busyCount++;
                                    continue;
                                }
                                idleCount++;
                                long idleTime = currentTime - item.enqueuedAt;
                                if (idleTime > longestIdleTime) {
                                    longestIdleItem = item;
                                    longestIdleTime = idleTime;
                                }
                            }
                            waitNanos = queue.frameIntervalNanos;
                            // Evicts when the longest idle time reaches the interval or the idle
                            // count exceeds maxFrames; otherwise it computes a wait. For example,
                            // with a 100 ms interval, 30 ms of longest idle and 2 idle items
                            // within the limit, it waits 70 ms and then scans again.
                            if (longestIdleTime < waitNanos && idleCount <= queue.maxFrames) {
                                if (idleCount > 0) {
                                    waitNanos -= longestIdleTime;
                                    break evicted;
                                }
                                // Only busy items remain, so it waits one full interval.
                                if (busyCount > 0) {
                                    break evicted;
                                }
                                // With no items at all, marks the queue as not running and exits
                                // through the -1 value.
                                queue.running = false;
                                waitNanos = -1L;
                                break evicted;
                            }
                            // Removes the item under the lock, recycles its frame outside the
                            // lock, and then sets waitNanos to 0 so the loop scans again at once.
                            queue.items.remove(longestIdleItem);
                        }
                        FrameRecycler.recycle(longestIdleItem.frame);
                        waitNanos = 0L;
                    }
                    if (waitNanos == -1L) {
                        return;
                    }
                    if (waitNanos > 0L) {
                        // Splits the wait for Object.wait; for example, 70,500,000 ns becomes 70
                        // ms plus 500,000 ns.
                        long millis = waitNanos / 1000000L;
                        long nanos = waitNanos - 1000000L * millis;
                        synchronized (queue) {
                            try {
                                // wait releases the queue's monitor, so a notify on the queue can
                                // wake it early; an interrupt just leads to another scan.
                                queue.wait(millis, (int) nanos);
                            } catch (InterruptedException e2) {
                            }
                        }
                    }
                }
        }
    }

    public ActionTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
