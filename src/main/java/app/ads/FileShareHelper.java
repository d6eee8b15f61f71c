/*
 * Wraps a file path in a content URI and offers it through the system share chooser, using the
 * MIME type from AppVersion.getMimeType. shareFile only passes its arguments on to share.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/** Shares a result file with other apps through the app's FileProvider. */
public final class FileShareHelper {

    public static void share(Context context, String path) {
        // getUriForFile throws if the path lies outside the folders the provider is configured to
        // serve.
        Uri uri = FileProvider.getUriForFile(context, "com.mydomain.provider", new File(path));
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(AppVersion.getMimeType(path));
        send.putExtra(Intent.EXTRA_STREAM, uri);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(send, "分享文件");
        // Callers pass the application context, which needs a new task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(chooser);
    }

    public static void shareFile(Context context, String path) {
        share(context, path);
    }
}
