/*
 * Refreshes the sign activity's labels and then its preview whenever a seek bar moves, whether or
 * not the user moved it.
 */
package app.handlers;

import android.widget.SeekBar;

import com.example.magictools.PdfAddSignActivity;

public final class PdfAddSignSeekBarListener extends NoOpSeekBarListener {
    public final int mode;
    public final PdfAddSignActivity activity;

    public PdfAddSignSeekBarListener(PdfAddSignActivity activity, int mode){
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every branch makes the same two calls, so mode does not change what happens; labels are
        // always updated before the preview.
        switch (this.mode){
            case 0:
                activity.updateLabels();
                activity.updatePreview();
                break;
            case 1:
                activity.updateLabels();
                activity.updatePreview();
                break;
            default:
                activity.updateLabels();
                activity.updatePreview();
                break;
        }
    }
}
