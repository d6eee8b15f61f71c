package touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of a PDF page card (kind 3, target the PDFPageAdapter). It never consumes the
 * touch, so the card's click listener still gets the tap.
 */
public final class TouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public TouchListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
