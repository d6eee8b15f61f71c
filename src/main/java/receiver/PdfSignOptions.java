package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import app.codec.BufferMode;

/** Battery broadcasts: the battery level goes into the BufferMode's value. */
public final class PdfSignOptions extends BroadcastReceiver {
    public final BufferMode owner;

    public PdfSignOptions(BufferMode owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.value = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
    }
}
