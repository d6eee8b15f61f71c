package app.filelist;

import android.content.Intent;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import androidx.lifecycle.Observer;

import com.example.magictools.R;
import com.example.magictools.ui.dashboard.DashboardFragment;

import app.ads.AppVersion;
import config.AppConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

/** Lists the finished files (the download folder) in the Dashboard; a tap opens the file. */
public final class FileListObserver implements Observer<String>, AdapterView.OnItemClickListener {

    public final DashboardFragment fragment;
    public final View root;

    public FileListObserver(DashboardFragment fragment, View root) {
        this.fragment = fragment;
        this.root = root;
    }

    @Override
    public void onChanged(String value) {
        fragment.dataList.clear();
        File[] files = new File(AppConfig.DOWNLOAD_DIR).listFiles();
        if (files != null) {
            // Newest first.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            for (File file : files) {
                if (!file.isFile()) {
                    continue;
                }
                HashMap<String, Object> item = new HashMap<>();
                item.put("file_name", file.getName());
                item.put("file_path", file.getAbsolutePath());
                item.put("file_info", format.format(new Date(file.lastModified())) + "  "
                        + Formatter.formatShortFileSize(fragment.getContext(), file.length()));
                fragment.dataList.add(item);
            }
        }
        fragment.listView = root.findViewById(R.id.finished_file_list);
        DashboardFragment.adapter = new SimpleAdapter(fragment.getContext(), fragment.dataList,
                android.R.layout.simple_list_item_2, new String[]{"file_name", "file_info"},
                new int[]{android.R.id.text1, android.R.id.text2});
        fragment.listView.setAdapter(DashboardFragment.adapter);
        fragment.listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = new File((String) fragment.dataList.get(position).get("file_path"));
        AppVersion.openFile(fragment.getActivity(), new Intent(Intent.ACTION_VIEW), file, fragment.getContext());
    }
}
