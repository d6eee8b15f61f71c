/*
 * Holds the views of one page row in the PDF page list and toggles that page's selection in its
 * adapter's shared selectedPages set. toggleSelection also switches the adapter into selection
 * mode on first use and notifies the adapter's selectionListener after each toggle.
 */
package app.handlers;

import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.magictools.PDFPageAdapter;

import java.util.HashSet;

/**
 * PDF页面列表的ViewHolder
 */
public final class PdfPageViewHolder extends RecyclerView.ViewHolder {
    
    public final PDFPageAdapter adapter;
    public static final int NONE = 0;

    public final ImageView thumbnail;
    public final TextView title;
    public final CheckBox checkBox;
    public final View selectArea;  // 选择区域

    /**
     * All four views must exist in itemView, since thumbnail and title are used right after
     * lookup.
     */
    public PdfPageViewHolder(PDFPageAdapter adapter,@NonNull View itemView) {
        super(itemView);
        this.adapter = adapter;
        thumbnail = itemView.findViewById(2131296676);
        title = itemView.findViewById(2131297104);
        checkBox = itemView.findViewById(2131296460);
        selectArea = itemView.findViewById(2131297143);

        // 图片和标题不单独响应点击
        thumbnail.setClickable(false);
        title.setClickable(false);
    }

    public final void toggleSelection(int pageNumber) {

        // Only the switch into selection mode redraws the whole list; later toggles update just
        // this row's checkbox.
        if (!this.adapter.selectionMode) {
            Log.e("PDFPageAdapter", "切换到选择模式，页码: " + pageNumber);
            this.adapter.selectionMode = true;
            this.adapter.notifyDataSetChanged();
        }

        HashSet<Integer> selectedPages = this.adapter.selectedPages;

        // The page flips state, e.g. page 4 absent is added and checked, and a second call removes
        // it and unchecks the box.
        if (selectedPages.contains(pageNumber)) {
            selectedPages.remove(pageNumber);
            Log.e("PDFPageAdapter", "取消选择页码: " + pageNumber);
        } else {
            selectedPages.add(pageNumber);
            Log.e("PDFPageAdapter", "选择页码: " + pageNumber);
        }

        // 直接更新复选框状态，避免调用notifyDataSetChanged()
        boolean checked = selectedPages.contains(pageNumber);
        checkBox.setChecked(checked);
        
        // 通知选择变化，但不触发整个列表重绘
        if (this.adapter.selectionListener != null) {
            // selectionMode is always true here, because the block above sets it when it was
            // false.
            this.adapter.selectionListener.setSelectionMode(this.adapter.selectionMode);
        }
    }
}
