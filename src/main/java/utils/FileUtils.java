package utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import config.AppConfig;
import json.JsonUtils;

/** File helpers: folder listings for the file screens, names, sizes, paths, and the app's private text files. */
public final class FileUtils {

    /** Lists dir's *.ext files with file_path as a content URI of the app's FileProvider. */
    public static void listDocumentFiles(Context context, String dir, JSONArray out, String ext) {
        list(context, dir, ext, out);
    }

    public static void listFilesFromUri(Context context, String dir, JSONArray out, String ext) {
        list(context, dir, ext, out);
    }

    /** Lists dir's *.ext files with file_path as the absolute path. */
    public static void listFiles(String dir, String ext, JSONArray out) {
        list(null, dir, ext, out);
    }

    public static void listFilesFromPath(String dir, String ext, JSONArray out) {
        list(null, dir, ext, out);
    }

    // Each entry holds Strings: file_name, file_path, file_old_size (bytes), file_time, file_size.
    private static void list(Context context, String dir, String ext, JSONArray out) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        for (File f : files) {
            if (!f.isFile() || !f.getName().toLowerCase().endsWith("." + ext)) {
                continue;
            }
            try {
                JSONObject entry = new JSONObject();
                entry.put("file_name", f.getName());
                entry.put("file_path", context == null ? f.getAbsolutePath()
                        : FileProvider.getUriForFile(context, "com.mydomain.provider", f).toString());
                entry.put("file_old_size", Long.toString(f.length()));
                entry.put("file_time", format.format(new Date(f.lastModified())));
                entry.put("file_size", formatSize(f.length()));
                out.put(entry);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Appends one row per listed file for the list adapters (file_name, file_time, file_size); they set the icon themselves. */
    public static void fillItems(ArrayList items, JSONArray files, int iconRes) {
        for (int i = 0; i < files.length(); i++) {
            JSONObject entry = files.optJSONObject(i);
            HashMap<String, Object> row = new HashMap<>();
            row.put("file_name", entry.optString("file_name"));
            row.put("file_time", entry.optString("file_time"));
            row.put("file_size", entry.optString("file_size"));
            items.add(row);
        }
    }

    /** A listed file_path as a string Uri.parse can open: URIs stay, paths become file URIs. */
    public static String toUriString(String path) {
        return path.contains("://") ? path : Uri.fromFile(new File(path)).toString();
    }

    public static long getFileSize(File file) {
        return file.length();
    }

    /** Closes every stream of the list that was opened; null entries are skipped. */
    public static void closeAll(List<? extends Closeable> streams) {
        for (Closeable stream : streams) {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        } else if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", bytes / 1024.0);
        }
        return String.format(Locale.US, "%.1f MB", bytes / 1048576.0);
    }

    /** The display name without its extension. */
    public static String getFileTitle(Context context, Uri uri) {
        String name = getFileName(context, uri);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The display name of a content or file URI. */
    public static String getFileName(Context context, Uri uri) {
        String name = queryString(context, uri, OpenableColumns.DISPLAY_NAME);
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        return name == null ? "" : name.substring(name.lastIndexOf('/') + 1);
    }

    /** The file path behind a file, external-storage document or media URI; "" when there is none. */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            if ("primary".equalsIgnoreCase(split[0]) && split.length == 2) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        }
        String path = queryString(context, uri, MediaStore.MediaColumns.DATA);
        return path == null ? "" : path;
    }

    private static String queryString(Context context, Uri uri, String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Where kind 0 of UrlFetchTask saves url: DOWNLOAD_DIR + its last segment (folder created). */
    public static File getFileForUrl(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        File file = new File(AppConfig.DOWNLOAD_DIR + (name == null ? "download" : name));
        file.getParentFile().mkdirs();
        return file;
    }

    /** Writes content to the app's private file name. */
    public static void writeFile(Context context, String name, String content) {
        try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Reads the app's private file name; "" when it can't. */
    public static String readFile(Context context, String name) {
        try (FileInputStream in = context.openFileInput(name)) {
            return new String(JsonUtils.readBytes(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
