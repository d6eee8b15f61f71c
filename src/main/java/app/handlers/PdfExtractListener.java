/*
 * Takes the pages selected in the detail activity's adapter, sorts them and starts one
 * PageExtractTask through both a UI-thread DispatchTask and a PdfExtractRunnable on the activity's
 * executor. Afterwards the screen leaves selection mode and hides the selection bar.
 */
package app.handlers;

import android.view.View;
import android.widget.Toast;

import app.handlers.PdfExtractRunnable;

import com.example.magictools.PDFDetailActivity;

import app.runner.DispatchTask;
import app.lifecycle.PageExtractTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public final class PdfExtractListener implements View.OnClickListener {
    public final PDFDetailActivity activity;

    public PdfExtractListener(PDFDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Without an adapter the click does nothing; with no selected page it only shows a toast.
        if (activity.adapter != null) {
            // 检查是否存在已选择的页面
            if (activity.adapter.getSelectedPages().isEmpty()) {
                Toast.makeText(activity, "请选择要处理的页面", Toast.LENGTH_SHORT).show();
                return;
            }
            
            HashSet<Integer> selectedPages = activity.adapter.getSelectedPages(); // 获取当前选择的页码
            if (selectedPages.isEmpty()) {
                Toast.makeText(activity, "请选择要提取的页面", Toast.LENGTH_SHORT).show();
                return;
            }
            
            // 将Set转换为ArrayList再进行操作
            ArrayList<Integer> selectedPagesList = new ArrayList<>(selectedPages);
            // Pages are sorted ascending, e.g. a set holding 5, 1 and 3 becomes [1, 3, 5].
            Collections.sort(selectedPagesList); // 对页码进行排序
            PageExtractTask extractTask = new PageExtractTask(activity, selectedPagesList);
            // Called from the click on the UI thread, runOnUiThread runs the DispatchTask at once,
            // before the runnable is submitted; the returned Future is kept in loadFuture.
            activity.runOnUiThread(new DispatchTask(5,activity, extractTask));
            activity.loadFuture = activity.executor.submit(new PdfExtractRunnable(8,activity, extractTask));

            // 退出选择模式
            if (activity.adapter != null) {
                activity.adapter.setSelectionMode(false);
            }
            activity.selectionBar.setVisibility(View.GONE);
        }
    }
}
