/*
 * Handles the confirm button of the update dialog: it closes the dialog, reads the APK link from
 * the stored update reply and starts a background download. Progress and completion go to the
 * fragment's callback handler, so the fragment's progress dialog must already exist when the
 * button is clicked.
 */
package actions;

import android.content.DialogInterface;
import android.widget.Toast;

import com.example.magictools.ui.home.HomeFragment;

import org.json.JSONException;
import org.json.JSONObject;

import app.network.UrlFetchTask;

/** "更新" of the update dialog: downloads the APK named in the update reply; HomeFragment's callback installs it. */
public final class UpdateClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final HomeFragment fragment;
    // The /update reply: {"versionName","versionCode","url"}.
    public final String responseText;

    public UpdateClickListener(int kind, HomeFragment fragment, String responseText) {
        this.kind = kind;
        this.fragment = fragment;
        this.responseText = responseText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        try {
            String apkUrl = new JSONObject(responseText).getString("url");
            // The callback updates this dialog with the progress and dismisses it when the APK is saved.
            fragment.progressDialog.setMessage("下载中...");
            fragment.progressDialog.show();
            // UrlFetchTask kind 0 saves the APK and reports MSG_FILE_PROGRESS / MSG_FILE_DONE.
            new Thread(new UrlFetchTask(0, fragment.callbackHandler, apkUrl)).start();
        } catch (JSONException e) {
            // Reached when the reply is not JSON or has no "url" field; nothing is downloaded and
            // the progress dialog stays hidden.
            Toast.makeText(fragment.getContext(), "更新信息有误", Toast.LENGTH_LONG).show();
        }
    }
}
