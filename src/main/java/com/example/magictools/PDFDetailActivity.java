/*
 * Shows a PDF given as a Uri as a two-column grid of page thumbnails, one group of PAGE_SIZE pages
 * at a time, and builds new PDFs from the pages the user selects. Loading starts from the Uri in
 * the launching intent. When that Uri is absent or has no path, it starts from the system document
 * picker instead, whose answer arrives in onActivityResult. Loading jobs run on a three-thread
 * pool and are tracked through loadTask and loadFuture, which each new load and onDestroy cancel.
 * The navigation, selection and loading helpers are handed the activity itself, and the static
 * helpers here read and update its public fields (renderer, page count, page index, task, future,
 * executor). Extraction copies the Uri's content into the cache dir when no source file exists
 * yet, then copies the chosen pages in ascending order into a temporary output file.
 */
package com.example.magictools;

import policy.EmptyPolicy;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.runner.DispatchTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.pdf.PageLoader;

import app.handlers.PdfPageTaskRunnable;
import app.handlers.PdfPrevPageClickListener;
import app.handlers.PdfNextPageClickListener;
import app.handlers.PdfHideToolbarClickListener;
import app.handlers.PdfSelectAllListener;
import app.handlers.PdfExtractListener;
import app.handlers.PdfRefreshRunnable;
import handlers.SelectionModeListener;

import android.graphics.pdf.PdfRenderer;

import pdf.PdfReader;
import pdf.PdfWriter;
import pdf.PdfDocument;
import pdf.PubInfo;

import app.lifecycle.PageExtractTask;

public class PDFDetailActivity extends AppCompatActivity implements SelectionModeListener {
    private static final String TAG = "PDFDetailActivity";
    /**
     * Number of PDF pages shown per group; pageIndex counts groups of this size, so group 2 covers
     * pages 41 to 60.
     */
    private static final int PAGE_SIZE = 20; // 每页显示的PDF页面数量
    /**
     * Request code passed to startActivityForResult by openDocumentPicker; onActivityResult
     * ignores any result that does not carry it.
     */
    private static final int REQUEST_CODE_OPEN_DOCUMENT = 42; // 打开文件请求代码
    public static final int DEFAULT_PAGE_INDEX = 0;
    
    // UI组件
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public TextView pageInfoText;
    public Button prevButton;
    public Button nextButton;
    public LinearLayout selectionBar;
    public Button extractButton;
    public Button selectAllButton;
    public Button closeButton;
    public TextView selectedCountText;
    
    // PDF相关
    public PdfRenderer pdfRenderer;
    public PageExtractTask loadTask;
    /**
     * extractSelectedPages fills this from the loaded Uri when it is null and reuses it as the
     * source for later extractions when it is set.
     */
    public File sourceFile; // 用于存储从URI创建的临时文件（如果需要）
    
    // 分页相关
    public int pageCount = 0;
    /**
     * Zero-based index of the page group on display, not of a single PDF page; the paging math
     * multiplies it by PAGE_SIZE.
     */
    public int pageIndex = 0;
    public PDFPageAdapter adapter;
    public ExecutorService executor;
    /**
     * Handle to the last job submitted to the executor, kept so a newer load or onDestroy can
     * cancel it with interruption.
     */
    public Future loadFuture = null;
    public Handler handler = null;
    /**
     * onDestroy removes this task from handler only when both fields are set.
     */
    public Runnable delayedTask = null;
    

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 设置全屏沉浸式布局
        Window window = getWindow();
        // Lets the window draw behind a transparent status bar; with the layout flags below the
        // content extends under the bar, and the light-status-bar flag asks for dark status icons
        // on a light background.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_pdf_detail);
        
        // 设置Toolbar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("PDF详情");
        }
        
        // 初始化线程池
        executor = Executors.newFixedThreadPool(3); // 核心线程数=3，最大线程数=3
        
        // 初始化视图
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
        pageInfoText = findViewById(R.id.pageInfoText);
        prevButton = findViewById(R.id.prevButton);
        nextButton = findViewById(R.id.nextButton);
        selectionBar = findViewById(R.id.selectionBar);
        extractButton = findViewById(R.id.extractButton);
        selectAllButton = findViewById(R.id.selectAllButton);
        closeButton = findViewById(R.id.closeButton);
        selectedCountText = findViewById(R.id.selectedCountText);
        
        // 设置RecyclerView
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2)); // 2列网格显示
        adapter = new PDFPageAdapter();
        // The activity receives the adapter's selection events through its SelectionModeListener role.
        adapter.selectionListener = this;
        recyclerView.setAdapter(adapter);
        
        // 设置按钮点击事件
        prevButton.setOnClickListener(new PdfPrevPageClickListener(this));
        nextButton.setOnClickListener(new PdfNextPageClickListener(this));
        extractButton.setOnClickListener(new PdfExtractListener(this));
        selectAllButton.setOnClickListener(new PdfSelectAllListener(this));
        closeButton.setOnClickListener(new PdfHideToolbarClickListener(this));
        
        // 获取URI参数并加载PDF文件
        Uri uri = getIntent().getParcelableExtra("pdf_path");
        if (uri != null) {
            Log.d(TAG, "loadPDFFile - 接收到uri参数: " + uri);
            
            // 确保URI有效
            if (uri.getPath() != null && !uri.getPath().isEmpty()) {
                // 取消之前的任务
                if (loadTask != null) {
                    // An earlier load is stopped both by flagging its task here and, below, by
                    // cancelling its future with interruption.
                    loadTask.cancelled = true;
                    loadTask = null;
                }
                if (loadFuture != null) {
                    loadFuture.cancel(true);
                    loadFuture = null;
                }
                
                // 使用URI启动PDF加载任务
                loadTask = new PageExtractTask(this, uri);
                Log.d(TAG, "使用URI方式启动PDF加载任务");
                // The refresh is posted to the UI thread before the background job is queued; this
                // path passes 1 to both helpers, where the picker path passes 0.
                runOnUiThread(new PdfRefreshRunnable(this, 1));
                loadFuture = executor.submit(new PdfPageTaskRunnable(this, 1));
                // Returning here skips the picker call at the end, which is reached only when no
                // usable Uri came in.
                return;
            } else {
                Log.e(TAG, "URI无效：缺少路径");
            }
        } else {
            Log.d(TAG, "未收到有效的URI参数");
        }
        openDocumentPicker();
    }
    
    /**
     * 处理文件选择结果
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // A cancelled picker or a different request code is ignored, so the screen stays as it is
        // without reopening the picker.
        if (requestCode == REQUEST_CODE_OPEN_DOCUMENT && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    Log.d(TAG, "收到选择的PDF文件URI: " + uri);
                    
                    // Failures while starting the load show a toast and reopen the picker, as do a
                    // missing Intent or Uri below, so the user is sent back to choose again.
                    try {

                        // 取消之前的任务
                        if (loadTask != null) {
                            loadTask.cancelled = true;
                            loadTask = null;
                        }
                        if (loadFuture != null) {
                            loadFuture.cancel(true);
                            loadFuture = null;
                        }
                        
                        // 创建新的PageExtractTask，直接使用URI而不是文件路径
                        loadTask = new PageExtractTask(this, uri);
                        
                        // 启动PDF加载任务
                        Log.d(TAG, "开始加载PDF文件");
                        // Same sequence as in onCreate: cancel the old work, refresh on the UI
                        // thread, then queue the page task on the pool.
                        runOnUiThread(new PdfRefreshRunnable(this, 0));
                        loadFuture = executor.submit(new PdfPageTaskRunnable(this, 0));
                        
                    } catch (Exception e) {
                        Log.e(TAG, "启动PDF加载任务失败: " + e.getMessage());
                        Toast.makeText(this, "无法加载选择的文件，请重新尝试", Toast.LENGTH_SHORT).show();
                        openDocumentPicker(); // 如果加载失败，重新打开选择器
                    }
                } else {
                    Log.e(TAG, "获取到的URI为空");
                    Toast.makeText(this, "无效的文件选择", Toast.LENGTH_SHORT).show();
                    openDocumentPicker(); // 如果URI为空，重新打开选择器
                }
            } else {
                Log.e(TAG, "接收到的Intent数据为空");
                Toast.makeText(this, "文件选择过程出错", Toast.LENGTH_SHORT).show();
                openDocumentPicker(); // 如果Intent数据为空，重新打开选择器
            }
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Finishing the activity leads to onDestroy, which releases the loader, pool and renderer.
        finish();
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        
        // 取消所有异步任务
        if (loadFuture != null) {
            // The future is cancelled with interruption and the task flagged before shutdownNow,
            // so a running load sees both the interrupt and its cancelled flag.
            loadFuture.cancel(true);
            loadFuture = null;
        }
        if (loadTask != null) {
            loadTask.cancelled = true;
            loadTask = null;
        }
        
        // 关闭线程池
        if (executor != null) {
            // shutdownNow interrupts running jobs and drops any still queued.
            executor.shutdownNow();
            executor = null;
        }
        
        if (pdfRenderer != null) {
            try {
                // The renderer is closed after the pool stops, and a failure to close is only
                // logged so the handler cleanup below still runs.
                pdfRenderer.close();
            } catch (Exception e) {
                Log.e(TAG, "关闭PDF渲染器失败: " + e.getMessage());
            }
            pdfRenderer = null;
        }
        
        // 移除Handler任务
        if (handler != null && delayedTask != null) {
            handler.removeCallbacks(delayedTask);
            handler = null;
            delayedTask = null;
        }
    }
    
    public static void submitLoadTask(PDFDetailActivity activity) {
        // Nothing is loaded until a renderer is open and reports at least one page.
        if (activity.pdfRenderer == null || activity.pageCount == 0) {
            return;
        }
        
        // 取消已有的加载任务
        if (activity.loadFuture != null && !activity.loadFuture.isCancelled()) {
            // A still-active previous job is cancelled with interruption before the new one
            // replaces it in loadFuture.
            activity.loadFuture.cancel(true);
        }
        
        PageLoader task = new PageLoader(activity);
        // The loader is wrapped in a DispatchTask with first argument 4 and the activity, and its
        // future becomes the new loadFuture.
        activity.loadFuture = activity.executor.submit(new DispatchTask(4, activity, task));
    }
    
    public static void updatePageInfo(PDFDetailActivity activity) {
        // Builds a one-based page range for the current group: with pageIndex 2 and 45 pages,
        // start is 41 and end is min(60, 45) = 45, giving 第 41-45 页，共45页.
        int start = activity.pageIndex * PAGE_SIZE + 1;
        int end = Math.min(start + PAGE_SIZE - 1, activity.pageCount);
        activity.pageInfoText.setText("第 " + start + "-" + end + " 页，共" + activity.pageCount + "页");
    }
    
    public static void updateNavigationButtons(PDFDetailActivity activity) {
        activity.prevButton.setEnabled(activity.pageIndex > 0);
        // Last valid group index is the ceiling of pageCount / PAGE_SIZE minus one: 45 pages give
        // (45 + 19) / 20 - 1 = 2, 40 pages give 1, and 0 pages give -1, which keeps next disabled.
        int maxPageIndex = (activity.pageCount + PAGE_SIZE - 1) / PAGE_SIZE - 1;
        activity.nextButton.setEnabled(activity.pageIndex < maxPageIndex);
    }
    
    public final void setSelectionMode(boolean enabled) {
        // Toggling the bar also refreshes the count so it does not show a stale number; leaving
        // selection mode resets the select-all label to 全选.
        selectionBar.setVisibility(enabled ? View.VISIBLE : View.GONE);
        updateSelectedCount();
        if (!enabled) {
            selectAllButton.setText("全选");
        }
    }
    
    public final void updateSelectedCount() {
        // Skipped while the adapter has not been created yet.
        if (adapter != null) {
            int count = adapter.getSelectedPages().size();
            selectedCountText.setText("已选择 " + count + " 页");
        }
    }
    
    public final void openDocumentPicker() {
        // Asks the system picker for one openable PDF; the chosen Uri comes back to
        // onActivityResult under REQUEST_CODE_OPEN_DOCUMENT.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        // 设置需要的权限标志
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // 添加持久权限标志
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CODE_OPEN_DOCUMENT);
    }
    /**
     * 将URI内容复制到缓存目录创建临时文件
     */
    public final File copyUriToCache(Uri uri) {
        try {
            Log.d(TAG, "尝试通过ContentResolver创建临时文件，URI: " + uri);
            
            // 从URI获取文件名
            String fileName = getFileNameFromUri(uri);
            
            // 创建临时文件
            File cacheFile = new File(getCacheDir(), fileName + ".pdf");
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
            
            // 标记为临时文件
            cacheFile.deleteOnExit();
            
            // 复制内容
            try (InputStream inputStream = getContentResolver().openInputStream(uri);
                 FileOutputStream outputStream = new FileOutputStream(cacheFile)) {
                
                // 检查inputStream是否有效
                if (inputStream == null) {
                    // The output stream has already created an empty file by now, so it is deleted
                    // before returning null.
                    Log.e(TAG, "无法获取输入流，inputStream为null");
                    cacheFile.delete(); // 删除空文件
                    return null;
                }
                
                byte[] buffer = new byte[4096];
                int bytesRead;
                // Copies in 4 KB chunks until read returns -1; try-with-resources closes both
                // streams on every exit path, including the early return.
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.flush();
                
                Log.d(TAG, "成功创建临时文件: " + cacheFile.getAbsolutePath());
                return cacheFile;
            }
            
        } catch (Exception e) {
            // Any failure, including an unreadable Uri, reaches the caller only as null.
            Log.e(TAG, "通过ContentResolver创建临时文件失败: " + e.getMessage());
            return null;
        }
    }
    
    /**
     * 从URI获取文件名（无后缀）
     */
    public final String getFileNameFromUri(Uri uri) {
        // Every failure path falls back to the fixed base name temp_pdf, and every other path
        // returns a non-empty name, so callers always receive a usable prefix.
        if (uri == null) {
            return "temp_pdf";
        }
        
        try {
            // 尝试从URI路径获取文件名 (a content URI's path is a document id, not a name)
            String path = uri.getPath();
            // For file-style Uris the last path segment is used: /sdcard/docs/report.v2.pdf gives
            // report.v2, since only the text after the last dot is dropped; a leading dot, as in
            // .notes, keeps the whole name.
            if (path != null && !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                File file = new File(path);
                String fileName = file.getName();
                if (!fileName.isEmpty()) {
                    // 移除文件扩展名
                    int lastDotIndex = fileName.lastIndexOf('.');
                    return lastDotIndex > 0 ? fileName.substring(0, lastDotIndex) : fileName;
                }
            }
            
            // 尝试从ContentResolver获取文件名
            String[] projection = {MediaStore.MediaColumns.DISPLAY_NAME};
            // Content Uris are asked for their display name; the cursor is closed by
            // try-with-resources on every path.
            try (Cursor cursor = getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                    if (columnIndex != -1) {
                        // getName strips any directory part from the display name, and the checks
                        // reject empty, . and .. so the result is a single file name for the cache
                        // dir; a null display name makes the File constructor throw, which the
                        // outer catch turns into temp_pdf.
                        String fileName = new File(cursor.getString(columnIndex)).getName();
                        if (!fileName.isEmpty() && !fileName.equals("..") && !fileName.equals(".")) {
                            // 移除文件扩展名
                            int lastDotIndex = fileName.lastIndexOf('.');
                            return lastDotIndex > 0 ? fileName.substring(0, lastDotIndex) : fileName;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "从URI获取文件名失败: " + e.getMessage());
        }
        
        return "temp_pdf";
    }
    
    /**
     * 从源PDF中提取所选页面，并生成包含这些页面的新PDF文件
     * @param selectedPages 要提取的页面索引（从0开始）
     * @return 生成的PDF文件，如果失败则返回null
     */
    public static File extractSelectedPages(PDFDetailActivity activity, HashSet selectedPages) {
        // The set holds zero-based page indexes; an empty set ends the call before any file is
        // touched.
        if (selectedPages.isEmpty()) {
            Log.e(TAG, "提取参数无效: 所选页面集合为空");
            return null;
        }
        
        // 如果原始PDF文件不可用，尝试从URI创建临时文件
        if (activity.sourceFile == null) {
            // The cache copy made below is stored back into sourceFile, so later extractions from
            // the same document skip the copy.
            Log.w(TAG, "PDF文件对象为null，尝试从URI创建临时文件");
            
            if (activity.loadTask == null) {
                Log.e(TAG, "提取参数无效: PDF文件对象为null且无法从URI创建");
                return null;
            }
            
            // Once sourceFile is null, the loading task's uri field is the only remaining way to
            // reach the document.
            Uri pdfUri = (Uri) activity.loadTask.uri;
            if (pdfUri == null) {
                Log.e(TAG, "提取参数无效: PDF文件对象为null且无法从URI创建");
                return null;
            }
            
            activity.sourceFile = activity.copyUriToCache(pdfUri);
            if (activity.sourceFile == null) {
                Log.e(TAG, "提取参数无效: 无法从URI创建临时文件");
                return null;
            }
            Log.d(TAG, "成功从URI创建临时文件: " + activity.sourceFile.getAbsolutePath());
        }
        
        Log.d(TAG, "开始使用iText提取PDF页面，选中页数: " + selectedPages.size() + "，文件路径: " + activity.sourceFile.getAbsolutePath());
        
        PdfReader reader = null;
        PdfWriter writer = null;
        PdfDocument sourcePdf = null;
        PdfDocument resultPdf = null;
        File outputFile = null;
        
        try {
            // 创建输出文件
            // createTempFile needs a prefix of at least 3 characters, so "1_" becomes "1__".
            String prefix = activity.getFileNameFromUri((Uri) activity.loadTask.uri) + "_";
            // createTempFile inserts a generated unique part between prefix and suffix, so
            // repeated extractions from one document do not overwrite each other.
            outputFile = File.createTempFile(prefix.length() < 3 ? prefix + "_" : prefix, ".pdf", activity.getCacheDir());
            Log.d(TAG, "创建临时输出文件: " + outputFile.getAbsolutePath());
            
            // 检查源文件是否可读
            if (!activity.sourceFile.exists() || !activity.sourceFile.canRead()) {
                Log.e(TAG, "源PDF文件不存在或不可读: " + activity.sourceFile.getAbsolutePath());
                return null;
            }
            
            // 初始化PdfReader和PdfWriter
            EmptyPolicy properties = new EmptyPolicy();
            // Reader and writer each feed one PdfDocument below; the finally block closes them
            // separately after the documents.
            reader = new PdfReader(activity.sourceFile.getAbsolutePath(), properties);
            writer = new PdfWriter(new FileOutputStream(outputFile), new PubInfo());
            
            // 打开源PDF文档
            sourcePdf = new PdfDocument(reader);
            
            // 创建目标文档
            resultPdf = new PdfDocument(writer);
            
            // 获取源文档的总页数
            int totalPages = sourcePdf.getNumberOfPages();
            Log.d(TAG, "源文档页数: " + totalPages + ", 选择的页数: " + selectedPages.size());
            
            // 创建排序后的页面列表，确保页面按原始顺序排列
            List<Integer> sortedPages = new ArrayList<>(selectedPages);
            // Sorting makes the output follow source order regardless of selection order: {5, 0,
            // 2} becomes [0, 2, 5], copied as source pages 1, 3 and 6.
            Collections.sort(sortedPages);
            Log.d(TAG, "排序后的页面顺序: " + sortedPages);
            
            // 直接复制页面到新文档，保留原始格式
            for (Integer index : sortedPages) {
                // 验证页面索引是否有效
                if (index >= 0 && index < totalPages) {
                    try {
                        // 直接复制页面到结果文档
                        int sourcePageNumber = index + 1; // 页码从1开始
                        if (sourcePageNumber >= 1 && sourcePageNumber <= totalPages) {
                            // Each page is copied as a one-page range; a failure on one page is
                            // logged and the loop goes on, so the output may hold fewer pages than
                            // were selected.
                            sourcePdf.copyPagesTo(sourcePageNumber, sourcePageNumber, resultPdf);
                        } else {
                            Log.w(TAG, "调整后的页码无效: " + sourcePageNumber);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "复制页面失败: " + index, e);
                        // 继续处理其他页面，不中止整个提取过程
                    }
                } else {
                    Log.w(TAG, "跳过无效页码: " + index);
                }
            }
            
            // 关闭文档，写入输出文件
            resultPdf.close();
            sourcePdf.close();
            
            // 验证输出文件是否创建成功
            if (outputFile.exists() && outputFile.length() > 0) {
                Log.d(TAG, "PDF页面提取成功，输出文件大小: " + outputFile.length() + " 字节，已保留原始内容格式");
                return outputFile;
            } else {
                Log.e(TAG, "生成的PDF文件为空或不存在");
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                return null;
            }
            
        } catch (IOException e) {
            // IOException should be handled before general Exception
            Log.e(TAG, "IO异常: 提取PDF页面失败", e);
            
            // 删除可能部分创建的文件
            if (outputFile != null && outputFile.exists()) {
                outputFile.delete();
            }
            return null;
        } catch (Exception e) {
            // 处理其他未预期的异常
            Log.e(TAG, "未预期的异常: 提取PDF页面失败", e);
            
            // 删除可能部分创建的文件
            if (outputFile != null && outputFile.exists()) {
                outputFile.delete();
            }
            return null;
        } finally {
            // 确保所有资源都被正确关闭，即使发生异常
            try {
                // The closed checks prevent a second close of documents already closed on the
                // success path; each close sits in its own try so one failure does not skip the
                // rest.
                if (resultPdf != null && !resultPdf.closed) {
                    resultPdf.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "关闭目标文档失败", e);
            }
            
            try {
                if (sourcePdf != null && !sourcePdf.closed) {
                    sourcePdf.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "关闭源文档失败", e);
            }
            
            try {
                // Writer and reader are closed last, whether or not their documents closed
                // cleanly.
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "关闭写入器失败", e);
            }
            
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "关闭读取器失败", e);
            }
        }
    }

}
