/*
 * Dialog button listener that dismisses the dialog it is attached to; type and data are kept for
 * the call sites that create it.
 */
package app.handlers;

import android.content.DialogInterface;

/** 只关闭对话框的 <code>OnClickListener</code>，各调用处以 type 区分 */
public final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object data;

    /** @param type 调用处标识 */
    public DismissDialogClickListener(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every branch, the default included, only dismisses, so any type value gives the same
        // result.
        switch (type) {
            case 0: dialog.dismiss(); break;
            case 1: dialog.dismiss(); break;
            case 2: dialog.dismiss(); break;
            case 3: dialog.dismiss(); break;
            case 4: dialog.dismiss(); break;
            case 5: dialog.dismiss(); break;
            default: dialog.dismiss(); break;
        }
    }
}
