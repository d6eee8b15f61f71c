/*
 * Holds the process-wide loader: two daemon worker threads, a main-thread handler for posting
 * results, and one RequestManager per screen. with maps a context that is a LifecycleOwner to its
 * own manager and any other context to the application's. It creates the manager with a
 * ScreenLifecycle on first use. buildModelLoader tells which model and data pairs can be streamed.
 */
package app.runner;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;

import app.lifecycle.ScreenLifecycle;
import app.loader.ModelLoader;

import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The image loader: one per process, with the load threads and a RequestManager per screen. */
public final class ImageLoader {
    public static ImageLoader instance;

    public final ExecutorService executor;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Keyed weakly by the activity (or the application), so a finished screen's manager goes with it. */
    public final Map<Object, RequestManager> managers = new WeakHashMap<>();

    public ImageLoader() {
        // Daemon threads: a load in flight never keeps the process alive.
        executor = Executors.newFixedThreadPool(2, runnable -> {
            Thread thread = new Thread(runnable, "image-loader");
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * Creates the single instance on first call; synchronized so two threads never build two
     * loaders. The context is not used.
     */
    public static synchronized ImageLoader get(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /** The manager of this screen's loads; they follow its start, stop and destroy. */
    public static synchronized RequestManager with(Context context) {
        // A context that is not a LifecycleOwner falls back to the application context, so all
        // such callers share one manager.
        Object owner = context instanceof LifecycleOwner ? context : context.getApplicationContext();
        ImageLoader loader = get(context);
        RequestManager manager = loader.managers.get(owner);
        if (manager == null) {
            manager = new RequestManager(context, new ScreenLifecycle(owner));
            loader.managers.put(owner, manager);
        }
        return manager;
    }

    /** Streams of String (URL or file path) and Uri models; there is no file-descriptor loader. */
    public static ModelLoader buildModelLoader(Class modelClass, Class dataClass, Context context) {
        // Any other pair, including a file-descriptor data class, returns null.
        if (dataClass == InputStream.class && (modelClass == String.class || modelClass == Uri.class)) {
            return new ModelLoader(context);
        }
        return null;
    }
}
