package app.runner;

import android.content.Context;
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

/**
 * Pauses, resumes and clears the requests in requestTracker as the lifecycle changes.
 */
public final class RequestManager implements LifecycleListener {
    public final Context appContext;
    public final AdLoadListener lifecycle;
    public final PageExtractTask requestTracker;
    public final ActivityWrapper treeNode;
    public final ImageLoader glide;

    public RequestManager(Context context, AdLoadListener listener) {
        PageExtractTask requestTracker = new PageExtractTask(0);

        this.appContext = context.getApplicationContext();
        this.lifecycle = listener;
        this.requestTracker = requestTracker;
        this.glide = ImageLoader.get(context);
        this.treeNode = new ActivityWrapper(this);

        SdkSingleton connectivityMonitorFactory = new SdkSingleton(2, requestTracker);

        // The connectivity monitor is used only when ACCESS_NETWORK_STATE is granted, which the
        // check reads as 0. Otherwise a NullConnectivityMonitor takes its place.
        LifecycleListener connectivityMonitor = (context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == 0) ? new ConnectivityMonitor(context, connectivityMonitorFactory) : new NullConnectivityMonitor();

        // Registering this manager is posted to the main looper when built on another thread. The
        // connectivity monitor is added at once either way, so it can be registered before the
        // manager.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new DispatchTask(0, this, listener));
        } else {
            listener.addListener(this);
        }

        listener.addListener(connectivityMonitor);
    }

    public final ImageRequestBuilder load(Uri uri) {
        ImageRequestBuilder builder = buildTypeRequest(Uri.class);
        builder.model = uri;
        builder.isModelSet = true;
        return builder;
    }

    /** A request for models of this class (String or Uri). */
    public final ImageRequestBuilder as(Class resourceClass) {
        return buildTypeRequest(resourceClass);
    }

    public final ImageRequestBuilder buildTypeRequest(Class resourceClass) {
        Class streamClass = InputStream.class;
        Class fileDescriptorClass = ParcelFileDescriptor.class;
        Context context = this.appContext;

        ModelLoader streamLoader = ImageLoader.buildModelLoader(resourceClass, streamClass, context);

        ModelLoader fileDescriptorLoader = ImageLoader.buildModelLoader(resourceClass, fileDescriptorClass, context);
        // Either loader may be null, but not both. A model class with no loader for InputStream or
        // ParcelFileDescriptor is rejected.
        if (streamLoader == null && fileDescriptorLoader == null) {
            throw new IllegalArgumentException("Unknown type " + resourceClass + ". You must provide a Model of a type for which there is a registered ModelLoader, if you are using a custom model, you must first call Glide#register with a ModelLoaderFactory for your custom model class");
        }
        ActivityWrapper wrapper = this.treeNode;

        ImageRequestBuilder requestBuilder = new ImageRequestBuilder(resourceClass, streamLoader, fileDescriptorLoader, this.appContext, this.glide, this.requestTracker, this.lifecycle, wrapper);
        ((RequestManager) wrapper.owner).getClass();
        return requestBuilder;
    }

    @Override
    public final void onDestroy() {
        PageExtractTask tracker = this.requestTracker;
        // Every tracked request is cleared while iterating the snapshot, then the pending list is
        // emptied.
        for (Request request : (List<Request>) Util.getSnapshot((Set) tracker.data)) {
            ((BasicRequest) request).clear();
        }
        ((List) tracker.pending).clear();
    }

    @Override
    public final void onStart() {
        Util.assertMainThread();
        PageExtractTask tracker = this.requestTracker;
        // Only requests that are not complete, cancelled or running are begun again. The pending
        // list is emptied afterwards.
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
        // Running requests are cleared and kept in pending. status is set to 8 after clear(), so 8
        // is the value left.
        tracker.paused = true;
        for (Request request : (List<Request>) Util.getSnapshot((Set) tracker.data)) {
            BasicRequest basicRequest = (BasicRequest) request;
            if (basicRequest.isRunning()) {
                basicRequest.clear();
                basicRequest.status = 8;
                ((List) tracker.pending).add(basicRequest);
            }
        }
    }
}
