/*
 * Lets the user take or pick one photo and uploads it on a background thread to the server's
 * "phototocartoon" path, reporting progress and results through resultCallback. onCreate wires the
 * camera and share buttons and asks for the camera permission; a granted result opens the media
 * picker through startPicker. onActivityResult turns the returned file into a content URI and an
 * input stream for PhotoCartoonTask, then shows the progress dialog. The timeout dialog is static
 * and is set to null in onDestroy.
 */
package com.example.magictools;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import com.zhongjh.albumcamerarecorder.settings.AlbumSetting;
import com.zhongjh.albumcamerarecorder.settings.CameraSetting;
import com.zhongjh.albumcamerarecorder.settings.MultiMediaSetting;
import com.zhongjh.common.entity.LocalFile;
import com.zhongjh.common.entity.SaveStrategy;
import com.zhongjh.common.enums.MimeType;

import app.ads.PageTracker;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import app.handlers.OldPhotoDialogClickListener;
import app.handlers.OldPhotoShareClickListener;
import app.handlers.ResultCallback;
import app.handlers.DismissDialogClickListener;

import utils.FileUtils;

import app.network.PhotoCartoonTask;

import config.AppConfig;

public class OldPhotoFixActivity  extends AppCompatActivity {
    public ImageView previewView;
    public String pendingPath = "";
    public ProgressDialog progressDialog;
    public static AlertDialog timeoutDialog;
    /**
     * Built with type 5 and this activity; the same instance goes to PhotoCartoonTask and to
     * AppConfig.showProgress.
     */
    public final ResultCallback resultCallback = new ResultCallback(5, OldPhotoFixActivity.this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oldphotofix);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        previewView = findViewById(R.id.imagePreview);
        // 拍照
        Button cameraButton = findViewById(R.id.rightButton);
        cameraButton.setOnClickListener(new OldPhotoDialogClickListener(OldPhotoFixActivity.this));
        // 分享
        Button shareButton = findViewById(R.id.shareButton);
        shareButton.setOnClickListener(new OldPhotoShareClickListener(OldPhotoFixActivity.this));
        // check permision
        if (ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Only asks for CAMERA, with request code 123, when it is not granted yet. If it is
            // already granted, onCreate makes no request and does not open the picker.
            ActivityCompat.requestPermissions(OldPhotoFixActivity.this,
                    new String[]{Manifest.permission.CAMERA},
                    123);
        }

        // 进度条
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("处理中...");
        progressDialog.setCancelable(false);

        // 对话框
        timeoutDialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.icon_notice)
                .setTitle("提示：任务处理超时~~")
                .setMessage("1.请重新上传文件\n2.调整文件大小")
                .setNegativeButton("关闭", new DismissDialogClickListener(3, OldPhotoFixActivity.this))
                .create();
        // 触摸屏幕不清除对话框
        timeoutDialog.setCancelable(false);

    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 123) {
            // An empty grantResults, as from a cancelled request, counts as a denial. A grant
            // opens the picker with AppConfig.oldPhotoFixCode, the same code onActivityResult
            // checks for.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startPicker(AppConfig.oldPhotoFixCode);
            } else {
                Toast.makeText(OldPhotoFixActivity.this, "拍照权限被拒绝", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void startPicker(int requestCode){
        // Resets the shared task flags before a new selection, so the state of an earlier task
        // does not carry over.
        AppConfig.taskFailed = false;
        AppConfig.taskFinished = false;
        CameraSetting cameraSetting = new CameraSetting().mimeTypeSet(MimeType.ofAll());
        AlbumSetting albumSetting = new AlbumSetting(false)
                .mimeTypeSet(MimeType.ofAll())
                .countable(true)
                .originalEnable(true)
                .maxOriginalSize(10);

        MultiMediaSetting.from(this)
                .choose(MimeType.ofAll())
                .cameraSetting(cameraSetting)
                .albumSetting(albumSetting)
                .allStrategy(new SaveStrategy(true, "com.mydomain.provider", "com.example.magictools"))
                .maxSelectablePerMediaType(null, 1, 0, 0, 0, 0, 0)
                .forResult(requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful result for the photo-fix request code; every other result is
        // passed to the superclass and ignored here.
        if((resultCode == RESULT_OK)&&(AppConfig.oldPhotoFixCode==requestCode)){
            ArrayList<LocalFile> localFiles = MultiMediaSetting.obtainLocalFileResult(data);
            // Takes the first returned file, so it relies on the picker returning at least one
            // file with RESULT_OK.
            String filePath = localFiles.get(0).getPath();
            String fileSize = FileUtils.formatSize(FileUtils.getFileSize(new File(filePath)));
            // A zero-length file means the capture was not saved; the upload is skipped and only a
            // log line is written.
            if ((0L == FileUtils.getFileSize(new File(filePath)))) {
                Log.d("@@@上传拍照文件保存失败", fileSize);
                return;
            }  else {
                InputStream fs = null;
                try {
                    Context applicationContext = getApplicationContext();
                    final String fileLength = Long.toString(FileUtils.getFileSize(new File(filePath)));

                    Uri fileUri;
                    // The check is strictly greater than N, so API 25 and later get a FileProvider
                    // content URI, while API 24 and below use a file URI.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                        fileUri = FileProvider.getUriForFile(applicationContext, "com.mydomain.provider",
                                new File(filePath));
                    } else {
                        fileUri = Uri.fromFile(new File(filePath));
                    }
                    // 获取标题
                    String uriTitle = FileUtils.getFileTitle(applicationContext, fileUri);
                    // The title is joined to the request code with "_", so a title "photo" with
                    // request code 7 gives "photo_7".
                    final String fileName = uriTitle + "_" + Integer.toString(requestCode);
                    AppConfig.setFileName(fileName);

                    DocumentFile fileObj = DocumentFile.fromSingleUri(applicationContext, fileUri);
                    fs = applicationContext.getContentResolver().openInputStream(fileUri);
                    Log.d("@@@上传文件名", fileObj.getName());
                    // The upload target is
                    // "<serverUrl>/phototocartoon/<requestCode>/<fileName>".
                    final String resource = String.format("%s/%s/%s/%s", AppConfig.serverUrl, "phototocartoon", requestCode, fileName);
                    // The open stream is handed to the task, and this method does not close it on
                    // success. The file length goes along as a decimal string.
                    PhotoCartoonTask pcTask = new PhotoCartoonTask(requestCode, resultCallback, fs, resource, fileObj.getName(), fileLength);
                    Thread threadTask = new Thread(pcTask);
                    threadTask.start();
                    // The thread is started before the progress dialog is shown, on the UI thread.
                    AppConfig.showProgress(resultCallback, progressDialog);
                }catch (Exception e) {
                    e.printStackTrace();
                    // The stream is closed only on failure, and it may still be null if the error
                    // happened before openInputStream.
                    FileUtils.closeAll(Collections.singletonList(fs));
                    Toast.makeText(OldPhotoFixActivity.this, "请选择正确的文件！", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public void onPause() {
        // PageTracker is notified before the superclass call in both onPause and onResume.
        PageTracker.onPause(this);
        super.onPause();
    }

    public void onResume() {
        PageTracker.onResume(this);
        super.onResume();
    }

    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference so the destroyed activity's dialog is not kept; later users
        // must allow for null.
        timeoutDialog = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        // Returns true for every item: only Up finishes the screen, and any other item is
        // consumed.
        return true;
    }
}
