/*
 * Shows PDF page thumbnails in a RecyclerView from two parallel lists, bitmaps and pageNumbers,
 * both indexed by adapter position. Selection is stored as page numbers in selectedPages, so it
 * follows the page rather than the row. Each bind turns the current selectionMode and selection
 * into the checkbox state, the highlight area and the card scale, and attaches fresh click
 * listeners. setSelectionMode updates the flag, clears the selection when leaving the mode,
 * rebinds every row and forwards the new mode to selectionListener.
 */
package com.example.magictools;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import app.handlers.PdfPageCheckClickListener;
import androidx.recyclerview.widget.RecyclerView;

import app.handlers.PdfPageClickListener;
import app.handlers.PdfPageViewHolder;
import handlers.SelectionModeListener;

import java.util.ArrayList;
import java.util.HashSet;

import touch.TouchListener;

public class PDFPageAdapter extends RecyclerView.Adapter<PdfPageViewHolder> {
    
    /**
     * Parallel to pageNumbers: entry i is the thumbnail for page pageNumbers[i]. A null or
     * recycled entry is allowed and shows a placeholder icon.
     */
    public final ArrayList<Bitmap> bitmaps = new ArrayList<>();
    public final ArrayList<Integer> pageNumbers = new ArrayList<>();
    public boolean selectionMode = false;
    /**
     * Zero-based page numbers, not adapter positions. A row counts as selected when its
     * pageNumbers entry is in this set.
     */
    public final HashSet<Integer> selectedPages = new HashSet<>();
    /**
     * Despite its interface type, setSelectionMode casts this to PDFDetailActivity, so any other
     * implementation fails there with a ClassCastException.
     */
    public SelectionModeListener selectionListener;
    
    public int documentPageCount = 0;
    
    @NonNull
    @Override
    public PdfPageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pdf_page_layout, parent, false);
        
        view.setOnTouchListener(new TouchListener(3, this));
        
        return new PdfPageViewHolder(this, view);
    }
    
    @Override
    public void onBindViewHolder(@NonNull PdfPageViewHolder holder, int position) {
        // getItemCount follows bitmaps, so this only guards positions beyond that list.
        if (position >= bitmaps.size()) return;
        
        Bitmap bitmap = bitmaps.get(position);
        // pageNumbers must have at least as many entries as bitmaps, or this get throws for the
        // trailing rows.
        int pageNumber = pageNumbers.get(position);
        boolean isSelected = selectedPages.contains(pageNumber);
        // Captured at bind time and passed to the click listener, so a row keeps this value until
        // it is rebound; setSelectionMode rebinds everything for that reason.
        boolean inSelectionMode = selectionMode;
        
        // Handle CheckBox visibility - SHOW CHECKBOX ALWAYS for individual toggle
        holder.checkBox.setVisibility(View.VISIBLE);
        holder.checkBox.setAlpha(inSelectionMode ? 1.0f : 0.7f); // Slightly transparent when not in selection mode
        holder.checkBox.setChecked(isSelected);
        
        // Handle Selection Area visibility and Card State
        if (isSelected) {
            holder.selectArea.setVisibility(View.VISIBLE);
            holder.selectArea.setBackgroundResource(R.color.gradient_selected_border);
            // Scale down selected pages
            holder.itemView.setScaleX(0.95f);
            holder.itemView.setScaleY(0.95f);
        } else {
            // Holders are recycled, so scale and highlight must be reset here too. Otherwise a
            // view reused from a selected page would stay shrunk.
            holder.selectArea.setVisibility(View.GONE);
            holder.itemView.setScaleX(1.0f);
            holder.itemView.setScaleY(1.0f);
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            holder.thumbnail.setImageBitmap(bitmap);
        } else {
            holder.thumbnail.setImageResource(android.R.drawable.ic_menu_report_image);
        }
        // Page numbers are zero-based, so page 0 is titled "第 1 页".
        holder.title.setText("第 " + (pageNumber + 1) + " 页");
        
        // Page click handling
        holder.itemView.setOnClickListener(null); // Clear previous
        holder.itemView.setOnClickListener(new PdfPageClickListener(holder, pageNumber, inSelectionMode));
        holder.itemView.setClickable(true);
        holder.itemView.setFocusable(true);
        
        // Checkbox toggles the page
        holder.checkBox.setOnClickListener(new PdfPageCheckClickListener(holder, pageNumber, 1));
    }

    public HashSet<Integer> getSelectedPages() {
        // Returns a copy, so changes made by callers don't touch the adapter's selection.
        return new HashSet<>(selectedPages);
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    public void setSelectionMode(boolean mode) {
        this.selectionMode = mode;
        if (!mode) {
            selectedPages.clear();
        }
        // Rebinds all rows so each new click listener captures the updated mode and cleared
        // checkboxes.
        notifyDataSetChanged();
        if (selectionListener != null) {
            ((PDFDetailActivity) selectionListener).setSelectionMode(selectionMode);
        }
    }

}
