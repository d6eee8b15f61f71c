/*
 * Moves the PDF detail view on to the next group of 20 pages, then refreshes the buttons, the page
 * info and the loading, in that order.
 */
package app.handlers;

import android.view.View;

import com.example.magictools.PDFDetailActivity;

/** 翻到下一页；每组 20 项计算总组数，再刷新按钮、页码与加载任务 */
public final class PdfNextPageClickListener implements View.OnClickListener {

    public final PDFDetailActivity activity;

    public PdfNextPageClickListener(PDFDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PDFDetailActivity activity = this.activity;
        int pageIndex = activity.pageIndex;
        // Ceiling division gives the group count. For pageCount 45, (45 + 19) / 20 = 3 groups,
        // indices 0 to 2, so a move is allowed only from below 2. For pageCount 0 the limit is -1
        // and the view never moves.
        if (pageIndex < (((activity.pageCount)  + 20) - 1) / 20 - 1) {
            pageIndex = pageIndex + 1;
            activity.pageIndex = pageIndex;
            PDFDetailActivity.updateNavigationButtons(activity);
            PDFDetailActivity.updatePageInfo(activity);
            PDFDetailActivity.submitLoadTask(activity);
        }
    }
}
