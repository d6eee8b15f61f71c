/*
 * Click handler that opens the ID-card activity's gallery picker with argument 2, the value the
 * back-capture handler also passes.
 */
package app.handlers;

import android.view.View;

import com.example.magictools.IdCardActivity;

public final class IdCardGalleryListener implements View.OnClickListener {

    public final IdCardActivity activity;

    public IdCardGalleryListener(IdCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pickFromGallery(2);
    }
}
