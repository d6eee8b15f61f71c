/*
 * Skips the welcome screen on click. It opens MainActivity, finishes the welcome activity, and
 * removes any pending jumpTask from its handler.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import app.core.ActionTask;
import com.example.magictools.MainActivity;
import com.example.magictools.WelcomeActivity;

/** 跳转主页、结束当前页并取消待执行的跳转任务 */
public final class StartMainClickListener implements View.OnClickListener {

    public final WelcomeActivity activity;

    public StartMainClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WelcomeActivity activity = this.activity;
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
        // jumpTask may be null, hence the check; removing it keeps a queued post of it from
        // running after this manual jump.
        ActionTask task = activity.jumpTask;
        if (task != null) {
            activity.handler.removeCallbacks(task);
        }
    }
}
