/*
 * Lists PDF files from the folder chosen in AppConfig, lets the user pick them and uploads them
 * together to the server. onCreate fills the list, wires the source radio group and the start
 * button, and builds a progress dialog and a static timeout dialog. The static convertFromFiles
 * and convertFromUris open one input stream per selected entry and pass all the streams, their
 * names and a resource path to PdfConverter.upload, whose results go to resultCallback. The
 * timeout dialog is static and is set to null in onDestroy.
 */
package com.example.magictools;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import app.ads.PageTracker;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import app.handlers.MergePdfClickListener;
import app.handlers.FileListAdapter;
import app.handlers.ResultCallback;
import app.handlers.DismissDialogClickListener;
import app.handlers.FileSourceCheckedChangeListener;

import org.json.JSONArray;

import utils.FileUtils;

import config.AppConfig;

import converter.PdfConverter;

public class MergePdfActivity  extends AppCompatActivity {
    /**
     * The static initialiser reads AppConfig.inputPath only once, so onCreate reads it again to
     * pick up the folder chosen now.
     */
    public static String inputPath= AppConfig.inputPath;
    public ListView listView = null;
    public ProgressDialog progressDialog;
    public static AlertDialog timeoutDialog;
    /**
     * Filled with one JSON entry per matching file by the FileUtils listing calls; fileItems holds
     * the adapter's rows built from it.
     */
    public JSONArray fileArray = new JSONArray();
    public FileListAdapter fileAdapter;
    public final ArrayList fileItems = new ArrayList<>();
    public final int maxFileCount = 2;
    /**
     * Built with type 4 and this activity, and handed to PdfConverter.upload so that upload
     * results come back to this screen.
     */
    public final ResultCallback resultCallback = new ResultCallback(4, MergePdfActivity.this);
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_file);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        int mode = AppConfig.mergePdfMode;
        inputPath = AppConfig.inputPath;
        Log.d("list_view_input_path", inputPath);

        fileItems.clear();
        fileArray = new JSONArray();
        // On API 30 (R) and later, the download and documents folders are listed through
        // listDocumentFiles with a context. Every other folder, and every folder on older
        // versions, uses plain file listing. All three calls filter on "pdf".
        if (inputPath.equals(AppConfig.downloadDirPath) || inputPath.equals(AppConfig.documentDirPath)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                FileUtils.listDocumentFiles(getApplicationContext(), inputPath, fileArray, "pdf");
            } else {
                FileUtils.listFiles(inputPath, "pdf", fileArray);
            }
        } else {
            FileUtils.listFiles(inputPath, "pdf", fileArray);
        }
        // Each JSON entry becomes a list row with the PDF icon.
        FileUtils.fillItems(fileItems, fileArray, R.drawable.icon_pdf);
        listView = findViewById(R.id.listViewFile);

        fileAdapter = new FileListAdapter(this, fileItems);

        listView.setAdapter(fileAdapter);

        RadioGroup radioGroup = findViewById(R.id.chooseRadioGroup);
        // The radio group's listener receives the same "pdf" filter used for the listing above.
        radioGroup.setOnCheckedChangeListener(new FileSourceCheckedChangeListener(MergePdfActivity.this, "pdf", 1));

        Button startButton = findViewById(R.id.startTaskButton);
        // mode is an int copied from AppConfig.mergePdfMode at creation, so a later change there
        // is not seen by this button.
        startButton.setOnClickListener(new MergePdfClickListener(MergePdfActivity.this, mode));

        // 进度条
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("处理中...");
        // Not cancelable, so the back button cannot hide it while a task runs.
        progressDialog.setCancelable(false);

        // 对话框
        timeoutDialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.icon_notice)
                .setTitle("提示：任务处理超时~~")
                .setMessage("1.请重新上传文件\n2.检查文件大小")
                .setNegativeButton("关闭", new DismissDialogClickListener(2, MergePdfActivity.this))
                .create();
        // 触摸屏幕不清除对话框
        timeoutDialog.setCancelable(false);
        Log.d("file_cnt", Integer.toString(fileArray.length()));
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
        // Clears the static reference so the destroyed activity's dialog is not kept. Code that
        // shows timeoutDialog later must allow for null.
        timeoutDialog = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        // Returns true for every item: only Up finishes the screen, and any other item is consumed
        // without action.
        return true;
    }

    public static void convertFromFiles(final MergePdfActivity mCon, Context context, ArrayList filePathArray, int mode) {
        ArrayList inputStreamArray = new ArrayList();
        try {
            ArrayList fileNames = new ArrayList();
            for (Object filePath :
                    filePathArray) {
                // Each path becomes a content URI through the app's FileProvider authority. A path
                // outside that provider's roots makes getUriForFile throw, which lands in the
                // catch below.
                Uri fileUri = FileProvider.getUriForFile(context, "com.mydomain.provider", new File(filePath.toString()));
                DocumentFile fileObj = DocumentFile.fromSingleUri(context, fileUri);
                InputStream fs = context.getContentResolver().openInputStream(fileUri);
                // Streams and names are added in the same order, so index i in both lists refers
                // to the same file.
                inputStreamArray.add(fs);
                fileNames.add(fileObj.getName());
            }

            // For example, versionName "1.0" with mode 3 gives "1.0_3" and the resource
            // "<serverUrl>/pdf2doc/3/1.0_3".
            String fileName = AppConfig.versionName + "_" + Integer.toString(mode);
            AppConfig.setFileName(fileName);
            String resource = String.format("%s/%s/%s/%s", AppConfig.serverUrl, "pdf2doc", mode, fileName);
            // On success the open streams are passed to upload and are not closed here. This
            // method closes them only in the catch, including the ones opened before the failure.
            PdfConverter.upload(mode, mCon.resultCallback, resource, inputStreamArray, fileNames);
        } catch (Exception e) {
            e.printStackTrace();
            FileUtils.closeAll(inputStreamArray);
            Toast.makeText(context, "请选择正确的文件！", Toast.LENGTH_LONG).show();
        }
    }

    public static void convertFromUris(final MergePdfActivity mCon, Context context, ArrayList uriStringArray, int mode) {
        ArrayList inputStreamArray = new ArrayList();
        try {
            ArrayList fileNames = new ArrayList();
            for (Object uriStr :
                    uriStringArray) {
                // Each entry is normalised by FileUtils.toUriString before it is parsed.
                String uriString = FileUtils.toUriString(uriStr.toString());
                Uri fileUri = Uri.parse(uriString);
                DocumentFile fileObj = DocumentFile.fromSingleUri(context, fileUri);
                InputStream fs = context.getContentResolver().openInputStream(fileUri);
                inputStreamArray.add(fs);
                fileNames.add(fileObj.getName());
            }

            // Same name and resource scheme as convertFromFiles; for example, "1.0" with mode 3
            // gives "1.0_3".
            String fileName = AppConfig.versionName + "_" + Integer.toString(mode);
            AppConfig.setFileName(fileName);
            String resource = String.format("%s/%s/%s/%s", AppConfig.serverUrl, "pdf2doc", mode, fileName);
            PdfConverter.upload(mode, mCon.resultCallback, resource, inputStreamArray, fileNames);
        } catch (Exception e) {
            FileUtils.closeAll(inputStreamArray);
            // Any failure, whether parsing, opening or upload, closes the streams opened so far
            // and shows a toast saying that file names must not contain "#".
            Toast toast = Toast.makeText(context, "检查文件名，不能带有#号！！", Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
