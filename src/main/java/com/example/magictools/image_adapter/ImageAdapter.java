/*
 * Binds two parallel string lists, image URLs and captions, to the rows of a RecyclerView.
 * onCreateViewHolder inflates layout_image_item, and ViewHolder keeps that layout's image and
 * caption views. onBindViewHolder reads both lists at the same position, starts an image request
 * into the row's image view and sets the caption. The row count comes from the URL list alone.
 */
package com.example.magictools.image_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.magictools.R;

import app.runner.ImageLoader;
import app.runner.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

// 自定义适配器，用于在 RecyclerView 中显示图片
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
    /**
     * Both lists are assigned as given, not copied. labels must hold at least as many entries as
     * imageUrls, because getItemCount counts only imageUrls while onBindViewHolder reads labels at
     * the same index.
     */
    public final List<String> imageUrls; // 存储图片 URL 的列表
    public final List<String> labels;

    public final Context context;

    // ViewHolder 内部类，用于持有每个图片项的视图
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image; // 图片视图
        public final TextView caption;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image); // 绑定图片视图
            caption = itemView.findViewById(R.id.caption);
        }
    }

    // 构造函数，初始化上下文、图片 URL 列表和标签列表
    public ImageAdapter(Context context, ArrayList<String> imageUrls, ArrayList<String> labels) {
        this.imageUrls = imageUrls;
        this.labels = labels;
        this.context = context;
    }

    // 创建新的 ViewHolder 实例
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_image_item, parent, false);
        return new ViewHolder(view);
    }

    // 将数据绑定到 ViewHolder 的视图中
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String imageUrl = imageUrls.get(position);
        String label = labels.get(position);
        // The builder's fields are set directly: the model is set together with its isModelSet
        // flag, and the placeholder drawable is set too. Only after that does into() target this
        // row's image view.
        ImageRequestBuilder request = ImageLoader.with(context).as(String.class);
        request.model = imageUrl;
        request.isModelSet = true;
        request.placeholderId = R.drawable.bbbb;
        request.into(holder.image);
        // Set for every row, an empty label too, so a recycled view never keeps another row's caption.
        holder.caption.setText(label);
    }

    // 返回列表中项目的数量
    @Override
    public int getItemCount() {
        return imageUrls.size();
    }
}
