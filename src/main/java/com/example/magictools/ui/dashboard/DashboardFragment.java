/*
 * Fragment for a feed page that shows two prompts through one static dialog field. On view
 * creation it may call AdLoader, shows a one-time permission explanation while permissions are
 * missing, observes the view model's data through FileListObserver bound to the root view, and
 * marks page 0 as current. On destruction it compares a stored day string with today and may show
 * a rating prompt. saveLoginTime writes the day string that onDestroy reads, and openMarketStore
 * opens a store page for this app.
 */
package com.example.magictools.ui.dashboard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.example.magictools.R;

import app.ads.PageTracker;
import advert.AdLoader;
import config.AppConfig;
import app.filelist.DashboardActionListener;
import app.filelist.FileListObserver;
import app.handlers.ResultCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;

public class DashboardFragment extends Fragment {
    /**
     * Static, so every instance shares it, and it holds whichever dialog, permission or rating,
     * was created last.
     */
    public static AlertDialog dialog;
    /**
     * Set in onCreateView. saveLoginTime and openMarketStore read it, so both need the view to
     * have been created first.
     */
    public FragmentActivity activity;
    public ListView listView = null;
    public static SimpleAdapter adapter;
    public JSONArray jsonArray = new JSONArray();
    public final ArrayList<HashMap<String, Object>> dataList = new ArrayList<>();
    public final String channelName = AppConfig.channelName;

    public final ResultCallback eventHandler = new ResultCallback(10, this);

    public DashboardFragment() {
    }
    public String todayDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DashboardViewModel dashboardViewModel = new ViewModelProvider(this).get(DashboardViewModel.class);
        View root = inflater.inflate(R.layout.fragment_feed, container, false);
        activity = getActivity();
        Log.d("@@@ad",Boolean.toString(AppConfig.adEnabled));
        if (AppConfig.adEnabled){
            new AdLoader().load(activity, getContext());
        }

        Context context = getContext();
        // The prompt appears only while permissions are missing, and only on the first such view
        // creation. The "isfirst" flag in the "is" preferences is cleared before the dialog is
        // shown, so later visits skip the prompt even if the user closed it.
        if (!AppConfig.permissionHandler.hasPermissions()) {
            SharedPreferences preferences = getContext().getSharedPreferences("is", Context.MODE_PRIVATE);
            boolean isFirst = preferences.getBoolean("isfirst", true);
            // 获取Editor
            SharedPreferences.Editor editor = preferences.edit();
            if (isFirst){
                // 得到Editor后，写入需要保存的数据
                editor.putBoolean("isfirst", false);
                editor.apply();
                // Not cancelable, so the user must pick a button. Close and agree are handled by
                // DashboardActionListener with codes 3 and 2.
                dialog = new AlertDialog.Builder(context)
                        .setIcon(R.drawable.aa)
                        .setTitle("提示：使用该功能需要以下权限")
                        .setMessage("1.为了导入处理文件，需要访问文件管理权限\n" +
                                "2.为了对图片进行合并和识别图片，需要使用相机权限\n" +
                                "3.为了保存处理好的照片，需要访问相册权限"
                        )
                        .setNegativeButton("关闭", new DashboardActionListener(this, 3))
                        .setPositiveButton("同意", new DashboardActionListener(this, 2))
                        .create();
                dialog.setCancelable(false); //设置空白处不关闭对话框
                dialog.show();
            }
        }

        // The observer is tied to the view lifecycle owner, so it stops receiving data when this
        // view is destroyed. FileListObserver gets both the fragment and the root view.
        dashboardViewModel.data.observe(getViewLifecycleOwner(), new FileListObserver(this, root));

        AppConfig.setCurrentPage(0);
        return root;
    }

    /**
     * Static helper that takes the fragment explicitly. It writes the "LoginTime" key in the
     * "LastLoginTime" preferences, which onDestroy compares with today. It reads the fragment's
     * activity field, which is null until onCreateView has run.
     */
    public static void saveLoginTime(DashboardFragment dashboardFragment, String loginTime){
        SharedPreferences sharedPreferences = dashboardFragment.activity.getSharedPreferences("LastLoginTime", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("LoginTime", loginTime);
        editor.apply();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SharedPreferences preferences = getActivity().getSharedPreferences("LastLoginTime", Context.MODE_PRIVATE);
        // When no day has been saved, the fixed default string is used; it differs from today, so
        // the dialog can show.
        String lastDate = preferences.getString("LoginTime","2022-10-08");
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        Date currDate=new Date();
        todayDate = dateFormatter.format(currDate);
        Log.e(String.format("lastDate: %s", lastDate), String.format("todayDate: %s", todayDate));
        // This is a plain comparison of "yyyy-MM-dd" strings in the device's time zone. The dialog
        // shows when ads are enabled, the stored day differs from today and the activity lives on
        // (the user left this tab); nothing in this method writes the date.
        if (!lastDate.equals(todayDate) && AppConfig.adEnabled && !getActivity().isDestroyed()){
            dialog = new AlertDialog.Builder(getContext())
                    .setIcon(R.drawable.aa)
                    .setTitle("5星好评，免费使用！！！")
                    .setMessage("感谢支持一下免费的产品，蟹蟹~~\n")
                    .setNegativeButton("下次再说", new DashboardActionListener(this, 1))
                    .setPositiveButton("前往评论", new DashboardActionListener(this, 0))
                    .create();
            dialog.setCancelable(false); //设置空白处不关闭对话框
            dialog.show();
        }
    }

    /**
     * Builds a market details link for this app's package and targets one store app chosen by the
     * market string; several strings map to the same store. An unrecognized string logs
     * "no_market" and returns without launching. An exception, such as ActivityNotFoundException
     * when the chosen store is not installed, is caught and printed.
     */
    public void openMarketStore(String market) {
        String uri = "market://details?id=" + activity.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String packageName = "";
            String className = "";

            if (market.equals("xiaomi")) {
                packageName = "com.xiaomi.market";
                className = "com.xiaomi.market.ui.AppDetailActivity";
            } else if (market.equals("huawei") || market.equals("honor")) {
                packageName = "com.huawei.appmarket";
                className = "com.huawei.appmarket.service.externalapi.view.ThirdApiActivity";
            } else if (market.equals("vivo")) {
                packageName = "com.bbk.appstore";
                className = "com.bbk.appstore.ui.AppStoreTabActivity";
            } else if (market.equals("oppo") || market.equals("oneplus") || market.equals("realme")) {
                packageName = "com.oppo.market";
                className = "a.a.a.aoz";
            } else {
                Log.e("market", "no_market");
                return;
            }

            // setClassName pins the intent to that exact activity, so no chooser appears and no
            // other handler is tried if it is absent.
            intent.setClassName(packageName, className);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // Start and end are both reported under the label "FinishFragment", so each visible span
        // pairs up.
        PageTracker.onPageEnd(getActivity(), "FinishFragment");
        super.onPause();
    }

    @Override
    public void onResume() {
        PageTracker.onPageStart(getActivity(), "FinishFragment");
        super.onResume();
    }
}
