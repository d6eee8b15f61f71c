/*
 * Shows a list of Channel objects in a RecyclerView, one text row per channel. Each row view
 * inflated in onCreateViewHolder gets its own ItemClickListener that holds this adapter.
 * onBindViewHolder writes the channel's title into the text1 view that MyHolder keeps. The item
 * count follows the size of the list passed to the constructor, which is kept as given.
 */
package com.example.magictools.main_listview_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.magictools.R;

import java.util.List;

// 适配器类，用于在 RecyclerView 中显示频道数据
public class MainListviewAdapter extends RecyclerView.Adapter<MainListviewAdapter.MyHolder> {

    private List<Channel> dataList; // 存储频道数据的列表
    private Context context; // 上下文

    public MainListviewAdapter(Context context, List<Channel> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    // 创建新的视图持有者（ViewHolder）
    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_mian_item, null);
        MyHolder holder = new MyHolder(view);
        // 设置点击监听器
        view.setOnClickListener(new ItemClickListener(this));
        return holder;
    }

    // 将数据绑定到视图持有者
    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        Channel channel = dataList.get(position); // 获取当前位置的频道数据
        String channelTitle = channel.title; // 获取频道标题
        TextView channelName = holder.title; // 获取频道名称视图

        channelName.setText(channelTitle);
    }

    // 返回列表的大小
    @Override
    public int getItemCount() {
        return dataList.size();
    }

    // ViewHolder 类，用于持有每个列表项的视图
    public static class MyHolder extends RecyclerView.ViewHolder {
        public final TextView title; // 频道名称视图

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.text1); // 标题视图
        }
    }
}
