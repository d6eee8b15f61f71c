/*
 * Base seek bar listener with empty, final touch-tracking callbacks, so subclasses supply only
 * onProgressChanged.
 */
package app.handlers;

import android.widget.SeekBar;

public abstract class NoOpSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
