/*
 * Image-to-text screen: it opens the media picker at once if the camera permission is granted, or
 * after the user grants it. When the picker returns with AppConfig.imageToWordRequestCode, each
 * picked file is opened as a stream and uploaded with its name to the ocrtotext endpoint through
 * PdfConverter.uploadFiles and uploadCallback. The progress dialog then follows that callback, and
 * the last picked image is loaded into resultImage as a preview. Like the scan screen, it keeps
 * its timeout dialog in a static field that onDestroy clears.
 */
package com.example.magictools;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import com.magictools.BaseActivity;
import com.zhongjh.albumcamerarecorder.settings.AlbumSetting;
import com.zhongjh.albumcamerarecorder.settings.CameraSetting;
import com.zhongjh.albumcamerarecorder.settings.GlobalSetting;
import com.zhongjh.albumcamerarecorder.settings.MultiMediaSetting;
import com.zhongjh.common.entity.LocalFile;
import com.zhongjh.common.entity.SaveStrategy;
import com.zhongjh.common.enums.MimeType;

import app.ads.PageTracker;

import app.runner.ImageRequestBuilder;

import app.handlers.DismissDialogClickListener;
import app.handlers.ResultCallback;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import config.AppConfig;
import utils.FileUtils;

import converter.PdfConverter;

import app.runner.ImageLoader;

public class ShowImgToWordActivity extends BaseActivity {

    public ProgressDialog progressDialog;
    public EditText resultEditText;
    public ImageView resultImage;
    public String lastImagePath = "";
    public static AlertDialog timeoutDialog;
    /**
     * Created with this activity at construction, so it exists before the picker can return and
     * the upload can report to it.
     */
    public final ResultCallback uploadCallback = new ResultCallback(7, this);

    @Override
    public void initData() {
        // 请求相机权限（若未授权）
        if (ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            // The picker opens before the dialogs below are built. Its result only arrives after
            // initData has finished, so progressDialog is set by then.
            openPicker(AppConfig.imageToWordRequestCode);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    123);
        }

        progressDialog = new ProgressDialog(ShowImgToWordActivity.this);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("处理中...");
        progressDialog.setCancelable(false);

        timeoutDialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.icon_bug)
                .setTitle("提示：任务处理超时~~")
                .setMessage("1.请重新上传文件\n2.调整文件大小")
                .setNegativeButton("关闭", new DismissDialogClickListener(5, this))
                .create();
        timeoutDialog.setCancelable(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 图片选择器
        if (resultCode == RESULT_OK && AppConfig.imageToWordRequestCode == requestCode) {
            // Declared outside the try so the catch can close any streams that were already
            // opened.
            ArrayList<InputStream> fileStreams = new ArrayList<>();
            try {
                ArrayList<String> fileNames = new ArrayList<>();
                // imagePath ends up holding the last picked item's path, which is the file
                // previewed below.
                String imagePath = "";
                List<LocalFile> selectResult = MultiMediaSetting.obtainLocalFileResult(data);
                if (selectResult.size() == 0) {
                    Toast.makeText(getApplicationContext(), "请选择正确的文件！", Toast.LENGTH_LONG).show();
                    return;
                }
                for (int i = 0; i < selectResult.size(); i++) {
                    imagePath = selectResult.get(i).getPath();
                    Uri uri = selectResult.get(i).getUri();
                    DocumentFile singleDocument = DocumentFile.fromSingleUri(getApplicationContext(), uri);

                    // Stream and name are appended together, so both lists stay the same length
                    // and in the same order.
                    fileStreams.add(getApplicationContext().getContentResolver().openInputStream(uri));
                    fileNames.add(singleDocument.getName());

                }
                // Same id scheme as the scan screen, so each new recognition reuses
                // "<versionName>_<code>" under the ocrtotext folder.
                String taskId = AppConfig.versionName + "_" + Integer.toString(requestCode);
                AppConfig.setTaskId(taskId);
                String url = String.format("%s/ocrtotext/%s/%s", AppConfig.serverUrl, requestCode, taskId);

                PdfConverter.uploadFiles(requestCode, uploadCallback, url, fileStreams, fileNames);
                AppConfig.showProgress(uploadCallback, progressDialog);
                // The preview request is built by setting its fields directly before into(), using
                // the path of the last picked item as the model.
                ImageRequestBuilder request = ImageLoader.instance.with(this).as(String.class);
                request.model = imagePath;
                request.isModelSet = true;
                request.optionsSet = false;
                request.sourceType = 2;
                // The preview is requested after the upload call, so it shows only when
                // uploadFiles and showProgress did not throw.
                request.into(resultImage);

            } catch (Exception e) {
                // A null picker result or an unopenable URI ends up here: the user is asked for
                // another file.
                e.printStackTrace();
                FileUtils.closeAll(fileStreams);
                Toast.makeText(getApplicationContext(), "请选择正确的文件！", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 123) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A grant opens the picker right away. A denial leaves the screen without one
                // until it is opened again.
                openPicker(AppConfig.imageToWordRequestCode);
            } else {
                Toast.makeText(this, "拍照权限被拒绝", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_showimgtoword;
    }

    @Override
    public void initView() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // 获取布局中的控件
        resultEditText = findViewById(R.id.text_content);
        resultImage = findViewById(R.id.image_content);
    }

    public final void openPicker(int requestCode) {
        // Resets the shared task flags so a finished flag or progress from an earlier task doesn't
        // carry into this one.
        AppConfig.taskFinished = false;
        AppConfig.progress = 0d;
        //多媒体选择器
        CameraSetting cameraSetting = new CameraSetting();
        // Camera and album both accept every MIME type, matching the choose call below.
        cameraSetting.mimeTypeSet(MimeType.ofAll());

        AlbumSetting albumSetting = new AlbumSetting(false)
                .mimeTypeSet(MimeType.ofAll())
                .countable(true)
                .originalEnable(true)
                .maxOriginalSize(10);

        GlobalSetting globalSetting = MultiMediaSetting.from(this)
                .choose(MimeType.ofAll());
        globalSetting.cameraSetting(cameraSetting);
        globalSetting.albumSetting(albumSetting);
        // The save strategy and per-type limits are applied to the global setting, and forResult
        // launches the picker. Its result comes back to onActivityResult under requestCode.
        globalSetting.allStrategy(new SaveStrategy(true, "com.mydomain.provider", "com.example.magictools"))// 表示image和video的Strategy一样操作
                .maxSelectablePerMediaType(null, 1, 0, 0, 0, 0, 0)
                .forResult(requestCode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Always returns true, so every menu item is treated as handled.
        return true;
    }

    @Override
    public void onPause() {
        PageTracker.onPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        PageTracker.onResume(this);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared static dialog so it no longer holds a dialog built on this activity.
        timeoutDialog = null;
    }

}
