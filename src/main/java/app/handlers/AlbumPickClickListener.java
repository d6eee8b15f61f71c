/*
 * Launches the media picker from the background screen. It first resets the shared AppConfig task
 * state, then delivers the pick under the request code that the activity holds at that moment.
 */
package app.handlers;

import android.view.View;

import com.example.magictools.ChangeBackground;
import com.zhongjh.albumcamerarecorder.settings.AlbumSetting;
import com.zhongjh.albumcamerarecorder.settings.CameraSetting;
import com.zhongjh.albumcamerarecorder.settings.GlobalSetting;
import com.zhongjh.albumcamerarecorder.settings.MultiMediaSetting;
import com.zhongjh.common.entity.SaveStrategy;
import com.zhongjh.common.enums.MimeType;

import config.AppConfig;

/** 打开 MultiMediaSetting.from(background) 选图，结果按当前 requestCode 回传 */
public final class AlbumPickClickListener implements View.OnClickListener {

    public final ChangeBackground background;

    public AlbumPickClickListener(ChangeBackground background) {
        this.background = background;
    }

    @Override
    public void onClick(View v) {
        ChangeBackground background = this.background;
        // The code is read at click time, so the result comes back under whatever code
        // BackgroundColorChangeListener last stored, such as albumRequestCode after the custom
        // option was chosen.
        int requestCode = background.requestCode;
        // Clearing the finished and failed flags and zeroing progress keeps state left by an
        // earlier task from being read as the outcome of this one.
        AppConfig.taskFinished = false;
        AppConfig.taskFailed = false;
        AppConfig.progress = 0.0;
        CameraSetting cameraSetting = new CameraSetting();
        cameraSetting.mimeTypeSet(MimeType.ofAll());
        AlbumSetting albumSetting = (new AlbumSetting(false)).mimeTypeSet(MimeType.ofAll()).countable(true).originalEnable(true).maxOriginalSize(10);
        GlobalSetting globalSetting = MultiMediaSetting.from(background).choose(MimeType.ofAll());
        globalSetting.cameraSetting(cameraSetting);
        globalSetting.albumSetting(albumSetting);
        globalSetting.allStrategy(new SaveStrategy(true, "com.mydomain.provider", "com.example.magictools"))
                .maxSelectablePerMediaType(null, 1, 0, 0, 0, 0, 0)
                .forResult(requestCode);
    }
}
