/*
 * Dialog button handler whose type picks the action: type 0 dismisses and then runs the shared
 * AppConfig.dialogCallback, while any other type only dismisses.
 */
package app.handlers;

import android.content.DialogInterface;

import config.AppConfig;

public final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {

    public final int type;

    public ConfirmDialogClickListener(int type) {
        this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (type) {
            case 0:
                dialogInterface.dismiss();
                // The callback must be set before a type-0 click, or this throws.
                AppConfig.dialogCallback.onConfirm();
                break;
            default:
                dialogInterface.dismiss();
                break;
        }
    }
}
