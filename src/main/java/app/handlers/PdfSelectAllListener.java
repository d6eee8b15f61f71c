/*
 * Toggles selection of every page in the detail activity's adapter: if all pages are already
 * selected the click clears them, otherwise it selects them all. It also forces selection mode on,
 * redraws the list, notifies the adapter's selectionListener, shows the selection bar and
 * refreshes the count and the button label.
 */
package app.handlers;

import android.view.View;

import com.example.magictools.PDFDetailActivity;

import java.util.ArrayList;

public final class PdfSelectAllListener implements View.OnClickListener {

    public final PDFDetailActivity activity; // 保存外部Activity引用

    public PdfSelectAllListener(PDFDetailActivity activity) {
        this.activity = activity; // 通过构造函数传递外部Activity引用
    }

    @Override
    public void onClick(View v) {
        if (activity.adapter != null) {
            if (!activity.adapter.selectionMode) {
                activity.adapter.selectionMode = true;
            }
            // With documentPageCount > 0, "all" means pages 0 to documentPageCount-1, else every
            // page in pageNumbers. For example, documentPageCount 3 with 3 selected pages counts as
            // all, so the click clears them.
            int total = activity.adapter.documentPageCount > 0 ? activity.adapter.documentPageCount : activity.adapter.pageNumbers.size();
            boolean allSelected = total > 0 && activity.adapter.selectedPages.size() == total;

            // The set is always cleared first, so a partial selection such as 2 of 3 pages is
            // replaced by the full set rather than added to.
            activity.adapter.selectedPages.clear();
            if (!allSelected) {
                // With a document page count the indices 0 to count-1 are added; otherwise the
                // values in pageNumbers are added as they are.
                if (activity.adapter.documentPageCount > 0) {
                    for (int i = 0; i < activity.adapter.documentPageCount; i++) {
                        activity.adapter.selectedPages.add(i);
                    }
                } else {
                    ArrayList<Integer> pageNumbers = activity.adapter.pageNumbers;
                    for (int i = 0; i < pageNumbers.size(); i++) {
                        activity.adapter.selectedPages.add(pageNumbers.get(i));
                    }
                }
            }
            activity.adapter.notifyDataSetChanged();
            if (activity.adapter.selectionListener != null) {
                activity.adapter.selectionListener.setSelectionMode(activity.adapter.selectionMode);
            }
            activity.selectionBar.setVisibility(View.VISIBLE);
            activity.updateSelectedCount();

            // The button label compares against the activity's pageCount, not documentPageCount.
            boolean isAll = activity.pageCount > 0 && activity.adapter.getSelectedPages().size() == activity.pageCount;
            activity.selectAllButton.setText(isAll ? "全不选" : "全选");
        }
    }
}
