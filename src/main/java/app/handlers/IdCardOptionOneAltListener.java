/*
 * Click listener that forwards any tap to IdCardActivity.selectOption with option 1, the same call
 * IdCardOptionOneListener makes.
 */
package app.handlers;

import android.view.View;

import com.example.magictools.IdCardActivity;

public final class IdCardOptionOneAltListener implements View.OnClickListener {

    public final IdCardActivity activity;

    public IdCardOptionOneAltListener(IdCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectOption(1);
    }
}
