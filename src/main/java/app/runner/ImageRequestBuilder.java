/*
 * Collects one request's model, placeholder and cache hints, and into binds a new BasicRequest to
 * an ImageView. into must run on the main thread. It clears and untracks whatever request the
 * view's tag held and shows the placeholder. It then registers the new request in the tracker's
 * set and either starts it or queues it while the screen is paused. The request reads the loader,
 * stream loader and model back from this builder when it runs.
 */
package app.runner;

import android.content.Context;
import android.widget.ImageView;

import app.lifecycle.AdLoadListener;
import app.lifecycle.PageExtractTask;
import app.loader.ModelLoader;
import app.request.BasicRequest;
import app.util.Util;
import app.wrappers.ActivityWrapper;

import java.util.List;
import java.util.Set;

/** One image request's settings; into(view) shows the placeholder and starts the load. */
public final class ImageRequestBuilder {
    public final Class modelClass;
    public final ModelLoader streamLoader;
    public final ModelLoader fileDescriptorLoader;
    public final Context appContext;
    public final ImageLoader glide;
    /**
     * Its data set holds every live request, and its pending list holds those waiting for the
     * screen to start.
     */
    public final PageExtractTask requestTracker;
    public final AdLoadListener lifecycle;
    public final ActivityWrapper optionsApplier;

    /** A String (URL or file path) or a Uri. */
    public Object model;
    public boolean isModelSet;
    public int placeholderId;
    /** Cache hints (skip the memory cache, disk-cache mode); this loader has no cache, so they change nothing. */
    public boolean optionsSet;
    public int sourceType;

    public ImageRequestBuilder(Class modelClass, ModelLoader streamLoader, ModelLoader fileDescriptorLoader, Context appContext,
                               ImageLoader glide, PageExtractTask requestTracker, AdLoadListener lifecycle, ActivityWrapper optionsApplier) {
        this.modelClass = modelClass;
        this.streamLoader = streamLoader;
        this.fileDescriptorLoader = fileDescriptorLoader;
        this.appContext = appContext;
        this.glide = glide;
        this.requestTracker = requestTracker;
        this.lifecycle = lifecycle;
        this.optionsApplier = optionsApplier;
    }

    public void into(ImageView view) {
        Util.assertMainThread();
        // A recycled view drops the request it showed before, so an older image never lands here.
        Object previous = view.getTag();
        if (previous instanceof BasicRequest) {
            ((BasicRequest) previous).clear();
            ((Set) requestTracker.data).remove(previous);
            ((List) requestTracker.pending).remove(previous);
        }
        // Zero means no placeholder, so the view keeps the image it showed before.
        if (placeholderId != 0) {
            view.setImageResource(placeholderId);
        }
        // With no model the view keeps only the placeholder, and its tag still points at the
        // cleared old request.
        if (!isModelSet) {
            return;
        }
        BasicRequest request = new BasicRequest(this, view);
        // The tag must be set before begin, since deliver drops the result unless view.getTag() is
        // this request.
        view.setTag(request);
        ((Set) requestTracker.data).add(request);
        // While the screen is stopped the load waits for its start.
        if (requestTracker.paused) {
            ((List) requestTracker.pending).add(request);
        } else {
            request.begin();
        }
    }
}
