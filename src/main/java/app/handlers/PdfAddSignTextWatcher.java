/*
 * After each edit of the watched text, refreshes the sign activity's preview and then re-evaluates
 * its sign button; the before and during callbacks do nothing.
 */
package app.handlers;

import android.text.Editable;
import android.text.TextWatcher;

import com.example.magictools.PdfAddSignActivity;

public final class PdfAddSignTextWatcher implements TextWatcher {
    public final PdfAddSignActivity activity;

    public PdfAddSignTextWatcher(PdfAddSignActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        activity.updatePreview();
        activity.updateSignButton();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
