/*
 * Closes the shared static privacy dialog, then finishes the welcome activity without opening any
 * other screen.
 */
package app.handlers;

import com.example.magictools.WelcomeActivity;

/** 关闭弹窗并结束当前页 */
public final class DismissAndFinishClickListener implements android.view.View.OnClickListener {

    public final WelcomeActivity activity;

    public DismissAndFinishClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        WelcomeActivity.privacyDialog.dismiss();
        activity.finish();
    }
}
