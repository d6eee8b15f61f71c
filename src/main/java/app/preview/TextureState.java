/*
 * Plain holder of a preview view and its last known pixel size.
 */
package app.preview;

import android.view.View;

/** A preview's view and its size. */
public class TextureState {
    public View view;
    public int viewWidth;
    public int viewHeight;
}
