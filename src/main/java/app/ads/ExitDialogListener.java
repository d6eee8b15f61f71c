package app.ads;

import android.content.DialogInterface;

/** Buttons of the overlay's "是否确认退出连接?" dialog: 0 confirm, 1 cancel; both close the dialog. */
public final class ExitDialogListener implements DialogInterface.OnClickListener {
    public final int kind;

    public ExitDialogListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
