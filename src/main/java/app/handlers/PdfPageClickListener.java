package app.handlers;

import android.util.Log;
import android.view.View;

/**
 * page and selectMode are fixed when the listener is created. selectMode is only logged; the
 * holder's adapter's current selectionMode decides the action.
 */
public final class PdfPageClickListener implements View.OnClickListener {
    public final PdfPageViewHolder holder;
    public final int page;
    public final boolean selectMode;

    public PdfPageClickListener(PdfPageViewHolder holder, int page, boolean selectMode) {
        this.holder = holder;
        this.page = page;
        this.selectMode = selectMode;
    }

    @Override
    public final void onClick(View v) {
        Log.e("PDFPageAdapter", "页面点击事件被触发，页码: " + page + ", 选择模式: " + selectMode);

        // Outside selection mode a click does nothing here.
        if (holder.adapter.selectionMode) {
            // 如果已经在选择模式，直接切换选择状态
            holder.toggleSelection(page);
        }
    }
}
