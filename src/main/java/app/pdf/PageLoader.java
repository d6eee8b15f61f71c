/*
 * Turns one group of up to 20 pages of the activity's open PDF into 300-pixel-wide bitmaps on a
 * worker thread. loadPages reads the renderer, group index and page count from the activity. It
 * checks for cancellation or interrupt before each page, so a stopped load ends early. It holds
 * the renderer's lock only while one page is opened, drawn and closed.
 */
package app.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;

import com.example.magictools.PDFDetailActivity;

import java.util.ArrayList;

/** Renders the current group of 20 pages of PDFDetailActivity's document into thumbnails. */
public final class PageLoader {
    private static final int PAGE_SIZE = 20;
    private static final int THUMBNAIL_WIDTH = 300;

    public final Object owner;
    public volatile boolean cancelled;

    public PageLoader(PDFDetailActivity activity) {
        this.owner = activity;
    }

    /** Executor thread; throws when cancelled or interrupted so no stale group is shown. */
    public ArrayList<Bitmap> loadPages() throws InterruptedException {
        PDFDetailActivity activity = (PDFDetailActivity) owner;
        PdfRenderer renderer = activity.pdfRenderer;
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        // Group 2 of a 45-page file gives first = 40 and end = min(60, 45) = 45, so pages 40 to 44
        // are drawn; a group index past the last page gives an empty list.
        int first = activity.pageIndex * PAGE_SIZE;
        int end = Math.min(first + PAGE_SIZE, activity.pageCount);
        for (int i = first; i < end; i++) {
            if (cancelled || Thread.interrupted()) {
                throw new InterruptedException("页面加载已取消");
            }
            // PdfRenderer opens one page at a time and is shared by the executor's threads.
            synchronized (renderer) {
                PdfRenderer.Page page = renderer.openPage(i);
                // Height keeps the page's aspect ratio: a 600x800 page gives 300*800/600 = 400.
                // The inner max stops a zero width from dividing, and the outer one keeps the
                // bitmap at least one pixel tall.
                int height = Math.max(1, THUMBNAIL_WIDTH * page.getHeight() / Math.max(1, page.getWidth()));
                Bitmap bitmap = Bitmap.createBitmap(THUMBNAIL_WIDTH, height, Bitmap.Config.ARGB_8888);
                // Filled white first so areas the page leaves undrawn show white rather than
                // transparent.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                bitmaps.add(bitmap);
            }
        }
        return bitmaps;
    }
}
