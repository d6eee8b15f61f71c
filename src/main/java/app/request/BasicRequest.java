/*
 * Runs one image load through a status cycle. begin sizes the decode from the view or the screen,
 * submits fetch and decode to the loader's executor, and posts the bitmap back through the main
 * handler. deliver applies it only while the run counter, the status and the view's tag still
 * match. clear bumps the counter and cancels the job without interrupting it.
 */
package app.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import app.runner.ImageRequestBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Future;

/**
 * One image load into one view: fetched and decoded off the main thread, shown on the main thread
 * unless it was cleared or the view has moved on to another request. Status changes happen on the
 * main thread.
 */
public final class BasicRequest implements Request {
    public static final int PENDING = 0;
    public static final int RUNNING = 2;
    public static final int COMPLETE = 4;
    public static final int FAILED = 5;
    public static final int CLEARED = 7;
    /** Written by RequestManager.onStop: stopped with the screen, begun again on start. */
    public static final int PAUSED = 8;

    public final ImageRequestBuilder builder;
    public final ImageView view;
    public int status = PENDING;
    /** Bumped by each begin and clear, so a result of an older run is dropped. */
    public int run;
    /**
     * The last submitted job; cancel(false) does not stop a decode already running, which still
     * posts its result for deliver to drop.
     */
    public Future job;

    public BasicRequest(ImageRequestBuilder builder, ImageView view) {
        this.builder = builder;
        this.view = view;
    }

    public void begin() {
        status = RUNNING;
        int thisRun = ++run;
        // Decode no larger than the view (or the screen, before the view is laid out).
        int width = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
        int height = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
        job = builder.glide.executor.submit(() -> {
            Bitmap bitmap = decode(width, height);
            builder.glide.mainHandler.post(() -> deliver(thisRun, bitmap));
        });
    }

    public Bitmap decode(int width, int height) {
        try (InputStream in = builder.streamLoader.open(builder.model)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            byte[] data = bytes.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image bounds into options and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sampleSize = 1;
            // Doubles while the halved image would still cover the target: a 4000x3000 image for
            // 500x400 goes 1, 2, 4 and stops there, since 4000/8 x 3000/8 = 500x375 is too short.
            // An unreadable image leaves outWidth at -1, so the size stays 1 and the final decode
            // returns null.
            while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
            // Fresh options, so inJustDecodeBounds is off and real pixels are decoded at the
            // chosen sample size.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (IOException e) {
            // Not found, no network or not an image: the placeholder stays.
            return null;
        }
    }

    public void deliver(int thisRun, Bitmap bitmap) {
        // The tag check drops a result for a view recycled to a newer request, even when this
        // request was never cleared.
        if (thisRun != run || status != RUNNING || view.getTag() != this) {
            return;
        }
        // FAILED is neither complete nor cancelled, so the connectivity listener restarts it when
        // the network returns.
        if (bitmap == null) {
            status = FAILED;
            return;
        }
        view.setImageBitmap(bitmap);
        status = COMPLETE;
    }

    public void clear() {
        // Bumping run invalidates any result still in flight from the current run.
        run++;
        status = CLEARED;
        if (job != null) {
            job.cancel(false);
        }
    }

    public boolean isComplete() {
        return status == COMPLETE;
    }

    public boolean isCancelled() {
        return status == CLEARED;
    }

    public boolean isRunning() {
        return status == RUNNING;
    }
}
