/*
 * Opens the media picker from ScanFilePage for a front-side scan, allowing camera and album with
 * every media type, and requests the result under AppConfig.scanRequestCode. The shared AppConfig
 * progress and status flags are reset first so the next task starts from a cleared state.
 */
package app.handlers;

import android.util.Log;
import android.view.View;

import com.example.magictools.ScanFilePage;
import com.zhongjh.albumcamerarecorder.settings.AlbumSetting;
import com.zhongjh.albumcamerarecorder.settings.CameraSetting;
import com.zhongjh.albumcamerarecorder.settings.GlobalSetting;
import com.zhongjh.albumcamerarecorder.settings.MultiMediaSetting;
import com.zhongjh.common.entity.SaveStrategy;
import com.zhongjh.common.enums.MimeType;

import config.AppConfig;

public final class ScanFrontClickListener implements View.OnClickListener {

    public final ScanFilePage page;

    public ScanFrontClickListener(ScanFilePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        Log.d("@@@扫描正面", "正面");
        int requestCode = AppConfig.scanRequestCode;
        AppConfig.taskFailed = false;
        AppConfig.taskFinished = false;
        AppConfig.progress = 0.0;
        CameraSetting cameraSetting = new CameraSetting();
        cameraSetting.mimeTypeSet(MimeType.ofAll());
        // The album shows selection counts, allows originals, and caps original size at 10.
        AlbumSetting albumSetting = new AlbumSetting(false).mimeTypeSet(MimeType.ofAll())
                .countable(true)
                .originalEnable(true)
                .maxOriginalSize(10);
        SaveStrategy saveStrategy = new SaveStrategy(true, "com.mydomain.provider",
                "com.example.magictools");
        // The camera and album settings must be attached to this GlobalSetting before forResult
        // launches the picker.
        GlobalSetting globalSetting = MultiMediaSetting.from(page).choose(MimeType.ofAll());
        globalSetting.cameraSetting(cameraSetting);
        globalSetting.albumSetting(albumSetting);
        // The picked result comes back to the page's result handler under requestCode, so that
        // handler must check for AppConfig.scanRequestCode.
        globalSetting.allStrategy(saveStrategy)
                .maxSelectablePerMediaType(null, 2, 0, 0, 0, 0, 0)
                .forResult(requestCode);
    }
}
