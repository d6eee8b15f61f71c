package listeners;

import android.content.DialogInterface;

import com.example.magictools.ui.home.HomeFragment;

/** Buttons of HomeFragment's dialogs: kind 2 "退出" of the update dialog, kind 3 "关闭" of the timeout dialog. */
public final class DialogButtonListener implements DialogInterface.OnClickListener {

    public final HomeFragment fragment;
    public final int kind;

    public DialogButtonListener(HomeFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // "退出" leaves the app when the user declines the update.
        if (kind == 2) {
            fragment.getActivity().finish();
        }
    }
}
