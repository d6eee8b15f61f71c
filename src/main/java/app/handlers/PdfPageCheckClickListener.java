package app.handlers;

import android.view.View;

/** A page card's checkbox (kind 1): toggles the page, entering selection mode if needed. */
public final class PdfPageCheckClickListener implements View.OnClickListener {
    public final PdfPageViewHolder holder;
    public final int page;
    public final int kind;

    public PdfPageCheckClickListener(PdfPageViewHolder holder, int page, int kind) {
        this.holder = holder;
        this.page = page;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        holder.toggleSelection(page);
    }
}
