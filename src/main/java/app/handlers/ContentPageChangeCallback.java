/*
 * Tracks page selections in the content pager. It counts each move to a page beyond the furthest
 * one reached so far, and on the last page it posts a load-more task to the activity's UI handler.
 */
package app.handlers;

import android.util.Log;

import androidx.viewpager2.widget.ViewPager2;

import com.example.magictools.ContentActivity;

import config.AppConfig;

public final class ContentPageChangeCallback extends ViewPager2.OnPageChangeCallback {
    public int lastPosition;
    public final ContentActivity contentActivity;

    public ContentPageChangeCallback(ContentActivity activity) {
        this.contentActivity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        super.onPageSelected(position);
        int lastPosition = this.lastPosition;
        // lastPosition only grows, so for selections 0, 1, 0, 1 the count rises once; going back
        // to a page already passed adds nothing.
        if (lastPosition <= position && lastPosition < position) {
            AppConfig.scrollCount = AppConfig.scrollCount.intValue() + 1;
            this.lastPosition = position;
        }

        // 翻到最后一张时请求新数据
        if (position == ContentActivity.adapter.getItemCount() - 1) {
            ContentActivity activity = this.contentActivity;
            Log.d("最后一张了", "请求服务器获取新的数据");
            activity.uiHandler.post(new LoadMoreRunnable(3, activity));
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
