/*
 * Leaves selection mode on the PDF detail screen. The adapter is told to stop selecting if it
 * exists yet, and the selection bar is hidden in either case.
 */
package app.handlers;

import android.view.View;

import com.example.magictools.PDFDetailActivity;
import com.example.magictools.PDFPageAdapter;

/** 关闭适配器选择模式并隐藏选择栏 */
public final class PdfHideToolbarClickListener implements View.OnClickListener {

    public final PDFDetailActivity activity;

    public PdfHideToolbarClickListener(PDFDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PDFDetailActivity activity = this.activity;
        PDFPageAdapter adapter = activity.adapter;
        if (adapter != null) adapter.setSelectionMode(false);
        // GONE, unlike INVISIBLE, also frees the space the bar took in the layout.
        activity.selectionBar.setVisibility(View.GONE);
    }
}
