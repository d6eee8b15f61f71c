package app.filelist;

import android.content.DialogInterface;

import com.example.magictools.ui.dashboard.DashboardFragment;

import config.AppConfig;

/** Buttons of the Dashboard dialogs: 0 "前往评论", 1 "下次再说", 2 "同意" (permissions), 3 "关闭". */
public final class DashboardActionListener implements DialogInterface.OnClickListener {

    public final DashboardFragment fragment;
    public final int kind;

    public DashboardActionListener(DashboardFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                fragment.openMarketStore(fragment.channelName);
                // Storing today's date keeps the rating prompt away until tomorrow.
                DashboardFragment.saveLoginTime(fragment, fragment.todayDate);
                break;
            case 1:
                DashboardFragment.saveLoginTime(fragment, fragment.todayDate);
                break;
            case 2:
                AppConfig.permissionHandler.requestPermissions();
                break;
            default:
                break;
        }
        dialog.dismiss();
    }
}
