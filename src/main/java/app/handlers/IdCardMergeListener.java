/*
 * Requires paths for both ID-card sides, opens the two images as streams and sends them in one
 * multifile upload, then shows the progress dialog and starts a MergeWatcherThread. Building the
 * URIs and opening the streams happen before anything is sent, so a failure there shows a toast,
 * closes the streams opened so far and stops. The periodic status poll on the shared
 * AppConfig.timer is started by the first successful click for the activity.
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

public final class IdCardMergeListener implements View.OnClickListener {

    public final IdCardActivity activity;

    public IdCardMergeListener(IdCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Front is checked before back, so when both are missing only the front message is shown.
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
            // SDK_INT above N means API 25 or later, where FileProvider content URIs are used;
            // older releases get file URIs.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                frontImageUri = FileProvider.getUriForFile(activity.getApplicationContext(), "com.mydomain.provider", new File(activity.frontPath));
                backImageUri = FileProvider.getUriForFile(activity.getApplicationContext(), "com.mydomain.provider", new File(activity.backPath));
            } else {
                frontImageUri = Uri.fromFile(new File(activity.frontPath));
                backImageUri = Uri.fromFile(new File(activity.backPath));
            }

            // 使用DocumentFile获取文件名
            DocumentFile frontDocumentFile = DocumentFile.fromSingleUri(activity, frontImageUri);
            // If the back file then fails to open, the front stream is already in fileStreams and
            // is closed by the catch block.
            InputStream frontStream = activity.getContentResolver().openInputStream(frontImageUri);
            fileStreams.add(frontStream);
            fileNames.add(frontDocumentFile.getName());

            DocumentFile backDocumentFile = DocumentFile.fromSingleUri(activity, backImageUri);
            InputStream backStream = activity.getContentResolver().openInputStream(backImageUri);
            fileStreams.add(backStream);
            fileNames.add(backDocumentFile.getName());

            // timerStarted keeps pollTask from being scheduled twice, which a TimerTask does not
            // allow; it first runs after 5 s and then every 35 s.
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

        // The task id uses only versionName and idCardRequestCode, so it repeats while those stay
        // the same.
        String taskId = AppConfig.versionName + "_" + AppConfig.idCardRequestCode;
        // The id is recorded before the upload; e.g. versionName v and code 3 give v_3 and the URL
        // S/multifile/3/v_3 for server URL S.
        AppConfig.recordTask(taskId);
        String url = String.format("%s/multifile/%s/%s", AppConfig.serverUrl, AppConfig.idCardRequestCode, taskId);

        PdfConverter.uploadMultiFile(AppConfig.idCardRequestCode, activity.callbackHandler, url, fileStreams, fileNames);
        // Progress and the finished and failed flags are reset after the upload call, and the
        // watcher thread starts only after the dialog is shown.
        AppConfig.progress = 0.0;
        AppConfig.taskFinished = false;
        AppConfig.taskFailed = false;
        activity.progressDialog.show();

        new MergeWatcherThread(1,activity).start();
    }
}
