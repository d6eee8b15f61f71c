/*
 * Performs one of four HTTP GET jobs, picked by kind, and reports each outcome to the handler as
 * Messages. Kind 0 saves the body to the file FileUtils maps to the URL, sending percent progress
 * and then a done message. Kinds 1 and 2 read the whole body into a string under the bundle key
 * "result", tagged as content or update. Any other kind downloads into AppConfig.DOWNLOAD_DIR
 * under a name from PdfConverter, first checking that the name stays inside that directory. Both
 * file branches set the shared static AppConfig.taskFinished in finally, whether they succeed or
 * fail.
 */
package app.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import json.JsonUtils;

import app.handlers.ResultCallback;

import utils.FileUtils;

import config.AppConfig;

import converter.PdfConverter;

public final class UrlFetchTask implements Runnable {

  public final int kind;
  public final Handler handler;
  public final String url;
  /**
   * The ResultCallback is stored in a Handler field, so every message this task obtains is
   * delivered back to that callback.
   */
  public UrlFetchTask(int kind, ResultCallback callback, String url) {
    this.kind = kind;
    this.url = url;
    this.handler = callback;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0:
        int lenghtOfFile;
        int total;
        double progress;
        InputStream ins;
        HttpURLConnection conn = null;
        try {
          conn = (HttpURLConnection) new URL(url).openConnection();
          conn.setRequestMethod("GET");
          conn.setConnectTimeout(5000);
          // On any status other than 200 no file is written, yet MSG_FILE_DONE is still sent
          // below.
          if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            ins = conn.getInputStream();
            if (ins != null) {
              lenghtOfFile = conn.getContentLength();
              File file = FileUtils.getFileForUrl(url);
              FileOutputStream fos = new FileOutputStream(file);
              byte[] buffer = new byte[1024];
              int len = 0;
              total = 0;
              while ((len = ins.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                // Sent once per chunk of up to 1024 bytes; for example, 2048 of 8192 bytes gives
                // "25.00%".
                progress = (total * 1.0 / lenghtOfFile) * 100;
                String strpro = String.format("%.2f", progress) + "%";
                Message msg0 = handler.obtainMessage();
                msg0.what = AppConfig.MSG_FILE_PROGRESS;
                msg0.obj = strpro;
                handler.sendMessage(msg0);
              }
              fos.close();
              fos.flush();
            }
            ins.close();
          }
          // This is skipped only when an exception is thrown earlier in the try block.
          Message msg = handler.obtainMessage();
          msg.what = AppConfig.MSG_FILE_DONE;
          handler.sendMessage(msg);
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          // Set even after a failure, so readers of the flag cannot tell success from error.
          AppConfig.taskFinished = true;
          if (conn != null) {
            conn.disconnect();
          }
        }
        break;
      case 1:
        try {
          Log.d("content_app_url", url);
          // 访问网络
          HttpURLConnection urlConn = (HttpURLConnection) new URL(url).openConnection();
          urlConn.setReadTimeout(5000);
          urlConn.setRequestMethod("GET");
          urlConn.setDoInput(true);
          // HttpURLConnection throws here for error statuses; the exception is only logged, so the
          // handler gets no message at all.
          InputStream ins0 = urlConn.getInputStream();
          byte[] bytes = JsonUtils.readBytes(ins0);
          ins0.close();
          // The bytes are decoded with the platform default charset.
          String result = new String(bytes);
          Bundle bundle = new Bundle();
          bundle.putString("result", result);
          Message msg = new Message();
          msg.what = AppConfig.MSG_CONTENT_RESULT;
          msg.setData(bundle);
          handler.sendMessage(msg);

        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      case 2:
        try {
          Log.i("update_app_url", url);
          // 访问网络
          HttpURLConnection urlConn = (HttpURLConnection) new URL(url).openConnection();
          urlConn.setReadTimeout(5000);
          urlConn.setRequestMethod("GET");
          urlConn.setDoInput(true);
          // The same flow as kind 1, differing only in the log tag and the MSG_UPDATE_RESULT code.
          InputStream ins0 = urlConn.getInputStream();
          byte[] bytes = JsonUtils.readBytes(ins0);
          ins0.close();
          String result = new String(bytes);
          Bundle bundle = new Bundle();
          bundle.putString("result", result);
          Message msg = new Message();
          msg.what = AppConfig.MSG_UPDATE_RESULT;
          msg.setData(bundle);
          handler.sendMessage(msg);

        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      default:
        Log.i("download_file", url);
        HttpURLConnection conn0 = null;
        try {
          conn0 = (HttpURLConnection) new URL(url).openConnection();
          conn0.setReadTimeout(60000);
          conn0.setConnectTimeout(30000);
          conn0.setRequestMethod("GET");
          conn0.setDoOutput(false);
          conn0.setDoInput(true);
          conn0.setRequestProperty("Connection", "Keep-Alive");
          // Asks for an uncompressed body, so the Content-Length used for progress matches the
          // bytes actually read.
          conn0.setRequestProperty("Accept-Encoding", "identity");
          conn0.connect();
          total = conn0.getContentLength();
          Log.d("@@@下载返回码", String.format("%s", conn0.getResponseCode()));
          Log.d("@@@下载文件大小", String.format("%d", total));
          // A body of 32 bytes or fewer, or an unknown length (-1), skips the download and sends
          // no done message.
          if (total > 32) {
            ins = conn0.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(ins);
            String cdisposition = conn0.getHeaderField("Content-Disposition");
            String filename = PdfConverter.getFileName(cdisposition, conn0);
            Log.d("@@@下载文件名", filename);
            File fpath = new File(AppConfig.DOWNLOAD_DIR);
            if (!fpath.exists()) {
              fpath.mkdirs();
              Log.d("create dir", AppConfig.DOWNLOAD_DIR);
            }
            String filePathf = AppConfig.DOWNLOAD_DIR + filename;
            File file = new File(filePathf);
            // Names that resolve outside the download directory, for example through "..", raise
            // an IOException that the catch below logs, so no file is written.
            if (!isInsideDir(fpath, file)) {
              throw new IOException("Invalid download file name: " + filename);
            }
            if (file.exists() && file.isFile()) {
              file.delete();
              Log.d("@@@file exits", filename);
            }
            FileOutputStream fos = new FileOutputStream(filePathf);
            // Dividing by length plus one keeps the ratio below 100; a 1000-byte body ends at
            // 999/1001, shown as "99.80%".
            total++;
            byte[] usb = new byte[AppConfig.BUFFER_SIZE];
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            int len = 0;
            int len0lds = 0;
            while ((len = bis.read(usb)) != -1) {
              bos.write(usb, 0, len);
              len0lds += len;
              // The percentage is also kept in a static AppConfig field for code outside the
              // handler.
              AppConfig.downloadProgress = ((len0lds * 1.0) / total) * 100;
              String strprocess = String.format("%.2f", AppConfig.downloadProgress) + "%";
              Message msg = handler.obtainMessage();
              msg.what = AppConfig.MSG_DOWNLOAD_PROGRESS;
              msg.obj = strprocess;
              handler.sendMessage(msg);
            }
            bos.flush();
            bis.close();
            bos.close();
            fos.close();
            ins.close();
            // The done message carries the full saved path in obj.
            Message msg = handler.obtainMessage();
            msg.what = AppConfig.MSG_DOWNLOAD_DONE;
            msg.obj = filePathf;
            handler.sendMessage(msg);
            Log.d("@@@更新图片地址3", filePathf);
          }
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          AppConfig.taskFinished = true;
          if (conn0 != null) {
            conn0.disconnect();
          }
        }
    }
  }

  /**
   * Both paths are made canonical, which resolves "." and "..". Adding the separator to the prefix
   * stops "/dl" from matching "/dl2/x". The length check rejects a target that is the directory
   * itself. For example, with dir "/dl", "/dl/a.pdf" passes and "/dl/../a.pdf" becomes "/a.pdf"
   * and fails.
   */
  private static boolean isInsideDir(File dir, File target) throws IOException {
    String base = dir.getCanonicalPath();
    String path = target.getCanonicalPath();
    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    return path.startsWith(prefix) && path.length() > prefix.length();
  }
}
