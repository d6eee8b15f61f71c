/*
 * Plain mutable holder for watermark options, where each field starts at a default and callers
 * change fields directly.
 */
package app.handlers;

import android.net.Uri;

/**
 * 水印设置
 */
public final class WatermarkSettings {
    public String text = "自定义水印";
    public int textSize = 16;
    public int fontStyle = 1;
    public Uri imageUri = null;
    public float minAlpha = 0.2f;
    public float maxAlpha = 0.3f;
    public float alpha = 0.5f;
    public int rotation = 45;
    public int layout = 1;
    public boolean addTimestamp = false;
}
