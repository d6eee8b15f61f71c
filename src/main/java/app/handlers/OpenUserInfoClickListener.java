/*
 * Opens OtherInfoActivity with a "url" extra for the user info page. The explicit intent uses the
 * application context only to name the target class. It is started from the welcome activity, so
 * the new screen opens in the same task.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import com.example.magictools.OtherInfoActivity;
import com.example.magictools.WelcomeActivity;

/** 打开 userinfo 页面：OtherInfoActivity + url extra */
public final class OpenUserInfoClickListener implements View.OnClickListener {

    public final WelcomeActivity activity;

    public OpenUserInfoClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("url", "https://www.host.example/userinfo");
        activity.startActivity(intent.setClass(activity.getApplicationContext(), OtherInfoActivity.class));
    }
}
