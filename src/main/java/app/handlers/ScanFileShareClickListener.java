/*
 * Share button handler for ScanFilePage. It does nothing while filePath is empty; otherwise it
 * passes that path and the application context to FileShareHelper.share.
 */
package app.handlers;

import android.view.View;

import com.example.magictools.ScanFilePage;

import app.ads.FileShareHelper;

public final class ScanFileShareClickListener implements View.OnClickListener {

    public final ScanFilePage page;

    public ScanFileShareClickListener(ScanFilePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (page.filePath.isEmpty()) {
            return;
        }
        FileShareHelper.share(page.getApplicationContext(), page.filePath);
    }
}
