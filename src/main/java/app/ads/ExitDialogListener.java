/*
 * Kind is ignored, so confirm and cancel behave alike: each only dismisses the dialog, with no
 * exit step.
 */
package app.ads;

import android.content.DialogInterface;

/** Buttons of the overlay's "是否确认退出连接?" dialog (0 confirm, 1 cancel); both just close it. */
public final class ExitDialogListener implements DialogInterface.OnClickListener {

    public ExitDialogListener(int kind) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
