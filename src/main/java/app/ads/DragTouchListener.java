/*
 * Lets the user drag a view inside a container, and treats a short press as a tap that opens an
 * exit confirmation dialog. ACTION_DOWN records the touch point and its offset from the view's
 * top-left corner. ACTION_MOVE uses that offset to place the view through its margins, and
 * ACTION_UP compares the release point with the press point to decide whether it was a tap. Every
 * touch event is consumed.
 */
package app.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public final class DragTouchListener implements View.OnTouchListener {
    public int downX;
    public int downY;
    public int offsetX;
    public int offsetY;
    public final Activity activity;
    public final View container;

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = rawX;
                this.downY = rawY;
                // The finger's offset from the view's left and top edges is kept so the view moves
                // with the finger without jumping: a touch at x 300 on a view whose left is 250
                // keeps an offset of 50.
                this.offsetX = rawX - v.getLeft();
                this.offsetY = rawY - v.getTop();
                break;
            case MotionEvent.ACTION_UP:
                int upX = (int) event.getRawX();
                int upY = (int) event.getRawY();
                // The tap threshold is 5 pixels on each axis: a release 3 px right and 4 px below
                // the press still counts as a tap.
                float dx = Math.abs((float) this.downX - upX);
                float dy = Math.abs((float) this.downY - upY);
                // 移动距离很小时视为点击，弹出退出确认
                if (!(dx > 5.0f) && !(dy > 5.0f)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                    builder.setMessage("是否确认退出连接?");
                    builder.setPositiveButton("确定", new ExitDialogListener(0));
                    builder.setNegativeButton("取消", new ExitDialogListener(1));
                    builder.create().show();
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int left = rawX - this.offsetX;
                int top = rawY - this.offsetY;
                Rect rect = new Rect();
                this.container.getLocalVisibleRect(rect);
                // The move is applied only when the whole moved rectangle lies inside the
                // container's visible rect; otherwise the view stays put. The layout params must
                // be MarginLayoutParams, or the cast throws.
                if (rect.contains(new Rect(left, top, v.getWidth() + left, v.getHeight() + top))) {
                    ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    marginLayoutParams.leftMargin = left;
                    marginLayoutParams.topMargin = top;
                    v.setLayoutParams(layoutParams);
                    break;
                }
                break;
        }
        // Returning true for every action keeps the later events of the gesture coming to this
        // listener.
        return true;
    }

    public DragTouchListener(Activity activity, View container) {
        this.container = container;
        this.activity = activity;
        this.downX = 0;
        this.downY = 0;
        this.offsetX = 0;
        this.offsetY = 0;
    }
}
