/*
 * Closes the privacy dialog, stores false under the "isfer" preference, then opens MainActivity
 * and finishes the welcome screen.
 */
package app.handlers;

import com.example.magictools.MainActivity;
import com.example.magictools.WelcomeActivity;

/** 关闭弹窗、清除 isfer 标记并跳转主页 */
public final class DismissAndMainClickListener implements android.view.View.OnClickListener {

    public final WelcomeActivity activity;

    public DismissAndMainClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        WelcomeActivity.privacyDialog.dismiss();
        WelcomeActivity activity = this.activity;
        activity.prefsEditor.putBoolean("isfer", false);
        // apply writes to disk in the background, but the in-memory value changes at once, so
        // reads in this process after the jump already see false.
        activity.prefsEditor.apply();
        activity.startActivity(new android.content.Intent(activity, MainActivity.class));
        activity.finish();
    }
}
