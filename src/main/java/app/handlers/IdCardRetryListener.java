/*
 * Dialog button handler for ID-card photo problems: mode 0 retries the camera capture for the
 * given side, and any other mode reloads the stored photo of that side into its image view. Side 1
 * is the front and side 2 the back; the index of the clicked button is ignored.
 */
package app.handlers;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.example.magictools.IdCardActivity;

public final class IdCardRetryListener implements DialogInterface.OnClickListener {
    public final IdCardActivity activity;
    public final int mode;     // 0: 重试拍照, 其他: 重新加载照片
    public final int side; // 1: 正面, 2: 反面

    public IdCardRetryListener(IdCardActivity activity, int side,int mode) {
        this.mode = mode;
        this.activity = activity;
        this.side = side;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode){
            case 0:
                activity.capture(this.side); // 重试拍照
                break;
            default:
                // The stored path is parsed as a URI, loaded and passed through fixOrientation
                // before display; an empty path or a side other than 1 or 2 does nothing.
                if (this.side == 1 && !TextUtils.isEmpty(activity.frontPath)) {
                    try {
                        Uri imageUri = Uri.parse(activity.frontPath);
                        Bitmap sourceBitmap = activity.loadBitmap(imageUri);
                        // A null bitmap leaves the current image in place, and any exception is
                        // only logged under TAG, so load failures are not rethrown.
                        if (sourceBitmap != null) {
                            Bitmap oriBitmap = activity.fixOrientation(sourceBitmap, imageUri);
                            activity.frontImageView.setImageBitmap(oriBitmap);
                        }
                    }catch (Exception e) {
                        Log.e(TAG, "重试加载正面照片失败", e);
                    }
                } else if (this.side == 2 && !TextUtils.isEmpty(activity.backPath)) {
                    try {
                        Uri imageUri = Uri.parse(activity.backPath);
                        Bitmap sourceBitmap = activity.loadBitmap(imageUri);
                        if (sourceBitmap != null) {
                            Bitmap oriBitmap = activity.fixOrientation(sourceBitmap, imageUri);
                            activity.backImageView.setImageBitmap(oriBitmap);
                        }
                    }catch (Exception e) {
                        Log.e(TAG, "重试加载反面照片失败", e);
                    }
                }
                break;
        }
    }

    private static final String TAG = "IdCardActivity";
}
