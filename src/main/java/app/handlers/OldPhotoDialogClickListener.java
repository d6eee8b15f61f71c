/*
 * Reopens the photo picker on the old-photo repair screen. AppConfig.pickerRequestCode is read at
 * click time, so startPicker receives its current value.
 */
package app.handlers;

import com.example.magictools.OldPhotoFixActivity;

import config.AppConfig;

/** 以 pickerRequestCode 重新打开选图 */
public final class OldPhotoDialogClickListener implements android.view.View.OnClickListener {

    public final OldPhotoFixActivity activity;

    public OldPhotoDialogClickListener(OldPhotoFixActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        int pickerRequestCode = AppConfig.pickerRequestCode;
        activity.startPicker(pickerRequestCode);
    }
}
