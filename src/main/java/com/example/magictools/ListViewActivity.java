/*
 * Lists files from a chosen source and uploads the one the user taps for server-side conversion.
 * onCreate reads the job code and file extension from the intent and builds a SimpleAdapter over
 * items. It then checks a default source so FileSourceCheckedChangeListener can list that source's
 * files. The two static upload methods take a file by path or by URI string and both end in
 * upload, which sets the task id and starts PdfConverter.upload with callbackHandler. The progress
 * dialog and static timeoutDialog are prepared for that upload's wait.
 */
package com.example.magictools;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import org.json.JSONArray;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import app.handlers.DismissDialogClickListener;
import app.handlers.FileListItemClickListener;
import app.handlers.FileSourceCheckedChangeListener;
import app.handlers.ResultCallback;
import config.AppConfig;
import converter.PdfConverter;
import utils.FileUtils;

/** 文件列表（Android 11 以下的 PDF 选择）：按来源列出文件，点一行即上传该文件处理 */
public class ListViewActivity extends AppCompatActivity {
    public static String inputPath = AppConfig.inputPath;
    public JSONArray fileList = new JSONArray();
    /**
     * A raw list of row maps; each map needs the keys file_name, file_time and file_size, which
     * the adapter below matches to the row's title and two description views.
     */
    public final ArrayList items = new ArrayList<>();
    public ListView listView;
    public ListAdapter listAdapter;
    public ProgressDialog progressDialog;
    public static AlertDialog timeoutDialog;
    public final ResultCallback callbackHandler = new ResultCallback(14, this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_file);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // HomeFragment passes the request code as text and the file extension.
        int mode = Integer.parseInt(getIntent().getStringExtra("req_code"));
        String fileType = getIntent().getStringExtra("file_type");

        listView = findViewById(R.id.listViewFile);
        listAdapter = new SimpleAdapter(this, items, R.layout.list_file_item,
                new String[]{"file_name", "file_time", "file_size"},
                new int[]{R.id.title, R.id.description_item, R.id.description_item2});
        // The listener gets mode so a tap can start the matching job.
        listView.setOnItemClickListener(new FileListItemClickListener(this, mode));
        // A tap on a row starts the task here; the start button is MergePdfActivity's.
        findViewById(R.id.startTaskButton).setVisibility(View.GONE);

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
                .setMessage("1.请重新上传文件\n2.检查文件大小")
                .setNegativeButton("关闭", new DismissDialogClickListener(8, this))
                .create();
        timeoutDialog.setCancelable(false);

        RadioGroup radioGroup = findViewById(R.id.chooseRadioGroup);
        radioGroup.setOnCheckedChangeListener(new FileSourceCheckedChangeListener(this, fileType, 0));
        // Checking a source makes the listener list its files.
        radioGroup.check(R.id.radioBtnOther);
    }

    /** Uploads one listed file given by path (through the app's FileProvider). */
    public static void uploadFileFromPath(final ListViewActivity mCon, Context context, String filePath, int mode) {
        try {
            // getUriForFile throws IllegalArgumentException when the file lies outside the
            // provider's configured folders; that failure, like any upload failure, ends in the
            // toast.
            Uri fileUri = FileProvider.getUriForFile(context, "com.mydomain.provider", new File(filePath));
            upload(mCon, context, fileUri, mode);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "请选择正确的文件！", Toast.LENGTH_LONG).show();
        }
    }

    /** Uploads one listed file given as a document URI string. */
    public static void uploadFileFromUri(final ListViewActivity mCon, Context context, String uriString, int mode) {
        try {
            // Any failure shows a toast warning against '#' in the file name, since '#' starts a
            // fragment in a URI.
            upload(mCon, context, Uri.parse(FileUtils.toUriString(uriString)), mode);
        } catch (Exception e) {
            Toast.makeText(context, "检查文件名，不能带有#号！！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uploads exactly one stream with its display name. With mode 3001 and client id abc, fileName
     * is abc_3001 and resource ends in /pdf2doc/3001/abc_3001.
     */
    private static void upload(ListViewActivity mCon, Context context, Uri fileUri, int mode) throws IOException {
        ArrayList<InputStream> inputStreamArray = new ArrayList<>();
        ArrayList<String> fileNames = new ArrayList<>();
        DocumentFile fileObj = DocumentFile.fromSingleUri(context, fileUri);
        // The opened stream is handed to PdfConverter.upload and is not closed here.
        inputStreamArray.add(context.getContentResolver().openInputStream(fileUri));
        fileNames.add(fileObj.getName());
        // Same task id and path as MergePdfActivity: "<serverUrl>/pdf2doc/<mode>/<versionName>_<mode>".
        String fileName = AppConfig.versionName + "_" + Integer.toString(mode);
        // setFileName makes fileName the current task id, which AppConfig.waitForResult later
        // polls.
        AppConfig.setFileName(fileName);
        String resource = String.format("%s/%s/%s/%s", AppConfig.serverUrl, "pdf2doc", mode, fileName);
        PdfConverter.upload(mode, mCon.callbackHandler, resource, inputStreamArray, fileNames);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the static dialog reference so the finished screen can be released.
        timeoutDialog = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        // Consumes every menu item, not only Up.
        return true;
    }
}
