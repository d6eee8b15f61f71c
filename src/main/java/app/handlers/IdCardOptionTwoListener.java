/*
 * Click listener that forwards any tap to IdCardActivity.selectOption with option 2. The clicked
 * view is ignored.
 */
package app.handlers;

import android.view.View;

import com.example.magictools.IdCardActivity;

public final class IdCardOptionTwoListener implements View.OnClickListener {

    public final IdCardActivity activity;

    public IdCardOptionTwoListener(IdCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectOption(2);
    }
}
