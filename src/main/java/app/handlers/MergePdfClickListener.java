/*
 * Merges the PDFs the user ticked, in the order they were ticked. It resets the shared AppConfig
 * progress and flags and checks the selection against maxFileCount. It then maps each selected
 * position to a path in the activity's fileArray and runs either the URI-based or the file-based
 * conversion. Finally it hands the result callback and progress dialog to
 * AppConfig.dispatchResult.
 */
package app.handlers;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.example.magictools.MergePdfActivity;

import config.AppConfig;

import java.util.ArrayList;

/** 合并 PDF：按选中顺序（selectedPositions）读取路径并合并 */
public final class MergePdfClickListener implements View.OnClickListener {

    public final MergePdfActivity mergeActivity;
    public final int mode;

    public MergePdfClickListener(MergePdfActivity activity, int mode) {
        this.mergeActivity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        MergePdfActivity mergeActivity = this.mergeActivity;
        int mode = this.mode;
        AppConfig.progress = 0.0;
        AppConfig.taskFailed = false;
        AppConfig.taskFinished = false;
        try {
            ArrayList<String> filePaths = new ArrayList<>();
            ArrayList<Integer> selectedPositions = mergeActivity.fileAdapter.selectedPositions;
            Log.d("choose_file_size", Integer.toString(selectedPositions.size()));
            // maxFileCount is the largest allowed selection count; more selections show a toast and
            // return without converting anything.
            if (mergeActivity.maxFileCount < selectedPositions.size()) {
                Toast.makeText(mergeActivity.getApplicationContext(), "合并文件不能超过两个", Toast.LENGTH_LONG).show();
                return;
            }
            for(int count = 0; count < selectedPositions.size(); count++) {
                Integer position = selectedPositions.get(count);
                // Each position is used as an index into fileArray, so the adapter rows and this
                // array must line up; a missing entry or key throws and lands in the catch below.
                String file_path = (String) mergeActivity.fileArray.getJSONObject(position).get("file_path");
                filePaths.add(file_path);
                Log.d("index", Integer.toString(position.intValue()));
                Log.d("file_path", file_path);
            }
            Log.d("提交pdf合并", Integer.toString(filePaths.size()));
            // The URI route is taken only when inputPath is one of the two AppConfig keys and the
            // device runs API level 30 or higher; otherwise plain file paths are used.
            if ((MergePdfActivity.inputPath == AppConfig.sourceKey || MergePdfActivity.inputPath == AppConfig.targetKey) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                MergePdfActivity.convertFromUris(mergeActivity, mergeActivity.getApplicationContext(), filePaths, mode);
            } else {
                MergePdfActivity.convertFromFiles(mergeActivity, mergeActivity.getApplicationContext(), filePaths, mode);
            }

            AppConfig.dispatchResult(mergeActivity.resultCallback, mergeActivity.progressDialog);
        } catch(Exception e) {
            Log.i("err", e.toString());
            Toast.makeText(mergeActivity.getApplicationContext(), "请选择正确的文件！", Toast.LENGTH_LONG).show();
        }
    }
}
