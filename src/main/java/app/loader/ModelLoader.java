/*
 * Turns an image model into an input stream, which the caller must close.
 */
package app.loader;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Opens the bytes of an image model: an http(s) URL, a local file path, or a Uri. */
public final class ModelLoader {
    public final Context context;

    public ModelLoader(Context context) {
        this.context = context;
    }

    public InputStream open(Object model) throws IOException {
        if (model instanceof Uri) {
            return context.getContentResolver().openInputStream((Uri) model);
        }
        String path = (String) model;
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return new URL(path).openConnection().getInputStream();
        }
        return new FileInputStream(path);
    }
}
