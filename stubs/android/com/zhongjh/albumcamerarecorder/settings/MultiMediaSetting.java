// Stand-in for the zhongjh album/camera picker, which is not served: a small working replacement
// that opens the system picker and copies what was picked into the app's own storage.
package com.zhongjh.albumcamerarecorder.settings;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.fragment.app.Fragment;

import com.zhongjh.common.entity.LocalFile;
import com.zhongjh.common.enums.MimeType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Set;

/** Picker entry: from(activity or fragment) starts the settings, obtainLocalFileResult reads the answer. */
public final class MultiMediaSetting {
    /** Where the picked files are copied; set by from(), which always runs before a result comes back. */
    public static Context appContext;

    public final Activity activity;
    public final Fragment fragment;

    public MultiMediaSetting(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static MultiMediaSetting from(Activity activity) {
        appContext = activity.getApplicationContext();
        return new MultiMediaSetting(activity, null);
    }

    public static MultiMediaSetting from(Fragment fragment) {
        appContext = fragment.requireContext().getApplicationContext();
        return new MultiMediaSetting(null, fragment);
    }

    public GlobalSetting choose(Set<MimeType> mimeTypes) {
        return new GlobalSetting(this);
    }

    /**
     * The picked items (getClipData() for several, getData() for one), each copied into
     * cache/picker/<index>/<name> so that getPath() is a file the app can read.
     */
    public static ArrayList<LocalFile> obtainLocalFileResult(Intent data) {
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<LocalFile> files = new ArrayList<>();
        ContentResolver resolver = appContext.getContentResolver();
        for (int i = 0; i < uris.size(); i++) {
            Uri uri = uris.get(i);
            File copy = new File(new File(appContext.getCacheDir(), "picker/" + i), displayName(resolver, uri));
            copy.getParentFile().mkdirs();
            try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // An unreadable item leaves no copy: its path then names a missing (0-byte) file.
                copy.delete();
            }
            files.add(new LocalFile(uri, copy.getAbsolutePath()));
        }
        return files;
    }

    /** The name the provider gives the item, else the last segment of the Uri. */
    public static String displayName(ContentResolver resolver, Uri uri) {
        String name = null;
        Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        return name != null ? name : uri.getLastPathSegment();
    }
}
