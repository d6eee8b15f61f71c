/*
 * Global static configuration and shared state for the app. init must run before the URL, folder
 * and id fields are used. It overrides serverUrl from manifest meta-data, derives the download and
 * listing folders, and creates or reloads a persistent random client id kept in versionName.
 * Uploads set taskId through setFileName, setTaskId or recordTask. waitForResult then shows a
 * progress dialog and has a ResultCallback watch that task's status URL. The volatile flags and
 * taskList carry task state between worker threads and screens.
 */
package config;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ads.PermissionHandler;
import app.handlers.ResultCallback;

/** App-wide settings, request codes and the task state shared by screens, workers and watchers (all static). */
public final class AppConfig {

    // Request codes. Each is also the <code> URL segment, which tells the server which job to run.
    public static final int pdfToDocRequestCode = 3001;
    public static final int pdfToDocxRequestCode = 3002;
    public static final int pdfOcrRequestCode = 3003;
    public static final int pdfOcrProRequestCode = 3004;
    public static final int pdfSplitRequestCode = 3005;
    public static final int pdfToImageRequestCode = 3006;
    public static final int pdfMergeRequestCode = 3007;
    /**
     * An alias: the merge screen's mode is the merge request code, so both send 3007.
     */
    public static final int mergePdfMode = pdfMergeRequestCode;
    public static final int imageMergeRequestCode = 3008;
    public static final int imageOcrRequestCode = 3009;
    public static final int imageToWordRequestCode = 3010;
    public static final int scanFileRequestCode = 3011;
    // The scan picker is opened with one name and its result checked under the other.
    public static final int scanRequestCode = scanFileRequestCode;
    public static final int oldPhotoFixCode = 3012;
    /**
     * An alias of oldPhotoFixCode; the picker result is matched under this name, so the two must
     * stay equal.
     */
    public static final int pickerRequestCode = oldPhotoFixCode;
    // Background colours: white, blue, red, custom.
    public static final int whiteBackgroundRequestCode = 3013;
    public static final int blueBackgroundRequestCode = 3014;
    public static final int redBackgroundRequestCode = 3015;
    public static final int albumRequestCode = 3016;
    // ID card merge (front + back).
    public static final int idCardRequestCode = 3017;

    // Handler message codes. Never 0: status replies arrive with what == 0.
    public static final int MSG_FILE_PROGRESS = 101;
    public static final int MSG_FILE_DONE = 102;
    public static final int MSG_CONTENT_RESULT = 103;
    public static final int MSG_UPDATE_RESULT = 104;
    public static final int MSG_DOWNLOAD_PROGRESS = 105;
    public static final int MSG_DOWNLOAD_DONE = 106;
    public static final int MSG_UPLOAD_FAILED = 107;
    public static final int MSG_TASK_TIMEOUT = 108;

    // Server root without a trailing '/', from the manifest meta-data server_url.
    public static String serverUrl = "http://127.0.0.1:8080";

    // Per-install prefix of task ids, set by init.
    public static String versionName = "magictools";

    public static String channelName = "xiaomi";
    public static boolean adEnabled = true;
    public static boolean forcePermissionTip = false;
    public static int maxPdfSizeMb = 16;
    public static int BUFFER_SIZE = 8192;
    // Where results are downloaded; ends with '/'.
    public static String DOWNLOAD_DIR = "";

    // Folders the file lists offer. QQ's and WeChat's folders are listed through URIs; the merge
    // screen's download/document pair and the source/target keys are the same two folders.
    public static String otherPath = "";
    public static String qqPath = "";
    public static String wxPath = "";
    public static String downloadDirPath = "";
    public static String documentDirPath = "";
    public static String sourceKey = "";
    public static String targetKey = "";
    public static String inputPath = "";

    // Shared task state: workers set it, watchers read it.
    public static volatile boolean taskFinished;
    public static volatile boolean taskFailed;
    public static volatile double progress;
    public static volatile double downloadProgress;
    public static String taskId = "";
    /**
     * CopyOnWriteArrayList lets one thread iterate while another adds, without
     * ConcurrentModificationException.
     */
    public static final List<String> taskList = new CopyOnWriteArrayList<>();
    /**
     * A daemon timer: its thread doesn't keep the process's JVM alive, and all users share that
     * one thread, so a slow task delays the others.
     */
    public static final Timer timer = new Timer(true);
    public static Integer scrollCount = 0;
    public static boolean cameraOnly;
    public static boolean albumOnly;
    public static int resultState;
    public static int currentPage;

    public static BottomNavigationView navView;
    public static PermissionHandler permissionHandler;
    public static DialogCallback dialogCallback;

    /** Reads the settings at start: server from the manifest meta-data, folders, the per-install id. */
    public static void init(Context context) {
        // url stays null when the meta-data is absent, the key is missing or the package lookup
        // fails, and in that case the default serverUrl is kept.
        String url = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            url = meta == null ? null : meta.getString("server_url");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (url != null) {
            serverUrl = url;
        }

        File download = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when shared storage is unavailable, and then
        // files/Download in internal storage is used. Either way a '/' is appended so file names
        // can be joined directly.
        DOWNLOAD_DIR = (download != null ? download : new File(context.getFilesDir(), "Download")).getAbsolutePath() + "/";

        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        otherPath = root + "/Download";
        // Where QQ and WeChat keep received files (Android 11 on).
        qqPath = downloadDirPath = sourceKey = root + "/Download/QQ";
        wxPath = documentDirPath = targetKey = root + "/Download/WeiXin";
        inputPath = otherPath;

        SharedPreferences prefs = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        // The id is made once per install and stored, so task ids stay the same across restarts; a
        // UUID without dashes is 32 hex characters.
        String id = prefs.getString("client_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("client_id", id).apply();
        }
        versionName = id;
    }

    // The current task id is the last URL segment of the latest upload; it is what gets polled.
    public static void setTaskId(String id) {
        taskId = id;
    }

    /**
     * Same as setTaskId; the id is the file-name segment at the end of the upload URL.
     */
    public static void setFileName(String id) {
        setTaskId(id);
    }

    /**
     * Also appends the id to taskList unless it is already there, so repeated uploads of one task
     * are listed once.
     */
    public static void recordTask(String id) {
        setTaskId(id);
        if (!taskList.contains(id)) {
            taskList.add(id);
        }
    }

    public static String getTaskId() {
        return taskId;
    }

    /** Shows the dialog and polls the current task's status for the callback until it ends (called after an upload). */
    public static void waitForResult(ResultCallback callback, ProgressDialog dialog) {
        dialog.setMessage("处理中...");
        dialog.show();
        callback.watch(serverUrl + "/finishstatus/" + Uri.encode(getTaskId()));
    }

    /**
     * showProgress and dispatchResult behave exactly like waitForResult.
     */
    public static void showProgress(ResultCallback callback, ProgressDialog dialog) {
        waitForResult(callback, dialog);
    }

    public static void dispatchResult(ResultCallback callback, ProgressDialog dialog) {
        waitForResult(callback, dialog);
    }

    public static void setResultState(int state) {
        resultState = state;
    }

    public static void setCurrentPage(int page) {
        currentPage = page;
    }
}
