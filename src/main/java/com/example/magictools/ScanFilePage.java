/*
 * Scan screen: initData wires the front-scan and share buttons, requests the camera permission if
 * it is missing, and builds the progress and timeout dialogs. When a picker result arrives with
 * AppConfig.scanFileRequestCode, one input stream and one display name are collected per selected
 * file. Those lists, a task id and a server URL built from the request code go to
 * PdfConverter.uploadFiles with uploadCallback, and the progress dialog is then shown against the
 * same callback. timeoutDialog is static, so it is shared across instances and released in
 * onDestroy.
 */
package com.example.magictools;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import com.magictools.BaseActivity;
import com.zhongjh.albumcamerarecorder.settings.MultiMediaSetting;
import com.zhongjh.common.entity.LocalFile;

import app.ads.PageTracker;

import app.handlers.DismissDialogClickListener;
import app.handlers.ResultCallback;
import app.handlers.ScanFileShareClickListener;
import app.handlers.ScanFrontClickListener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import config.AppConfig;
import utils.FileUtils;

import converter.PdfConverter;

public class ScanFilePage extends BaseActivity {

    public ProgressDialog progressDialog;
    public ImageView previewImage;
    public String filePath = "";
    /**
     * This field is static, so every instance shares it and each initData replaces it; onDestroy
     * clears it.
     */
    public static AlertDialog timeoutDialog;
    /**
     * One callback per activity instance. It is created with this activity and passed both to the
     * upload and to the progress display.
     */
    public final ResultCallback uploadCallback = new ResultCallback(6, this);

    @Override
    public void initData() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        previewImage = findViewById(R.id.preview_image);
        Button scanBtnFront = findViewById(R.id.scan_btn_front);
        Button btnShare = findViewById(R.id.scan_share);

        scanBtnFront.setOnClickListener(new ScanFrontClickListener(this));
        btnShare.setOnClickListener(new ScanFileShareClickListener(this));

        // 检查相机权限
        if (ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 123 is the request code checked in onRequestPermissionsResult. Setup below continues
            // whether or not the user grants it.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 123);
        }

        progressDialog = new ProgressDialog(ScanFilePage.this);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("处理中...");
        // Not cancellable, so the user cannot dismiss the spinner while a task runs.
        progressDialog.setCancelable(false);

        timeoutDialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.icon_bug)
                .setTitle("提示：任务处理超时~~")
                .setMessage("1.请重新上传文件\n2.调整文件大小")
                .setNegativeButton("关闭", new DismissDialogClickListener(4, this))
                .create();
        // With cancelling off, only the "关闭" button's listener closes this dialog.
        timeoutDialog.setCancelable(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 图片选择器
        if (resultCode == RESULT_OK && AppConfig.scanFileRequestCode == requestCode) {
            ArrayList<InputStream> fileStreams = new ArrayList<>();
            try {
                ArrayList<String> fileNames = new ArrayList<>();
                // The picker result is read through the media library helper, which returns the
                // chosen files with their URIs.
                List<LocalFile> selectResult = MultiMediaSetting.obtainLocalFileResult(data);
                // A null result throws here; the catch below asks for another file.
                if (selectResult.size() == 0) {
                    Toast.makeText(getApplicationContext(), "请选择正确的文件！", Toast.LENGTH_LONG).show();
                    return;
                }
                for (int i = 0; i < selectResult.size(); i++) {
                    Uri uri = selectResult.get(i).getUri();
                    DocumentFile singleDocument = DocumentFile.fromSingleUri(getApplicationContext(), uri);

                    // The streams opened here are handed to uploadFiles; this method closes them
                    // only when a later one fails.
                    fileStreams.add(getApplicationContext().getContentResolver().openInputStream(uri));
                    // Names are added in the same order as the streams, so index i of both lists
                    // refers to the same file.
                    fileNames.add(singleDocument.getName());
                }

                // The task id is versionName plus the request code, so repeated scans reuse the
                // same id and folder. For example, code 7 gives "<versionName>_7" under
                // serverUrl/multifile/7/.
                String taskId = AppConfig.versionName + "_" + Integer.toString(requestCode);
                AppConfig.setTaskId(taskId);
                // The int request code fills the second %s through autoboxing, so it appears as
                // plain digits in the path.
                String url = String.format("%s/multifile/%s/%s", AppConfig.serverUrl, requestCode, taskId);

                PdfConverter.uploadFiles(requestCode, uploadCallback, url, fileStreams, fileNames);
                // Progress display starts only after the upload call returns without throwing, and
                // it tracks the same callback the upload reports to.
                AppConfig.showProgress(uploadCallback, progressDialog);

            } catch (Exception e) {
                e.printStackTrace();
                // Closes every stream opened before the failure, then shows the same message as an
                // empty selection.
                FileUtils.closeAll(fileStreams);
                Toast.makeText(getApplicationContext(), "请选择正确的文件！", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is interrupted, counts as a denial and shows
        // the toast.
        if (requestCode == 123 && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(this, "拍照权限被拒绝", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scanfilepage;
    }

    @Override
    public void initView() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // Drops the static reference so it no longer holds a dialog built on this destroyed
        // activity.
        timeoutDialog = null;
    }

}
