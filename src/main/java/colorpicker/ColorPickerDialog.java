/*
 * Builds a dialog in code: a preview swatch above three labelled bars from 0 to 255, seeded from
 * the start colour's channels. Every bar move repaints the swatch from all three bars. OK passes
 * the composed colour to the listener, and Cancel calls its onCancel. The constructor creates the
 * dialog but does not show it, so the caller must call dialog.show().
 */
package colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/** 颜色选择对话框：红、绿、蓝三个滑块加预览色块，确定时把颜色交给 listener */
public final class ColorPickerDialog {

    /** Told on OK with the chosen colour, or on cancel. */
    public interface OnColorPickerListener {
        void onCancel(ColorPickerDialog dialog);

        void onOk(ColorPickerDialog dialog, int color);
    }

    public final AlertDialog dialog;
    public final OnColorPickerListener listener;
    public final SeekBar red;
    public final SeekBar green;
    public final SeekBar blue;
    public final View preview;

    public ColorPickerDialog(Context context, int color, OnColorPickerListener listener) {
        this.listener = listener;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 16dp to pixels: at density 3 this gives 48 px of padding, and the swatch, three
        // times that, is 144 px tall.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        preview = new View(context);
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 3));
        red = addBar(context, root, "红", Color.red(color));
        green = addBar(context, root, "绿", Color.green(color));
        blue = addBar(context, root, "蓝", Color.blue(color));
        // Needed once here, because setting the start progress fires no listener.
        preview.setBackgroundColor(getColor());

        dialog = new AlertDialog.Builder(context)
                .setTitle("选择背景颜色")
                .setView(root)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Reads the bars at click time, so the colour passed on is the one the
                        // swatch showed last.
                        ColorPickerDialog.this.listener.onOk(ColorPickerDialog.this, getColor());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        ColorPickerDialog.this.listener.onCancel(ColorPickerDialog.this);
                    }
                })
                .create();
    }

    /** The colour the three bars show now (always opaque). */
    public int getColor() {
        // Alpha is dropped: a start colour of 0x80FF0000 comes back as 0xFFFF0000.
        return Color.rgb(red.getProgress(), green.getProgress(), blue.getProgress());
    }

    private SeekBar addBar(Context context, LinearLayout root, String label, int value) {
        TextView text = new TextView(context);
        text.setText(label);
        root.addView(text);
        SeekBar bar = new SeekBar(context);
        // A max of 255 matches one 8-bit channel, so progress maps straight onto Color.rgb.
        bar.setMax(255);
        bar.setProgress(value);
        // Set after the start value, so it fires only on the user's moves (all bars exist then).
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Repaints from all three bars rather than from this bar's progress, so the swatch
                // always shows the combined colour.
                preview.setBackgroundColor(getColor());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        root.addView(bar);
        return bar;
    }
}
