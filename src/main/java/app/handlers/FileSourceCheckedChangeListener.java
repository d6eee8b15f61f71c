/*
 * Reacts to a change of source radio button by pointing the static inputPath at qqPath, wxPath or
 * otherPath, clearing the current list, relisting files from that source and reattaching the
 * adapter. Type 0 serves ListViewActivity and every other type serves MergePdfActivity, so the
 * activity passed in must match or the cast fails. The path value goes unchanged into the
 * FileUtils listing calls.
 */
package app.handlers;

import android.os.Build;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.example.magictools.ListViewActivity;
import com.example.magictools.MergePdfActivity;
import com.example.magictools.R;

import org.json.JSONArray;

import config.AppConfig;
import utils.FileUtils;

public final class FileSourceCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

    public final AppCompatActivity activity;
    public final String path;
    public final int type;

    public FileSourceCheckedChangeListener(AppCompatActivity activity, String path, int type) {
        this.type = type;
        this.activity = activity;
        this.path = path;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // The same icon resource is given to fillItems in both branches.
        int iconRes = 2131230921;
        switch (this.type) {
            case 0:
                ListViewActivity activity = (ListViewActivity) this.activity;
                RadioButton radioBtnQQ = activity.findViewById(R.id.radioBtnQQ);
                RadioButton radioBtnWX = activity.findViewById(R.id.radioBtnWX);
                RadioButton radioBtnOther = activity.findViewById(R.id.radioBtnOther);
                // This button is looked up only to log its label.
                RadioButton radioButton = activity.findViewById(checkedId);
                Log.d("Selected", radioButton.getText().toString());
                // If checkedId matches none of the three buttons, inputPath keeps its previous
                // value, yet the list below is still cleared and rebuilt from it.
                if (radioBtnQQ.getId() == checkedId) {
                    ListViewActivity.inputPath = AppConfig.qqPath;
                } else if (radioBtnWX.getId() == checkedId) {
                    ListViewActivity.inputPath = AppConfig.wxPath;
                } else if (radioBtnOther.getId() == checkedId) {
                    ListViewActivity.inputPath = AppConfig.otherPath;
                }
                // The items list is emptied in place while fileList gets a new array. The listing
                // below fills that new array, and fillItems then rebuilds items from it.
                activity.items.clear();
                activity.fileList = new JSONArray();
                Log.d("input_path", ListViewActivity.inputPath);

                // On API 30 and above, qqPath and wxPath are listed through the URI-based call
                // using the application context. On older versions, and always for otherPath, the
                // directory is listed by file path.
                if (ListViewActivity.inputPath.equals(AppConfig.qqPath) || ListViewActivity.inputPath.equals(AppConfig.wxPath)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        FileUtils.listFilesFromUri(activity.getApplicationContext(), ListViewActivity.inputPath, activity.fileList, this.path);
                    } else {
                        FileUtils.listFilesFromPath(ListViewActivity.inputPath, this.path, activity.fileList);
                    }
                } else {
                    FileUtils.listFilesFromPath(ListViewActivity.inputPath, this.path, activity.fileList);
                }
                // fillItems builds the row items from the new fileList, using iconRes.
                FileUtils.fillItems(activity.items, activity.fileList, iconRes);
                // Setting the adapter again makes the ListView redraw from the rebuilt items.
                activity.listView.setAdapter(activity.listAdapter);
                break;
            default:
                // Mirrors the type-0 branch using fileItems, fileArray and fileAdapter. Both
                // inputPath fields are static, so the chosen source outlives the activity
                // instance.
                MergePdfActivity activity2 = (MergePdfActivity) this.activity;
                RadioButton radioBtnQQ2 = activity2.findViewById(R.id.radioBtnQQ);
                RadioButton radioBtnWX2 = activity2.findViewById(R.id.radioBtnWX);
                RadioButton radioBtnOther2 = activity2.findViewById(R.id.radioBtnOther);
                RadioButton radioButton2 = activity2.findViewById(checkedId);
                Log.d("Selected", radioButton2.getText().toString());
                if (radioBtnQQ2.getId() == checkedId) {
                    MergePdfActivity.inputPath = AppConfig.qqPath;
                } else if (radioBtnWX2.getId() == checkedId) {
                    MergePdfActivity.inputPath = AppConfig.wxPath;
                } else if (radioBtnOther2.getId() == checkedId) {
                    MergePdfActivity.inputPath = AppConfig.otherPath;
                }
                activity2.fileItems.clear();
                // The adapter's checked and selected positions are cleared too, since they index
                // rows of the list being replaced.
                activity2.fileAdapter.checkedPositions.clear();
                activity2.fileAdapter.selectedPositions.clear();
                activity2.fileArray = new JSONArray();
                Log.d("input_path", MergePdfActivity.inputPath);

                if (MergePdfActivity.inputPath.equals(AppConfig.qqPath) || MergePdfActivity.inputPath.equals(AppConfig.wxPath)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        FileUtils.listFilesFromUri(activity2.getApplicationContext(), MergePdfActivity.inputPath, activity2.fileArray, this.path);
                    } else {
                        FileUtils.listFilesFromPath(MergePdfActivity.inputPath, this.path, activity2.fileArray);
                    }
                } else {
                    FileUtils.listFilesFromPath(MergePdfActivity.inputPath, this.path, activity2.fileArray);
                }
                FileUtils.fillItems(activity2.fileItems, activity2.fileArray, iconRes);
                // This is the same refresh as the type-0 branch, using fileAdapter.
                activity2.listView.setAdapter(activity2.fileAdapter);
                break;
        }
    }
}
