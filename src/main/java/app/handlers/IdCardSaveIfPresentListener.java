/*
 * Shares the ID-card activity's output file through FileShareHelper on click, but only once
 * shareFilePath is non-empty; an empty path makes the click do nothing.
 */
package app.handlers;

import android.view.View;

import com.example.magictools.IdCardActivity;

import app.ads.FileShareHelper;

public final class IdCardSaveIfPresentListener implements View.OnClickListener {

    public final IdCardActivity activity;

    public IdCardSaveIfPresentListener(IdCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 检查 shareFilePath 是否为空
        if (activity.shareFilePath.isEmpty()) {
            return;
        }
        FileShareHelper.share(activity.getApplicationContext(), activity.shareFilePath);
    }
}
