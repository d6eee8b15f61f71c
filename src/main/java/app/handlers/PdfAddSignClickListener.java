/*
 * Handles three buttons of the PDF signing screen, selected by mode: 0 opens the system document
 * picker for a PDF, 1 opens the album-camera picker for one image, and any other mode collects the
 * watermark controls into a WatermarkSettings and hands it to AddWatermarkTask. Each branch first
 * requires the storage permission from AppConfig.permissionHandler; without it the click only
 * requests the permission, so the user has to tap again once it is granted. The two pickers are
 * started with request codes 1 and 2.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.example.magictools.PdfAddSignActivity;
import com.zhongjh.albumcamerarecorder.settings.AlbumSetting;
import com.zhongjh.albumcamerarecorder.settings.CameraSetting;
import com.zhongjh.albumcamerarecorder.settings.GlobalSetting;
import com.zhongjh.albumcamerarecorder.settings.MultiMediaSetting;
import com.zhongjh.common.entity.SaveStrategy;
import com.zhongjh.common.enums.MimeType;

import app.ads.OptionList;
import config.AppConfig;

import java.lang.reflect.Method;

public final class PdfAddSignClickListener implements View.OnClickListener {
    public final PdfAddSignActivity activity;
    public final int mode;

    public PdfAddSignClickListener(PdfAddSignActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: // 选择PDF
                // 如果没有存储权限，请求权限
                if (!AppConfig.permissionHandler.hasPermission()) {
                    AppConfig.permissionHandler.requestPermission();
                } else {
                    // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE and the application/pdf type
                    // limits the picker to openable PDF documents; it starts with request code 1.
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("application/pdf");
                    activity.startActivityForResult(intent, 1);
                }
                break;

            case 1: // pickFromGallery
                // 如果没有存储权限，请求权限
                if (!AppConfig.permissionHandler.hasPermission()) {
                    AppConfig.permissionHandler.requestPermission();
                } else {
                    // 选择图片
                    try {
                        // 检查相机权限
                        Class<?> permissionClass = AppConfig.permissionHandler.getClass();
                        // The camera checks are found by name through reflection on the handler's
                        // runtime class; if either method is missing or a call fails, the
                        // exception is printed and the picker still opens.
                        Method hasCameraMethod = permissionClass.getDeclaredMethod("hasCameraPermission");
                        Method requestCameraMethod = permissionClass.getDeclaredMethod("requestCameraPermission");

                        hasCameraMethod.setAccessible(true);
                        requestCameraMethod.setAccessible(true);

                        boolean hasCameraPermission = (boolean) hasCameraMethod.invoke(AppConfig.permissionHandler);
                        // Without camera permission the click requests it and returns without
                        // opening the picker.
                        if (!hasCameraPermission) {
                            // 使用反射请求相机权限
                            requestCameraMethod.invoke(AppConfig.permissionHandler);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 创建相机和相册设置
                    CameraSetting cameraSetting = new CameraSetting();
                    cameraSetting.mimeTypeSet(MimeType.ofAll());

                    // 创建相册设置
                    AlbumSetting albumSetting = new AlbumSetting(false)
                            .mimeTypeSet(MimeType.ofAll())
                            .countable(true)
                            .originalEnable(true)
                            .maxOriginalSize(10);

                    // 全局设置
                    GlobalSetting globalSetting = MultiMediaSetting.from(activity)
                            .choose(MimeType.ofAll());
                    globalSetting.cameraSetting(cameraSetting);
                    globalSetting.albumSetting(albumSetting);
                    // forResult(2) launches the picker with request code 2.
                    globalSetting.allStrategy(new SaveStrategy(true, "com.mydomain.provider","com.example.magictools"))
                            .maxSelectablePerMediaType(null, 1, 0, 0, 0, 0, 0)
                            .forResult(2);
                }
                break;

            default: // addSign
                // 如果没有存储权限，请求权限
                if (!AppConfig.permissionHandler.hasPermission()) {
                    // Only this branch also tells the user why the permission is needed.
                    AppConfig.permissionHandler.requestPermission();
                    Toast.makeText(activity, "需要存储权限来保存处理后的PDF文件", Toast.LENGTH_SHORT).show();
                } else if (activity.pdfUri != null) {
                    WatermarkSettings settings = new WatermarkSettings();
                    settings.text = activity.watermarkTextInput.getText().toString().trim();
                    settings.textSize = activity.fontSizeSeekBar.getProgress();
                    // Opacity is the seek bar's progress divided by 100, e.g. progress 40 gives
                    // alpha 0.4.
                    settings.alpha = activity.opacitySeekBar.getProgress() / 100.0f;
                    settings.rotation = activity.rotationSeekBar.getProgress();
                    settings.addTimestamp = activity.timestampCheckBox.isChecked();
                    int layoutPosition = activity.layoutSpinner.getSelectedItemPosition();
                    int fontPosition = activity.fontSpinner.getSelectedItemPosition();
                    // Each spinner position is used only if it indexes into the list from
                    // OptionList.getOptions(4); -1, meaning nothing selected, or a position past
                    // the end leaves that setting as WatermarkSettings left it.
                    if (layoutPosition >= 0 && layoutPosition < OptionList.getOptions(4).length) {
                        settings.layout = OptionList.getOptions(4)[layoutPosition];
                    }
                    if (fontPosition >= 0 && fontPosition < OptionList.getOptions(4).length) {
                        settings.fontStyle = OptionList.getOptions(4)[fontPosition];
                    }
                    settings.imageUri = activity.imageUri;
                    settings.minAlpha = 0.15f; // 图片最小不透明度15%
                    settings.maxAlpha = 0.30f; // 图片最大不透明度30%
                    new AddWatermarkTask(activity).execute(settings);
                } else {
                    Toast.makeText(activity, "请先选择PDF文件", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
