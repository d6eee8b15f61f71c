/*
 * Steps the PDF detail view back one group of pages. Like the next-page listener, it refreshes the
 * buttons, then the page info, then submits a load. The index stops at 0, so a click there does
 * nothing.
 */
package app.handlers;

import android.view.View;

import com.example.magictools.PDFDetailActivity;

/** 翻到上一页，并刷新按钮、页码与加载任务 */
public final class PdfPrevPageClickListener implements View.OnClickListener {

    public final PDFDetailActivity activity;

    public PdfPrevPageClickListener(PDFDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PDFDetailActivity activity = this.activity;
        int pageIndex = activity.pageIndex;
        if (pageIndex > 0) {
            pageIndex = pageIndex - 1;
            activity.pageIndex = pageIndex;
            PDFDetailActivity.updateNavigationButtons(activity);
            PDFDetailActivity.updatePageInfo(activity);
            PDFDetailActivity.submitLoadTask(activity);
        }
    }
}
