/*
 * Reads the installed version name and opens a file in another app through the app's FileProvider.
 * openFile fills the caller's intent with a content URI and a MIME type from getMimeType and
 * grants read access. It then starts the intent from the activity if one is given, else from the
 * context.
 */
package app.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

/** The app's version name, and opening a file (result or update APK) in the app that views it. */
public final class AppVersion {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Puts file into view (a content URI with its MIME type) and starts it. */
    public static void openFile(Activity activity, Intent view, File file, Context context) {
        view.setDataAndType(FileProvider.getUriForFile(context, "com.mydomain.provider", file), getMimeType(file.getName()));
        // NEW_TASK lets a non-activity context start the intent; the read grant lets the viewer
        // open the content URI.
        view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            (activity != null ? activity : context).startActivity(view);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开该文件的应用", Toast.LENGTH_LONG).show();
        }
    }

    public static String getMimeType(String name) {
        // Takes the text after the last dot, so "Report.PDF" gives "pdf"; with no dot, lastIndexOf
        // is -1, the whole name is used, and it falls to the default.
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "apk": return "application/vnd.android.package-archive";
            case "pdf": return "application/pdf";
            case "doc": return "application/msword";
            case "docx": return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case "txt": return "text/plain";
            case "zip": return "application/zip";
            case "png": return "image/png";
            case "jpg":
            case "jpeg": return "image/jpeg";
            // Unknown extensions get a wildcard type, leaving the choice of app to the system.
            default: return "*/*";
        }
    }
}
