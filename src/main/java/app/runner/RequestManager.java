/*
 * Ties image requests to a lifecycle. It builds request builders for a model class, and it pauses,
 * resumes or clears the requests in a shared tracker as the lifecycle reports stop, start and
 * destroy. The constructor registers the manager and a connectivity monitor with the lifecycle,
 * the manager always on the main thread. The tracker's data set holds the tracked requests, and
 * pending holds those that onStop paused until onStart or onDestroy empties it.
 */
package app.runner;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import app.lifecycle.AdLoadListener;
import app.lifecycle.ConnectivityMonitor;
import app.lifecycle.LifecycleListener;
import app.lifecycle.NullConnectivityMonitor;
import app.lifecycle.PageExtractTask;
import app.loader.ModelLoader;
import app.request.BasicRequest;
import app.request.Request;
import app.sdk.SdkSingleton;
import app.util.Util;
import app.wrappers.ActivityWrapper;

import java.io.InputStream;
import java.util.List;
import java.util.Set;

public final class RequestManager implements LifecycleListener {
    public final Context appContext;
    public final AdLoadListener lifecycle;
    public final PageExtractTask requestTracker;
    public final ActivityWrapper optionsApplier;
    public final ImageLoader glide;

    /**
     * When called off the main thread, registration of this manager is posted to the main looper
     * and may happen after the constructor returns. The connectivity monitor is added at once, on
     * the calling thread.
     */
    public RequestManager(Context context, AdLoadListener lifecycle) {
        PageExtractTask requestTracker = new PageExtractTask(0);

        this.appContext = context.getApplicationContext();
        this.lifecycle = lifecycle;
        this.requestTracker = requestTracker;
        this.glide = ImageLoader.get(context);
        this.optionsApplier = new ActivityWrapper(this);

        // The connectivity callback receives the same request tracker this manager uses.
        SdkSingleton connectivityListener = new SdkSingleton(2, requestTracker);

        // The connectivity monitor is used only when ACCESS_NETWORK_STATE is granted. Otherwise a
        // NullConnectivityMonitor takes its place.
        LifecycleListener connectivityMonitor = (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) ? new ConnectivityMonitor(context, connectivityListener) : new NullConnectivityMonitor();

        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new DispatchTask(0, this, lifecycle));
        } else {
            lifecycle.addListener(this);
        }

        lifecycle.addListener(connectivityMonitor);
    }

    /**
     * Same as as(Uri.class), with the Uri stored as the model and isModelSet raised.
     */
    public final ImageRequestBuilder load(Uri uri) {
        ImageRequestBuilder builder = buildTypeRequest(Uri.class);
        builder.model = uri;
        builder.isModelSet = true;
        return builder;
    }

    /** A request for models of this class (String or Uri). */
    public final ImageRequestBuilder as(Class modelClass) {
        return buildTypeRequest(modelClass);
    }

    /**
     * Looks up loaders for both InputStream and ParcelFileDescriptor data. Either may be null, but
     * if both are null the type is rejected with IllegalArgumentException. The builder shares this
     * manager's context, image loader, tracker, lifecycle and options applier.
     */
    public final ImageRequestBuilder buildTypeRequest(Class modelClass) {
        Class streamClass = InputStream.class;
        Class fileDescriptorClass = ParcelFileDescriptor.class;
        Context context = this.appContext;

        ModelLoader streamLoader = ImageLoader.buildModelLoader(modelClass, streamClass, context);

        ModelLoader fileDescriptorLoader = ImageLoader.buildModelLoader(modelClass, fileDescriptorClass, context);
        if (streamLoader == null && fileDescriptorLoader == null) {
            throw new IllegalArgumentException("Unknown type " + modelClass + ". You must provide a Model of a type for which there is a registered ModelLoader, if you are using a custom model, you must first call Glide#register with a ModelLoaderFactory for your custom model class");
        }
        ActivityWrapper wrapper = this.optionsApplier;

        ImageRequestBuilder requestBuilder = new ImageRequestBuilder(modelClass, streamLoader, fileDescriptorLoader, this.appContext, this.glide, this.requestTracker, this.lifecycle, wrapper);
        return requestBuilder;
    }

    /**
     * Clears every tracked request, iterating the snapshot returned by Util.getSnapshot, and then
     * empties pending.
     */
    @Override
    public final void onDestroy() {
        PageExtractTask tracker = this.requestTracker;
        for (Request request : (List<Request>) Util.getSnapshot((Set) tracker.data)) {
            ((BasicRequest) request).clear();
        }
        ((List) tracker.pending).clear();
    }

    /**
     * Unpauses the tracker and begins each request that is not complete, not cancelled and not
     * running; pending is emptied afterwards.
     */
    @Override
    public final void onStart() {
        // onStart and onStop must run on the main thread; onDestroy has no such check.
        Util.assertMainThread();
        PageExtractTask tracker = this.requestTracker;
        tracker.paused = false;
        for (Request request : (List<Request>) Util.getSnapshot((Set) tracker.data)) {
            BasicRequest basicRequest = (BasicRequest) request;
            if (!basicRequest.isComplete() && !basicRequest.isCancelled() && !basicRequest.isRunning()) {
                basicRequest.begin();
            }
        }
        ((List) tracker.pending).clear();
    }

    @Override
    public final void onStop() {
        Util.assertMainThread();
        PageExtractTask tracker = this.requestTracker;
        // Running requests are cleared and kept in pending. status is set to PAUSED after clear(),
        // so PAUSED is the value left.
        tracker.paused = true;
        for (Request request : (List<Request>) Util.getSnapshot((Set) tracker.data)) {
            BasicRequest basicRequest = (BasicRequest) request;
            // Only running requests are paused; the others are left as they are and are not added
            // to pending.
            if (basicRequest.isRunning()) {
                basicRequest.clear();
                basicRequest.status = BasicRequest.PAUSED;
                ((List) tracker.pending).add(basicRequest);
            }
        }
    }
}
