package app.handlers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.ads.PermissionHandler;

/** Permission dialog buttons: kind 1 opens this app's page in the system settings. */
public final class DialogListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final PermissionHandler handler;

    public DialogListener(int kind, PermissionHandler handler) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 1) {
            Activity activity = handler.activity;
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        }
    }
}
