/*
 * Runs as a java.util.TimerTask whose kind picks the work on each tick: kind 0 polls the server
 * for the finish status of the current ID-card task, and any other kind posts an ActionTask onto
 * the activity's UI thread. The activity passed in must match the kind, an IdCardActivity for 0
 * and a WelcomeActivity otherwise, because each branch casts it.
 */
package app.handlers;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.example.magictools.IdCardActivity;
import com.example.magictools.WelcomeActivity;

import config.AppConfig;
import app.core.ActionTask;
import converter.PdfConverter;

import java.util.TimerTask;

/**
 * 通用定时任务类，根据构造参数区分不同的业务逻辑
 */
public final class AppTimerTask extends TimerTask {
    
    public final AppCompatActivity activity;
    public final int kind;

    public AppTimerTask(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: // IdCardActivity 的定时任务
                idcardTask();
                break;
            default: // WelcomeActivity 的定时任务
                welcomeTask();
                break;
        }
    }

    // ==================== WelcomeActivity 的定时任务 ====================
    private void welcomeTask() {
        ((WelcomeActivity) activity).runOnUiThread(new ActionTask(5, this));
    }

    // ==================== IdCardActivity 的定时任务 ====================
    private void idcardTask() {
        // With no recorded tasks the tick only logs a count of 0 and sends no request.
        if (AppConfig.taskList.isEmpty()) {
            Log.d("@@@Timer idcard cnt", "0");
        } else {
            String tid = AppConfig.getTaskId();
            // For example, server URL S and task id abc give S/finishstatus/abc.
            String finishStatusUrl = String.format("%s/finishstatus/%s", AppConfig.serverUrl, tid);
            Log.d("@@@Timer idcard status", tid);
            IdCardActivity idCardActivity = (IdCardActivity) activity;
            // Status is requested with the activity's callbackHandler for the id from getTaskId().
            PdfConverter.queryStatus(idCardActivity.callbackHandler, finishStatusUrl);
        }
    }
}
