/*
 * Click handler that asks the ID-card activity to capture side 2, the value IdCardRetryListener
 * uses for the back.
 */
package app.handlers;

import android.view.View;

import com.example.magictools.IdCardActivity;

public final class IdCardCaptureBackListener implements View.OnClickListener {

    public final IdCardActivity activity;

    public IdCardCaptureBackListener(IdCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.capture(2);
    }
}
