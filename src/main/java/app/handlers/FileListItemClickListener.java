/*
 * Handles a tap on a file row in ListViewActivity. It reads the row's JSON entry, passes the file
 * path and mode to the activity's upload method, then shows the progress dialog and starts a
 * MergeWatcherThread. The shared AppConfig progress and status flags are zeroed around the upload
 * so each task starts from a cleared state.
 */
package app.handlers;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.example.magictools.ListViewActivity;

import org.json.JSONObject;

import config.AppConfig;
import app.workers.MergeWatcherThread;

public final class FileListItemClickListener implements AdapterView.OnItemClickListener {

    public final ListViewActivity activity;
    public final int mode;

    public FileListItemClickListener(ListViewActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        ListViewActivity activity = this.activity;
        try {
            AppConfig.progress = 0.0;
            AppConfig.taskFinished = false;
            AppConfig.taskFailed = false;
            // A bad position, a missing key or a non-string value throws here, and the catch turns
            // it into a toast instead of starting a task.
            JSONObject clickEntry = activity.fileList.getJSONObject(position);
            String fileOldSize = (String) clickEntry.get("file_old_size");
            String fileName = (String) clickEntry.get("file_name");
            String filePath = (String) clickEntry.get("file_path");
            Log.d("pos_file_old_size", fileOldSize);
            Log.d("pos_file_name", fileName);
            Log.d("pos_file_path", filePath);
            if (ListViewActivity.inputPath.equals(AppConfig.qqPath)
                    || ListViewActivity.inputPath.equals(AppConfig.wxPath)) {
                // On API 30 and above, files under qqPath or wxPath are read by URI. Every other
                // source, and older systems, use a plain path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    ListViewActivity.uploadFileFromUri(activity, activity.getApplicationContext(), filePath, this.mode);
                } else {
                    ListViewActivity.uploadFileFromPath(activity, activity.getApplicationContext(), filePath, this.mode);
                }
            } else {
                ListViewActivity.uploadFileFromPath(activity, activity.getApplicationContext(), filePath, this.mode);
            }
            // The flags are reset again after the upload call, right before the progress dialog
            // and watcher start.
            AppConfig.progress = 0.0;
            AppConfig.taskFinished = false;
            AppConfig.taskFailed = false;
            activity.progressDialog.show();
            new MergeWatcherThread(2, activity).start();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "请选择正确的文件！", Toast.LENGTH_LONG).show();
        }
    }
}
