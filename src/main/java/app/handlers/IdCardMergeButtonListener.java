/*
 * Checks that both ID-card sides have paths, opens both images as streams, uploads them together
 * to the server's multifile endpoint, then shows progress and starts a MergeWatcherThread. URIs
 * are built and streams opened before any upload, so a failure there ends the click with a toast
 * after closing the streams already opened. The first successful click per activity also starts
 * the periodic status poll on the shared AppConfig.timer.
 */
package app.handlers;

import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import com.example.magictools.IdCardActivity;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import config.AppConfig;
import converter.PdfConverter;
import app.workers.MergeWatcherThread;

public final class IdCardMergeButtonListener implements View.OnClickListener {

    public final IdCardActivity activity;

    public IdCardMergeButtonListener(IdCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The front is checked first, so with both paths empty only the front message appears.
        if (activity.frontPath.isEmpty()) {
            Toast.makeText(activity, "身份证正面未上传", Toast.LENGTH_LONG).show();
            return;
        } else if (activity.backPath.isEmpty()) {
            Toast.makeText(activity, "身份证反面未上传", Toast.LENGTH_LONG).show();
            return;
        }

        Log.d("IdCardActivity", "合并正面: " + activity.frontPath);
        Log.d("IdCardActivity", "合并反面: " + activity.backPath);

        ArrayList<InputStream> fileStreams = new ArrayList<>();
        ArrayList<String> fileNames = new ArrayList<>();

        try {
            // 创建Uri
            Uri frontImageUri, backImageUri;
            // Above Android N, i.e. API 25 and up, the files become FileProvider content URIs;
            // older releases use file URIs.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                frontImageUri = FileProvider.getUriForFile(activity.getApplicationContext(), "com.mydomain.provider", new File(activity.frontPath));
                backImageUri = FileProvider.getUriForFile(activity.getApplicationContext(), "com.mydomain.provider", new File(activity.backPath));
            } else {
                frontImageUri = Uri.fromFile(new File(activity.frontPath));
                backImageUri = Uri.fromFile(new File(activity.backPath));
            }

            // 使用DocumentFile获取文件名
            DocumentFile frontDocumentFile = DocumentFile.fromSingleUri(activity, frontImageUri);
            InputStream frontStream = activity.getContentResolver().openInputStream(frontImageUri);
            fileStreams.add(frontStream);
            fileNames.add(frontDocumentFile.getName());

            DocumentFile backDocumentFile = DocumentFile.fromSingleUri(activity, backImageUri);
            InputStream backStream = activity.getContentResolver().openInputStream(backImageUri);
            fileStreams.add(backStream);
            fileNames.add(backDocumentFile.getName());

            // A TimerTask may be scheduled only once, so timerStarted guards pollTask, which first
            // runs 5 s later and then every 35 s.
            if (!activity.timerStarted) {
                activity.timerStarted = true;
                AppConfig.timer.schedule(activity.pollTask, 5000, 35000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "文件处理失败，请检查图片文件是否损坏", Toast.LENGTH_LONG).show();
            IdCardActivity.closeStreams(activity, fileStreams);
            return;
        }

        // The id joins versionName and idCardRequestCode, so it is the same on every click while
        // both stay unchanged; e.g. v and 3 give v_3 and the URL S/multifile/3/v_3 for server URL
        // S.
        String taskId = AppConfig.versionName + "_" + AppConfig.idCardRequestCode;
        AppConfig.recordTask(taskId);
        String url = String.format("%s/multifile/%s/%s", AppConfig.serverUrl, AppConfig.idCardRequestCode, taskId);

        PdfConverter.uploadMultiFile(AppConfig.idCardRequestCode, activity.callbackHandler, url, fileStreams, fileNames);
        // Progress and both task flags are cleared only after the upload call, and the watcher
        // thread is started last.
        AppConfig.progress = 0.0;
        AppConfig.taskFinished = false;
        AppConfig.taskFailed = false;
        activity.progressDialog.show();

        new MergeWatcherThread(1,activity).start();
    }
}
