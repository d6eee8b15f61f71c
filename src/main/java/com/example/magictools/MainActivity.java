/*
 * Hosts the main screen: a bottom navigation bar over four top-level destinations, an options menu
 * of info pages, toasts and a shortcut to the system settings page, and the results of permission
 * request 2001. initData may post a RestoreTask through Scheduler when SettingsHolder has a
 * non-empty key, PageTracker allows the "start(...)" entry and SettingsHolder is not disabled. It
 * then puts a PermissionHandler in AppConfig. onRequestPermissionsResult reads that same
 * AppConfig.permissionHandler, so a 2001 result relies on initData having set it first. Denials
 * are recorded in the handler's SharedPreferences and reported to the handler's callback.
 */
package com.example.magictools;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.magictools.BaseActivity;

import callbacks.ActivityWrapper;
import app.ads.AppVersion;
import app.ads.PageTracker;
import app.ads.PermissionHandler;
import app.ads.Scheduler;
import app.ads.SettingsHolder;
import common.StartFlags;
import app.ads.RestoreTask;
import app.handlers.DialogListener;

import config.AppConfig;

import java.util.ArrayList;
import java.util.HashSet;

public class MainActivity extends BaseActivity
{
    public static final int DEFAULT_FLAG = 0;

    @Override
    public void initData() {
        // StartFlags.enabled is only ever set to true here, never back to false, and only when
        // SettingsHolder's disabled flag is clear.
        if (!SettingsHolder.getInstance().disabled) {
            StartFlags.enabled = true;
        }
        Context context = getApplicationContext();
        // All three conditions must hold before the scheduling path runs: a non-empty key for this
        // context, PageTracker allowing the "start(...)" entry, and SettingsHolder not disabled.
        if (!TextUtils.isEmpty(SettingsHolder.getInstance().getKey(context)) && PageTracker.isAllowed(context, "start(...)")
                && !SettingsHolder.getInstance().disabled) {
            // Check whether this call comes from an Application's onCreate
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            boolean fromApplication = false;
            // Scans every frame on the current thread's stack and stops at the first frame whose
            // method is onCreate and whose class loads and is an Application subclass. Frames
            // named onCreate in ordinary classes, such as activities, leave the flag false.
            for (StackTraceElement element : stackTrace) {
                String methodName = element.getMethodName();
                if (TextUtils.isEmpty(methodName) || !methodName.equals("onCreate")) {
                    continue;
                }
                Class<?> clazz = null;
                // Class.forName may fail for a frame's class; any Throwable is swallowed so that
                // one frame cannot end the scan, and clazz stays null so the frame is skipped.
                try {
                    clazz = Class.forName(element.getClassName());
                } catch (Throwable e) {
                }
                if (clazz != null && Application.class.isAssignableFrom(clazz)) {
                    fromApplication = true;
                    break;
                }
            }
            // The task is scheduled only while PageTracker reports that no start has happened. The
            // scheduler is prepared with the context before the task is posted to its handler, and
            // the time captured at scheduling is passed into RestoreTask together with
            // fromApplication.
            if (!PageTracker.hasStarted(context)) {
                Scheduler scheduler = Scheduler.getInstance();
                if (context != null) {
                    scheduler.prepare(context);
                    long currentTimeMillis = System.currentTimeMillis();
                    scheduler.handler.post(new RestoreTask(scheduler, context, currentTimeMillis, fromApplication));
                }
            }
        }
        // A single global handler is kept in AppConfig, so each run of initData replaces the one
        // built by an earlier MainActivity instance.
        AppConfig.permissionHandler = new PermissionHandler(MainActivity.this, new ActivityWrapper(this));
        // "同意" in a permission tip asks for the permissions through it.
        AppConfig.dialogCallback = AppConfig.permissionHandler;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        BottomNavigationView navView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_home, R.id.navigation_dashboard, R.id.navigation_notifications, R.id.navigation_account)
                .build();

        // Looks up the controller of nav_host_fragment in activity_main. Because the four IDs
        // above are top-level destinations, the action bar shows no Up arrow on any of them.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);

        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navView, navController);
        // Kept in AppConfig so that code outside this activity can reach the bar.
        AppConfig.navView = navView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BottomNavigationView bottomNavigationView = findViewById(R.id.nav_view);
        // A BottomNavigationView holds only one item-selected listener. Whichever runs last, this
        // call or NavigationUI.setupWithNavController in initView, decides how taps on the bar are
        // handled.
        bottomNavigationView.setOnItemSelectedListener(new app.handlers.NavItemSelectedListener(5, this));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2001 is handled here. Any result other than PERMISSION_GRANTED counts
        // as a denial.
        if(2001 == requestCode){
            PermissionHandler handler = AppConfig.permissionHandler;
            if (requestCode == 2001) {
                // Denial state lives in the handler's preferences: a string set under
                // "denied_permissions" and one counter per permission under "denial_count_" plus
                // the permission name.
                SharedPreferences preferences = handler.preferences;
                ArrayList<String> deniedList = new ArrayList<>();
                for (int index = 0; index < permissions.length; index++) {
                    String permission = permissions[index];
                    // The stored set is copied into a new HashSet on each pass, because the set
                    // returned by getStringSet must not be modified in place.
                    HashSet<String> deniedSet = new HashSet<>(preferences.getStringSet("denied_permissions", new HashSet<>()));
                    if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                        deniedList.add(permission);
                        deniedSet.add(permission);
                        preferences.edit().putStringSet("denied_permissions", deniedSet).apply();
                        // The stored count becomes the handler's getDenialCount plus one, so a
                        // permission at 1 is written as 2.
                        int count = handler.getDenialCount(permission);
                        preferences.edit().putInt("denial_count_" + permission, count + 1).apply();
                    } else {
                        // A grant removes the permission from the set and deletes its counter.
                        deniedSet.remove(permission);
                        preferences.edit().putStringSet("denied_permissions", deniedSet).apply();
                        preferences.edit().remove("denial_count_" + permission).apply();
                    }
                }
                // An empty permissions array, as from a cancelled request, leaves deniedList
                // empty, so onGranted is called. Otherwise onDenied receives the denied names in
                // request order.
                if (deniedList.isEmpty()) {
                    handler.callback.onGranted();
                } else {
                    for (String permission : deniedList) {
                        // The count is read back after the increments above; apply() updates the
                        // in-memory preferences at once, so the new value is seen here. Counts of
                        // 2, 4 and 6 show the dialog, while 1 and 3 do not. Two denied permissions
                        // that both qualify show two dialogs.
                        int count = handler.getDenialCount(permission);
                        // Suggest the settings page on every second denial
                        if (count >= 2 && count % 2 == 0) {
                            // The positive button goes to DialogListener with type 1 and the
                            // handler; the negative button only closes the dialog.
                            new AlertDialog.Builder(handler.activity).setTitle("权限需要")
                                    .setMessage("为了更好地使用应用功能，建议您前往设置中开启必要权限")
                                    .setPositiveButton("去设置", new DialogListener(1, handler))
                                    .setNegativeButton("取消", null).show();
                        }
                    }
                    handler.callback.onDenied(deniedList);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // One Intent is shared by the branches: the three page items send a "url" extra to
        // OtherInfoActivity, and the other items show toasts or open settings.
        Intent intent = new Intent();
        int id = item.getItemId();
        if (id == R.id.menuYH) {
            intent.putExtra("url", "https://www.app.example/userinfo");
            intent.setClass(this, OtherInfoActivity.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.menuYSZC) {
            intent.putExtra("url", "https://www.app.example/private");
            intent.setClass(this, OtherInfoActivity.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.menuBZZX) {
            intent.putExtra("url", "https://www.app.example/help");
            intent.setClass(this, OtherInfoActivity.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.menuTsYj) {
            Toast toast = Toast.makeText(this, "投诉建议邮箱(7个工作日内反馈)\nfeedback@mail.example", Toast.LENGTH_LONG);
            toast.show();

            return true;
        } else if (id == R.id.menuGYWM) {
            // The version shown comes from AppVersion.getVersionName for this activity.
            Toast toast = Toast.makeText(this, "关于我们，当前版本V" + AppVersion.getVersionName(MainActivity.this), Toast.LENGTH_LONG);
            toast.show();

            return true;
        } else if (id == R.id.menuICP) {
            Toast toast = Toast.makeText(this, "ICP备00000000号", Toast.LENGTH_LONG);
            toast.show();

            return true;
        } else if (id == R.id.menuPower) {
            // 获取权限
            Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The "package" scheme with this app's package name opens the system details page for
            // this app, where its permissions can be changed.
            settingsIntent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
            startActivity(settingsIntent);
            return true;
        }
        // Any other item falls back to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
