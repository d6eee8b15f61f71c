/*
 * Shares the background screen's output file through FileShareHelper with the application context.
 * An empty filePath makes the click a no-op, and filePath must not be null.
 */
package app.handlers;

import android.view.View;

import app.ads.FileShareHelper;
import com.example.magictools.ChangeBackground;

/** 背景页分享按钮：委托 FileShareHelper.shareFile */
public final class ShareBackgroundClickListener implements View.OnClickListener {

    public final ChangeBackground background;

    public ShareBackgroundClickListener(ChangeBackground background) {
        this.background = background;
    }

    @Override
    public void onClick(View v) {
        ChangeBackground background = this.background;
        if (background.filePath.isEmpty()) return;
        FileShareHelper.shareFile(background.getApplicationContext(), background.filePath);
    }
}
