/*
 * Carries the state of PDFDetailActivity's background jobs and the steps they run on either side
 * of the worker thread. A load task runs refresh on the UI thread, then load on a background
 * thread, then onLoaded back on the UI thread. An extract task calls execute first. Every role
 * writes straight into the activity's fields (renderer, page count, adapter lists), so a cancelled
 * task must stop touching them.
 */
package app.lifecycle;

import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.example.magictools.PDFDetailActivity;

import app.core.ActionTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.WeakHashMap;

/**
 * One class in three roles, picked by the constructor: the PDF load task of PDFDetailActivity
 * (activity, uri), its extract task (activity, pages), and the image request tracker of
 * RequestManager (kind), whose data is the Set of requests and pending the List of paused ones.
 */
public final class PageExtractTask {
    /**
     * Volatile so a cancel set on the UI thread is seen by the background load; once it is set,
     * load drops its renderer and onLoaded does nothing.
     */
    public volatile boolean cancelled;
    public Object uri;
    // The activity, for ActionTask (owner) and DispatchTask (data); the tracker's request set.
    public Object owner;
    public Object data;
    public Object pending;
    public boolean paused;
    public ArrayList<Integer> pages;

    /** Request tracker; kind 0 is the only one built. */
    public PageExtractTask(int kind) {
        // Requests are held weakly, as the image loader's tracker does; paused ones strongly.
        this.data = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());
        this.pending = new ArrayList<Object>();
    }

    /** Load task for the PDF behind uri. */
    public PageExtractTask(PDFDetailActivity activity, Uri uri) {
        // owner and data both hold the activity: refresh, load and onLoaded read owner, and
        // execute reads data.
        this.owner = activity;
        this.data = activity;
        this.uri = uri;
    }

    /** Extract task for the given 0-based pages. */
    public PageExtractTask(PDFDetailActivity activity, ArrayList<Integer> pages) {
        this.owner = activity;
        this.data = activity;
        this.pages = pages;
    }

    /** UI thread, before load(): shows progress and forgets the previous document's pages. */
    public void refresh() {
        PDFDetailActivity activity = (PDFDetailActivity) owner;
        activity.progressBar.setVisibility(View.VISIBLE);
        // Back to the first page, because the new document may have fewer pages than the old
        // index.
        activity.pageIndex = 0;
        // A cached copy belongs to the previous document, so extraction must copy the new one.
        activity.sourceFile = null;
        activity.adapter.bitmaps.clear();
        activity.adapter.pageNumbers.clear();
        activity.adapter.selectedPages.clear();
        activity.adapter.notifyDataSetChanged();
    }

    /** Background thread: opens the renderer and counts the pages; false on any failure. */
    public boolean load() {
        PDFDetailActivity activity = (PDFDetailActivity) owner;
        try {
            ParcelFileDescriptor descriptor = activity.getContentResolver().openFileDescriptor((Uri) uri, "r");
            // A null descriptor is treated like any other failure.
            if (descriptor == null) {
                return false;
            }
            // The renderer owns the descriptor and closes it with itself.
            PdfRenderer renderer = new PdfRenderer(descriptor);
            // A cancel during the slow open is honoured before the activity is touched, so a stale
            // document never replaces a newer one.
            if (cancelled) {
                renderer.close();
                return false;
            }
            PdfRenderer previous = activity.pdfRenderer;
            // The new renderer and its page count are stored before the old renderer is closed.
            activity.pdfRenderer = renderer;
            activity.pageCount = renderer.getPageCount();
            if (previous != null) {
                // A page loader may still be drawing from the old renderer.
                synchronized (previous) {
                    previous.close();
                }
            }
            return true;
        } catch (Exception e) {
            Log.e("PDFDetailActivity", "打开PDF失败: " + e.getMessage());
            // Every failure, such as an unreadable or non-PDF file, comes back only as false; the
            // message goes to the log.
            return false;
        }
    }

    /** UI thread, after load(): shows the first pages, or asks for another file. */
    public void onLoaded(boolean loaded) {
        if (cancelled) {
            // A newer load task or onDestroy took over.
            return;
        }
        PDFDetailActivity activity = (PDFDetailActivity) owner;
        activity.progressBar.setVisibility(View.GONE);
        if (loaded) {
            // "全选" selects, and then clears, every page of the document.
            activity.adapter.documentPageCount = activity.pageCount;
            PDFDetailActivity.updatePageInfo(activity);
            PDFDetailActivity.updateNavigationButtons(activity);
            PDFDetailActivity.submitLoadTask(activity);
        } else {
            // The picker is reopened through a posted ActionTask, so it runs after this callback
            // returns.
            Toast.makeText(activity, "无法打开该PDF文件，请重新选择", Toast.LENGTH_SHORT).show();
            // ActionTask kind 3 reopens the document picker.
            new Handler(Looper.getMainLooper()).post(new ActionTask(3, this));
        }
    }

    /** UI thread, before the extract job runs: shows progress and blocks a second start. */
    public void execute() {
        PDFDetailActivity activity = (PDFDetailActivity) data;
        activity.progressBar.setVisibility(View.VISIBLE);
        // The button is disabled here so a second tap can't start another extraction while this
        // one runs.
        activity.extractButton.setEnabled(false);
    }
}
