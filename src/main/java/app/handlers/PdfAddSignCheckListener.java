/*
 * Reacts to a checked-state change in one of two ways chosen by mode: 0 refreshes the sign
 * activity's preview, and any other mode copies the new state onto a Chip.
 */
package app.handlers;

import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.example.magictools.PdfAddSignActivity;
import com.google.android.material.chip.Chip;

public final class PdfAddSignCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    /**
     * Typed as KeyEvent.Callback because both Activity and View implement it; the mode decides
     * which cast is applied.
     */
    public final KeyEvent.Callback view;

    public PdfAddSignCheckListener(KeyEvent.Callback view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (mode) {
            case 0:
                ((PdfAddSignActivity) view).updatePreview();
                break;
            default:
                ((Chip) view).setChecked(isChecked);
                break;
        }
    }
}
