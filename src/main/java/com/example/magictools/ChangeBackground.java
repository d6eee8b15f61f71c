/*
 * Screen for replacing an ID photo's background. A radio group picks the colour, and the pick
 * button opens the album. The result handler uploads the photo on a new thread through
 * PhotoCartoonTask while a progress dialog shows. The kind-13 ResultCallback receives the outcome.
 * A static timeout dialog is built up front and cleared in onDestroy, and the share button has its
 * own listener.
 */
package com.example.magictools;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;

import com.zhongjh.albumcamerarecorder.settings.MultiMediaSetting;
import com.zhongjh.common.entity.LocalFile;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import app.handlers.AlbumPickClickListener;
import app.handlers.BackgroundColorChangeListener;
import app.handlers.DismissDialogClickListener;
import app.handlers.ResultCallback;
import app.handlers.ShareBackgroundClickListener;
import app.network.PhotoCartoonTask;
import config.AppConfig;
import utils.FileUtils;

/** 证件照换底色：选颜色、选照片，上传后显示换好背景的照片并可分享 */
public class ChangeBackground extends AppCompatActivity {
    /** The picker's request code; it also tells the server which colour option was taken. */
    public int requestCode = AppConfig.whiteBackgroundRequestCode;
    /**
     * Opaque white until the colour group changes it; only the low 24 bits are sent to the server.
     */
    public int selectedColor = Color.WHITE;
    public String filePath = "";
    public ImageView previewView;
    public ProgressDialog progressDialog;
    /**
     * Static, so code without this activity can reach it; onDestroy sets it to null so a finished
     * screen's dialog is not kept.
     */
    public static AlertDialog timeoutDialog;
    /**
     * Kind-13 ResultCallback owned by this screen; the same object goes to the upload task and to
     * showProgress.
     */
    public final ResultCallback callbackHandler = new ResultCallback(13, this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_background);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        previewView = findViewById(R.id.bg_preview_image);
        RadioGroup colorGroup = findViewById(R.id.bg_color_group);
        colorGroup.setOnCheckedChangeListener(new BackgroundColorChangeListener(this));
        Button pickButton = findViewById(R.id.bg_pick_button);
        pickButton.setOnClickListener(new AlbumPickClickListener(this));
        Button shareButton = findViewById(R.id.bg_share_button);
        shareButton.setOnClickListener(new ShareBackgroundClickListener(this));

        // 进度条
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("处理中...");
        // Back cannot close it; it stays open until code dismisses it.
        progressDialog.setCancelable(false);

        // 对话框
        timeoutDialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.icon_notice)
                .setTitle("提示：任务处理超时~~")
                .setMessage("1.请重新上传照片\n2.调整照片大小")
                .setNegativeButton("关闭", new DismissDialogClickListener(6, this))
                .create();
        // The timeout dialog closes only through its button, which a kind-6
        // DismissDialogClickListener handles.
        timeoutDialog.setCancelable(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker answers under the code of the colour option: white, blue, red or custom.
        if (resultCode != RESULT_OK || (requestCode != AppConfig.whiteBackgroundRequestCode && requestCode != AppConfig.blueBackgroundRequestCode
                && requestCode != AppConfig.redBackgroundRequestCode && requestCode != AppConfig.albumRequestCode)) {
            // A cancelled pick or any other request code returns here, after super has seen the
            // result.
            return;
        }
        InputStream fs = null;
        try {
            // get(0) on an empty result list throws, and the catch below turns that into the error
            // toast.
            ArrayList<LocalFile> localFiles = MultiMediaSetting.obtainLocalFileResult(data);
            Context applicationContext = getApplicationContext();
            Uri fileUri = localFiles.get(0).getUri();
            // Same task id shape as the old-photo screen: "<title>_<code>".
            String fileName = FileUtils.getFileTitle(applicationContext, fileUri) + "_" + requestCode;
            AppConfig.setFileName(fileName);
            DocumentFile fileObj = DocumentFile.fromSingleUri(applicationContext, fileUri);
            // The stream is handed to the task, which reads it after this method returns, so it is
            // not closed here on success.
            fs = applicationContext.getContentResolver().openInputStream(fileUri);
            // The background colour rides along as ?color=RRGGBB.
            String color = String.format("%06X", selectedColor & 0xFFFFFF);
            // Gives server/phototocartoon/code/title_code?color=RRGGBB, with the same code in both
            // the path and the file name.
            String resource = String.format("%s/%s/%s/%s?color=%s", AppConfig.serverUrl, "phototocartoon", requestCode, fileName, color);
            // The file name and length come from the DocumentFile; the length is sent as a decimal
            // string.
            PhotoCartoonTask pcTask = new PhotoCartoonTask(requestCode, callbackHandler, fs, resource, fileObj.getName(), Long.toString(fileObj.length()));
            new Thread(pcTask).start();
            // The progress display is handed the same callback the upload task reports to.
            AppConfig.showProgress(callbackHandler, progressDialog);
        } catch (Exception e) {
            e.printStackTrace();
            // fs is still null if the failure came before the stream was opened.
            FileUtils.closeAll(Collections.singletonList(fs));
            Toast.makeText(this, "请选择正确的文件！", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timeoutDialog = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        // Returns true for every item, so no menu selection falls through to the default handling.
        return true;
    }
}
