/*
 * Runs one of two jobs on a worker thread, chosen by which constructor built the task. The URL
 * constructor performs a blocking GET and posts the response body to the given Handler under the
 * bundle key "result". The rotation constructor sets a transform on the holder's TextureView that
 * turns its content by the given angle, then reports completion through the ResultHolder. The
 * fields are final, so each instance does one job.
 */
package app.network;

import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.TextureView;

import app.preview.TextureHolder;
import app.preview.TextureState;
import app.tasks.ResultHolder;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import json.JsonUtils;

public final class TextureRotateTask implements Runnable  {

  /**
   * Selects the branch in run: 0 means the network fetch, and any other value means the texture
   * transform; the constructors only ever set 0 or 1.
   */
  public final int kind;
  public final int rotation;
  public final Object host;

  public final Object arg;

  public TextureRotateTask(TextureHolder textureHolder, int angle, ResultHolder resultHolder) {
    this.kind = 1;
    this.host = textureHolder;
    this.rotation = angle;
    this.arg = resultHolder;
  }

  public TextureRotateTask(Handler handler, String url) {
    this.kind = 0;
    this.arg = url;
    this.rotation = 0;
    this.host = handler;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0:
        try {
          Log.d("@@@req_finish_status", (String) arg);
          // 访问网络
          HttpURLConnection urlConn = (HttpURLConnection) new URL((String) arg).openConnection();
          urlConn.setReadTimeout(50000);
          urlConn.setRequestMethod("GET");
          urlConn.setDoInput(true);
          InputStream ins = urlConn.getInputStream();
          byte[] bytes = JsonUtils.readBytes(ins);
          ins.close();
          String result = new String(bytes);
          Bundle bundle = new Bundle();
          bundle.putString("result", result);
          Log.d("@@@req_finish_result", result);
          Message msg = new Message();
          // The message code comes from rotation, which is always 0 for tasks built with the URL
          // constructor.
          msg.what = rotation;
          msg.setData(bundle);
          ((Handler) host).sendMessage(msg);
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      default:
        Matrix matrix = new Matrix();
        TextureState holder = (TextureHolder) host;
        float viewWidth = holder.viewWidth, centerX = viewWidth / 2, viewHeight = holder.viewHeight, centerY = viewHeight / 2;
        // At 90 or 270 degrees the content's width and height swap, so it is pre-scaled to still
        // fill the view after rotating.
        boolean isSidewise = rotation % 180 != 0;
        if (isSidewise) {
          // For a 1080x1920 view, scale is about 1.778, so x stretches by 1.778 and y shrinks by
          // 0.5625 about the centre; after a 90 degree turn the content covers the 1080x1920 area
          // again.
          float scale = viewHeight / viewWidth;
          matrix.postScale(scale, 1 / scale, centerX, centerY);
        }
        matrix.postRotate(rotation, centerX, centerY);
        ((TextureView) holder.view).setTransform(matrix);
        ((ResultHolder) arg).setResult(null);
    }
  }
}
