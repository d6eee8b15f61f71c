/*
 * Binds a list of file maps to rows that show a name, a time, a size, a fixed PDF icon and a
 * checkbox. Selection lives in the adapter, not in the rows. checkedPositions answers whether a
 * position is ticked, and selectedPositions keeps the order of the ticks; FileCheckChangeListener
 * updates both.
 */
package app.handlers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.magictools.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 按点击时顺序维护选中位置列表 */
public final class FileListAdapter extends BaseAdapter {

    /**
     * Each element is a Map whose "file_name", "file_time" and "file_size" values are cast to
     * String; any other type there throws ClassCastException in getView.
     */
    public final List fileList;
    public final Context appContext;
    public final HashMap checkedPositions = new HashMap();
    // 按点击顺序排列
    public final ArrayList selectedPositions = new ArrayList();

    public FileListAdapter(Context appContext, ArrayList fileList) {
        this.fileList = fileList;
        this.appContext = appContext;
    }

    @Override
    public int getCount() {
        return this.fileList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are recycled, so every field below is reset on each bind.
        if (convertView == null) {
            convertView = View.inflate(appContext,R.layout.merge_pdf_list_item, null);
        }

        TextView file_name = convertView.findViewById(R.id.title);
        List fileList = this.fileList;
        Map fileinfo = (Map) fileList.get(position);
        file_name.setText((String)fileinfo.get("file_name"));

        ImageView file_icon = convertView.findViewById(R.id.image_item);
        file_icon.setImageResource(R.drawable.icon_pdf);

        TextView file_time = convertView.findViewById(R.id.description_item);
        file_time.setText((String)fileinfo.get("file_time"));

        TextView file_size = convertView.findViewById(R.id.description_item2);
        file_size.setText((String)fileinfo.get("file_size"));

        CheckBox fileCheckBox = convertView.findViewById(R.id.check_item);
        // A new listener bound to this position replaces the one from the row's earlier use. The
        // tick is restored from checkedPositions, not kept from the recycled view.
        fileCheckBox.setOnClickListener(new FileCheckChangeListener(this, fileCheckBox, position));
        fileCheckBox.setChecked(this.checkedPositions != null && this.checkedPositions.containsKey(position));

        return convertView;
    }
}
