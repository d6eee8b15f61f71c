/*
 * Shares the repaired photo's file through FileShareHelper using the application context. It does
 * nothing while pendingPath is empty, and pendingPath must be non-null for the length check.
 */
package app.handlers;

import app.ads.FileShareHelper;
import com.example.magictools.OldPhotoFixActivity;

/** 老照片分享按钮：委托 FileShareHelper.shareFile */
public final class OldPhotoShareClickListener implements android.view.View.OnClickListener {

    public final OldPhotoFixActivity activity;

    public OldPhotoShareClickListener(OldPhotoFixActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        OldPhotoFixActivity activity = this.activity;
        if (activity.pendingPath.length() == 0) return;
        FileShareHelper.shareFile(activity.getApplicationContext(), activity.pendingPath);
    }
}
