/*
 * Runs one watermarking job off the UI thread for PdfAddSignActivity. A non-cancelable progress
 * dialog is shown first, then CryptoUtils.addWatermark writes the result from the activity's
 * pdfUri, and the outcome decides whether the activity closes or an error dialog appears.
 */
package app.handlers;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.example.magictools.PdfAddSignActivity;

import java.io.File;

import config.AppConfig;
import app.pdf.CryptoUtils;

public final class AddWatermarkTask extends AsyncTask<WatermarkSettings, Void, File> {

    public final PdfAddSignActivity activity;
    public ProgressDialog progressDialog;

    public AddWatermarkTask(PdfAddSignActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setMessage("正在添加水印...");
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    @Override
    public final File doInBackground(WatermarkSettings[] options) {
        try {
            // Only the first settings object is used. An empty array throws inside the try and,
            // like any other failure, yields null.
            return CryptoUtils.addWatermark(this.activity, this.activity.pdfUri, options[0]);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final void onPostExecute(File result) {
        super.onPostExecute(result);
        this.progressDialog.dismiss();
        // A null or missing file counts as failure. On success, result state 1 is stored in
        // AppConfig and then the activity is finished.
        if (result != null && result.exists()) {
            AppConfig.setResultState(1);
            this.activity.finish();
        } else {
            new AlertDialog.Builder(this.activity).setTitle("操作失败")
                    .setMessage("添加水印失败，请解除PDF文件编辑权限限制")
                    .setPositiveButton("确定", null).show();
        }
    }
}
