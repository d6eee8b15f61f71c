/*
 * Click handler for the checkbox on each file row of FileListAdapter. It mirrors the box state
 * into the adapter's lookup map and into its click-ordered list, which MergePdfClickListener later
 * reads to take files in that order.
 */
package app.handlers;

import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import java.util.Iterator;

/** 文件条目 CheckBox：选中/取消时更新适配器的 selectedPositions 与 checkedPositions */
public final class FileCheckChangeListener implements View.OnClickListener {

    public final FileListAdapter adapter;
    public final CheckBox checkBox;
    public final int position;

    public FileCheckChangeListener(FileListAdapter adapter, CheckBox checkBox, int position) {
        this.adapter = adapter;
        this.checkBox = checkBox;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // This is read after the click has toggled the box, so it holds the new state.
        boolean checked = checkBox.isChecked();
        FileListAdapter adapter = this.adapter;
        int position = this.position;
        String opTag;
        if (checked) {
            adapter.checkedPositions.put(position, true);
            // Appending keeps click order, so ticking row 3 and then row 1 yields [3, 1].
            adapter.selectedPositions.add(position);
            opTag = "选择位置";
        } else {
            adapter.checkedPositions.remove(position);
            // Only the first entry equal to position is removed, with position boxed for the
            // equals check.
            Iterator<Integer> iterator = adapter.selectedPositions.iterator();
            while (true) {
                // 列表中没有该位置时不记录日志
                if (!iterator.hasNext()) {
                    return;
                }
                if (iterator.next().equals(position)) {
                    iterator.remove();
                    break;
                }
            }
            opTag = "取消位置";
        }
        Log.d(opTag, Integer.toString(position));
    }
}
