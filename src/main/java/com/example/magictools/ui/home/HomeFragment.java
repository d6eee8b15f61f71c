/*
 * Home screen that opens file pickers for PDF and media tasks, uploads the chosen files and waits
 * for the server's result. Buttons are wired to ViewClickListener. The static openPdfPicker and
 * openMediaPicker start pickers whose replies arrive in onActivityResult, which routes them by
 * resultCode and requestCode. Each upload route opens input streams, sets a task id in AppConfig,
 * calls PdfConverter.upload with callbackHandler, then passes callbackHandler and progressDialog
 * to AppConfig.waitForResult. Each view creation also starts a background fetch of the update
 * endpoint, and showUpdateDialog builds the update prompt.
 */
package com.example.magictools.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;

import com.example.magictools.ListViewActivity;
import com.example.magictools.PDFDetailActivity;
import com.example.magictools.R;
import com.zhongjh.albumcamerarecorder.settings.AlbumSetting;
import com.zhongjh.albumcamerarecorder.settings.CameraSetting;
import com.zhongjh.albumcamerarecorder.settings.GlobalSetting;
import com.zhongjh.albumcamerarecorder.settings.MultiMediaSetting;
import com.zhongjh.common.entity.LocalFile;
import com.zhongjh.common.entity.SaveStrategy;
import com.zhongjh.common.enums.MimeType;

import actions.UpdateClickListener;
import app.ads.AppVersion;
import app.ads.PageTracker;
import config.AppConfig;
import converter.PdfConverter;
import utils.FileUtils;
import app.handlers.ResultCallback;
import listeners.DialogButtonListener;
import listeners.ViewClickListener;
import app.network.UrlFetchTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

// 定义HomeFragment类，继承自Fragment类
public class HomeFragment extends Fragment {
    // 声明静态变量，用于存储AlertDialog等
    public static AlertDialog updateDialog;
    /**
     * Static, so every instance shares it. It is created in onCreateView but not shown there, and
     * set to null in onDestroy.
     */
    public static AlertDialog timeoutDialog;
    public View rootView;
    public LayoutInflater inflater;
    /**
     * Configured in onCreateView and passed to AppConfig.waitForResult after each upload; this
     * class never calls show on it directly.
     */
    public ProgressDialog progressDialog;
    public TextView statusText;

    public boolean pending = false;
    /**
     * Set by openPdfPicker before its picker starts; -1 means no PDF picker has been opened. The
     * resultCode 1002 branch requires it to be set and uses it, not the incoming requestCode, for
     * the task id and the server path.
     */
    public int pendingRequestCode = -1;

    // 用于监听事件的回调
    public final ResultCallback callbackHandler = new ResultCallback(11, this);

    // 授权完成后要打开的文件
    public File outputFile;


    // 创建视图并返回
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before the bindClickListener calls below, which look up views
        // in it.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        this.inflater = inflater;

        // 异步任务，获取远程检查更新状态
        new Thread(new UrlFetchTask(2, callbackHandler, AppConfig.serverUrl + "/update")).start();

        // 绑定点击事件
        bindClickListener(2131296281);
        bindClickListener(2131296276);
        bindClickListener(2131296280);
        bindClickListener(2131296279);
        bindClickListener(2131296282);
        bindClickListener(2131296278);
        bindClickListener(2131296275);
        bindClickListener(2131296277);
        bindClickListener(2131296272);
        bindClickListener(2131296273);
        bindClickListener(2131296263);
        bindClickListener(2131296262);
        bindClickListener(2131296288);
        bindClickListener(2131296260);
        bindClickListener(2131296684);

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("处理中...");
        progressDialog.setCancelable(false); // 一般不允许取消

        // Only a close button is defined, handled by DialogButtonListener with code 3, and the
        // dialog is not shown here.
        timeoutDialog = new AlertDialog.Builder(getContext())
                .setIcon(R.drawable.aa)
                .setTitle("提示：任务处理超时~~")
                .setMessage("1.请重新上传文件\n" +
                        "2.调整文件大小")
                .setNegativeButton("关闭", new DialogButtonListener(this, 3))

                .create();
        timeoutDialog.setCancelable(false); //设置空白处不关闭对话框

        return rootView;
    }

    /**
     * Each id must name a view inside fragment_home, or findViewById returns null and the call
     * throws. Every bound view gets its own ViewClickListener holding this fragment.
     */
    public void bindClickListener(int id) {// 绑定点击事件的方法
        rootView.findViewById(id).setOnClickListener(new ViewClickListener(this));
    }

    public void showUpdateDialog(Context context, String responseText) {
        // The dialog cannot be cancelled, so one button must be chosen. Exit goes to
        // DialogButtonListener with code 2, and update goes to UpdateClickListener, which receives
        // responseText unchanged.
        updateDialog = new AlertDialog.Builder(context)
                .setIcon(R.drawable.aa)
                .setTitle("更新版本")
                .setMessage("1.修复已知bug\n" +
                        "2.提高转换效率")
                .setNegativeButton("退出", new DialogButtonListener(this, 2))
                .setPositiveButton("更新", new UpdateClickListener(2, this, responseText))
                .create();
        updateDialog.setCancelable(false); //设置空白处不关闭对话框
        updateDialog.show();
    }

    // 销毁视图
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static field stops it from keeping the dialog, and the context it was built
        // with, after this fragment is destroyed.
        timeoutDialog = null;
    }

    // 判断是否为选择 PDF 文件请求的方法
    public boolean isPickerRequest(int requestCode) {
        // These six PDF request codes go through the single-file flow via PDFDetailActivity. The
        // merge and media codes are not in the list and have their own branches.
        return AppConfig.pdfToDocRequestCode == requestCode ||
                AppConfig.pdfToDocxRequestCode == requestCode ||
                AppConfig.pdfOcrRequestCode == requestCode ||
                AppConfig.pdfOcrProRequestCode == requestCode ||
                AppConfig.pdfSplitRequestCode == requestCode ||
                AppConfig.pdfToImageRequestCode == requestCode;
    }

    // 活动结果处理方法
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        // Results take three routes: resultCode 1002, which carries a string path; RESULT_OK for
        // the media picker codes; and RESULT_OK for everything else. 1002 is checked first.
        // 确保处理结果是可以接受的
        if (resultCode == 1002) {
            // The requestCode of this callback is not checked: any result carrying 1002 after
            // openPdfPicker has run is uploaded under pendingRequestCode.
            if (resultIntent != null && pendingRequestCode != -1) {
                String filePath = resultIntent.getStringExtra("pdf_path"); // 传递的文件路径
                if (filePath != null) {
                    // 在这里处理选中的 PDF 文件，例如展示或转换
                    Log.d("HomeFragment", "处理的PDF文件路径: " + filePath);
                    try {
                        ArrayList<String> fileNameList = new ArrayList<>();// 文件名列表用于上传参数准备
                        ArrayList<InputStream> fileStreamList = new ArrayList<>();// 文件流列表用于上传参数准备


                        File file = new File(filePath);

                        // Bytes to MB, where 1048576 = 1024 * 1024. For example, 17825792 bytes
                        // gives 17.0. A file that does not exist has length 0 and passes this
                        // check, then fails to open below.
                        double sizeMB = (double) file.length() / 1048576;

                        // The limit is exclusive, so a size equal to AppConfig.maxPdfSizeMb
                        // passes.
                        if (sizeMB > AppConfig.maxPdfSizeMb) {
                            Toast.makeText(getContext(), "上传pdf文件不能大于16Mb！", Toast.LENGTH_LONG).show();
                            return;
                        }

                        // 打开失败时提示重新选择，不上传
                        InputStream inputStream;
                        try {
                            inputStream = new FileInputStream(file);
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), "请选择正确的文件！", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The open stream is handed in this list to PdfConverter.upload and is not
                        // closed in this method.
                        fileStreamList.add(inputStream);
                        // 获取文件名
                        fileNameList.add(file.getName());



                        // With pendingRequestCode 7, the id is the version name followed by "_7",
                        // and the path becomes serverUrl + "/pdf2doc/7/" + that id. The id is
                        // stored in AppConfig before the upload starts.
                        String taskId = AppConfig.versionName + "_" + Integer.toString(pendingRequestCode);
                        AppConfig.setTaskId(taskId);
                        String serverPath = String.format("%s/pdf2doc/%s/%s", AppConfig.serverUrl, pendingRequestCode, taskId);
                        PdfConverter.upload(pendingRequestCode, callbackHandler, serverPath, fileStreamList, fileNameList);
                        AppConfig.waitForResult(callbackHandler, progressDialog);


                    } catch (Exception error) {
                        // Any other failure while preparing or starting the upload is only
                        // printed; no message appears and the wait is not started.
                        error.printStackTrace();
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_OK && (resultIntent != null || 500 == requestCode)) {

            // 判断请求码是否为媒体选择器请求
            boolean isMediaPicker = AppConfig.imageMergeRequestCode == requestCode || AppConfig.imageOcrRequestCode == requestCode;
            // Only the image merge and image OCR codes are read as media picker results. Every
            // other RESULT_OK goes to the else branch.
            if (isMediaPicker) {
                ArrayList<InputStream> fileStreamList = new ArrayList<>(); // 文件流列表用于上传参数准备
                ArrayList<String> fileNameList = new ArrayList<>(); // 文件名列表用于上传参数准备
                // 处理选中的媒体文件
                List<LocalFile> selectedFiles = MultiMediaSetting.obtainLocalFileResult(resultIntent);

                // 检查是否有选中的文件
                if (selectedFiles.isEmpty()) {
                    Toast.makeText(getContext(), "请选择正确的文件！", Toast.LENGTH_LONG).show();
                    return;
                }



                // 遍历选中的文件
                for (int i = 0; i < selectedFiles.size(); i++) {
                    // A failure on any one file abandons the whole batch, and nothing is uploaded.
                    // The streams already opened are closed.
                    try {
                        Uri fileUri = selectedFiles.get(i).getUri(); // 获取文件的 Uri
                        DocumentFile documentFile = DocumentFile.fromSingleUri(getContext(), fileUri); // 获取文档文件对象
                        // 将文件流添加到列表中用于上传
                        fileStreamList.add(getContext().getContentResolver().openInputStream(fileUri));
                        // 获取文件名
                        fileNameList.add(documentFile.getName());

                    } catch (Exception fileError) {
                        fileError.printStackTrace();
                        FileUtils.closeAll(fileStreamList);
                        return;
                    }
                }
                // The media route uses this callback's requestCode and the "/multifile/" path. For
                // example, code 7 gives serverUrl + "/multifile/7/" + the task id.
                String taskId = AppConfig.versionName + "_" + Integer.toString(requestCode);
                AppConfig.setTaskId(taskId);
                String url = String.format("%s/multifile/%s/%s", AppConfig.serverUrl, requestCode, taskId);
                PdfConverter.upload(requestCode, callbackHandler, url, fileStreamList, fileNameList);
                AppConfig.waitForResult(callbackHandler, progressDialog);

            } else {
                // The condition above accepts code 500 even with a null result intent. This case
                // opens outputFile, which must have been set before that request was made.
                if (500 == requestCode) {
                    Log.d("@@@授权完成", "授权");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    AppVersion.openFile(getActivity(), intent, outputFile, getContext());
                } else if (isPickerRequest(requestCode)) { // 判断请求码是否为 PDF 选择器请求
                    // A chosen PDF is not uploaded here. If FileUtils resolves a non-empty path,
                    // PDFDetailActivity starts with the URI under "pdf_path" and request code
                    // 1001. The first branch handles a later reply that carries resultCode 1002
                    // and a "pdf_path" string.
                    try {

                    Uri pdfUri = null;
                    if (resultIntent != null) {
                        pdfUri = resultIntent.getData(); // 获取 PDF 的路径
                        if (pdfUri != null) {
                            if (!FileUtils.getPath(getActivity(), pdfUri).isEmpty()) {
                                Intent startIntent = new Intent(getActivity(), PDFDetailActivity.class);
                                startIntent.putExtra("pdf_path", pdfUri); // 使用 URI 作为参数
                                startActivityForResult(startIntent, 1001); // 设置请求码
                            } else {
                                Toast.makeText(getContext(), "文件路径为空，请重试", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getContext(), "请选择正确的文件！", Toast.LENGTH_LONG).show();
                        }

                    }
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                } else if (AppConfig.pdfMergeRequestCode == requestCode) {
                    ArrayList<InputStream> fileStreamList = new ArrayList<>(); // 文件流列表用于上传参数准备
                    ArrayList<String> fileNameList = new ArrayList<>(); // 文件名列表用于上传参数准备

                    try {
                        // A result without ClipData is rejected with a toast, so only replies that
                        // list their files in ClipData reach the upload.
                        ClipData clipData = resultIntent.getClipData();

                        if (clipData == null) {
                            Toast.makeText(getContext(), "请选择文件！", Toast.LENGTH_LONG).show();
                            return;
                        }

                        int fileCount = clipData.getItemCount();

                        // At most five files are allowed: six or more are rejected before any
                        // stream is opened.
                        if (5 < fileCount) {
                            Toast.makeText(getContext(), "一次合并pdf文件数不能超过5个！", Toast.LENGTH_LONG).show();
                            return;
                        }

                        // If opening any file throws, the catch closes the streams opened so far
                        // and nothing is uploaded.
                        for (int i = 0; i < fileCount; i++) {
                            Uri fileUri = clipData.getItemAt(i).getUri();

                            //获取文档文件对象
                            DocumentFile documentFile = DocumentFile.fromSingleUri(getContext(), fileUri);

                            // 将文件流添加到列表中用于上传
                            fileStreamList.add(getContext().getContentResolver().openInputStream(fileUri));

                            // 获取文件名
                            fileNameList.add(documentFile.getName());
                        }


                  } catch (Exception err) {
                        err.printStackTrace();
                        FileUtils.closeAll(fileStreamList);
                        return;
                    }

                    String taskId = AppConfig.versionName + "_" + Integer.toString(requestCode);
                    AppConfig.setTaskId(taskId);
                    // Merges use the same "/pdf2doc/" route as the single-file flow, keyed by this
                    // callback's requestCode.
                    String serverPath = String.format("%s/pdf2doc/%s/%s", AppConfig.serverUrl, requestCode, taskId);
                    PdfConverter.upload(requestCode, callbackHandler, serverPath, fileStreamList, fileNameList);

                    AppConfig.waitForResult(callbackHandler, progressDialog);
                }
            }

        }

    }

    /**
     * Two permission gates run before the picker opens. First, missing general permissions are
     * requested and the method returns. Then camera permission is checked through the handler's
     * private methods, and requested if absent. Either request ends the call without opening the
     * picker, so the user has to start it again. If the reflection itself fails, the error is
     * printed and the picker opens anyway.
     */
    public static void openMediaPicker(HomeFragment fragment, int requestCode) {
        // 打开媒体选择器（图片或视频）
        AppConfig.cameraOnly = false;
        // Both flags are reset to false on every call, before any permission check.
        AppConfig.albumOnly = false;

        if (!AppConfig.permissionHandler.hasPermissions()) {
            AppConfig.permissionHandler.requestPermissions();
        } else {
            try {
                // getDeclaredMethod finds only methods declared on the handler's runtime class
                // itself, not inherited ones. setAccessible lets the private ones be invoked.
                Class<?> clazz = AppConfig.permissionHandler.getClass();
                // 获取私有方法
                Method hasCameraPermissionMethod = clazz.getDeclaredMethod("hasCameraPermission");
                Method requestCameraPermissionMethod = clazz.getDeclaredMethod("requestCameraPermission");
                hasCameraPermissionMethod.setAccessible(true);
                requestCameraPermissionMethod.setAccessible(true);

                boolean isAuthorized = (boolean) hasCameraPermissionMethod.invoke(AppConfig.permissionHandler);

                if (!isAuthorized) {
                    requestCameraPermissionMethod.invoke(AppConfig.permissionHandler);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The camera, album and global settings all accept every MIME type. The album shows
            // selection counts and offers original files, with maxOriginalSize set to 10.
            CameraSetting cameraSetting = new CameraSetting();
            cameraSetting.mimeTypeSet(MimeType.ofAll());

            AlbumSetting albumSetting = new AlbumSetting(false)
                    .mimeTypeSet(MimeType.ofAll())
                    .countable(true)
                    .originalEnable(true)

                    .maxOriginalSize(10);

            GlobalSetting globalSetting = MultiMediaSetting.from(fragment)
                    .choose(MimeType.ofAll());
            globalSetting.cameraSetting(cameraSetting);
            globalSetting.albumSetting(albumSetting);
            // forResult launches the picker from this fragment, so the selection returns to
            // onActivityResult with requestCode. There, only the image merge and OCR codes are
            // read as media results.
            globalSetting.allStrategy(new SaveStrategy(true, "com.mydomain.provider", "com.example.magictools"))
                    .maxSelectablePerMediaType(null, 9, 0, 0, 0, 0, 0)
                    .forResult(requestCode);
        }
    }

    /**
     * pendingRequestCode is written first because the resultCode 1002 branch of onActivityResult
     * depends on it. Both picker variants are started with the same requestCode.
     */
    public static void openPdfPicker(HomeFragment fragment, int requestCode) {
        // 打开 PDF 选择器
        fragment.pendingRequestCode = requestCode;

        Intent pdfPicker = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        // On API 30 and higher, the system document picker opens, limited to openable PDF
        // documents and starting at the Download folder through EXTRA_INITIAL_URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/primary:Download");
            pdfPicker.addCategory(Intent.CATEGORY_OPENABLE);
            pdfPicker.setType("application/pdf"); // 设置 PDF 类型
            pdfPicker.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);

        } else {
            // Below API 30, the intent is replaced entirely by one for ListViewActivity. It passes
            // the request code as a string under "req_code" and "pdf" under "file_type".
            pdfPicker = new Intent();
            pdfPicker.putExtra("req_code", Integer.toString(requestCode));
            pdfPicker.putExtra("file_type", "pdf");
            pdfPicker.setClass(fragment.getActivity(), ListViewActivity.class);
        }
        fragment.startActivityForResult(pdfPicker, requestCode);
    }

    @Override
    public void onPause() {
        // Page end and start are reported under "HomeFragment" before the super calls.
        PageTracker.onPageEnd(getActivity(), "HomeFragment");
        super.onPause();
    }

    @Override
    public void onResume() {
        PageTracker.onPageStart(getActivity(), "HomeFragment");
        super.onResume();
    }
}
