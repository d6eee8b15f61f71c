/*
 * Shares the ID-card activity's shareFilePath through FileShareHelper on every click, passing the
 * path on without checking whether it is empty.
 */
package app.handlers;

import android.view.View;

import com.example.magictools.IdCardActivity;

import app.ads.FileShareHelper;

public final class IdCardSaveListener implements View.OnClickListener {

    public final IdCardActivity activity;

    public IdCardSaveListener(IdCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FileShareHelper.share(activity.getApplicationContext(), activity.shareFilePath);
    }
}
