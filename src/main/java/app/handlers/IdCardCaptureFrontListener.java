/*
 * Click handler that asks the ID-card activity to capture side 1, the value IdCardRetryListener
 * uses for the front.
 */
package app.handlers;

import android.view.View;

import com.example.magictools.IdCardActivity;

public final class IdCardCaptureFrontListener implements View.OnClickListener {

    public final IdCardActivity activity;

    public IdCardCaptureFrontListener(IdCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.capture(1);
    }
}
