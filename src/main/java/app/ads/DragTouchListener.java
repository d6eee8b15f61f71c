package app.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Drags the view within the container's visible area. A near-stationary tap asks for exit
 * confirmation.
 */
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
        // Codes 0, 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE.
        switch (event.getAction()) {
            case 0:
                this.downX = rawX;
                this.downY = rawY;
                // Stores the finger's offset from the view's top-left corner, so the view keeps
                // its grab point while following the finger.
                this.offsetX = rawX - v.getLeft();
                this.offsetY = rawY - v.getTop();
                break;
            case 1:
                int rawX2 = (int) event.getRawX();
                int rawY2 = (int) event.getRawY();
                float fAbs = Math.abs((float) this.downX - rawX2);
                float fAbs2 = Math.abs((float) this.downY - rawY2);
                // 移动距离很小时视为点击，弹出退出确认
                if (!(fAbs > 5.0f) && !(fAbs2 > 5.0f)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                    builder.setMessage("是否确认退出连接?");
                    builder.setPositiveButton("确定", new ExitDialogListener(0));
                    builder.setNegativeButton("取消", new ExitDialogListener(1));
                    builder.create().show();
                    break;
                }
                break;
            case 2:
                int i = rawX - this.offsetX;
                int i2 = rawY - this.offsetY;
                Rect rect = new Rect();
                this.container.getLocalVisibleRect(rect);
                // A move that would push any part of the view outside the container's visible
                // rectangle is ignored, not clamped, so the view stops short of the edge.
                if (rect.contains(new Rect(i, i2, v.getWidth() + i, v.getHeight() + i2))) {
                    ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    marginLayoutParams.leftMargin = i;
                    marginLayoutParams.topMargin = i2;
                    v.setLayoutParams(layoutParams);
                    break;
                }
                break;
        }
        // Always consumes the event so that later MOVE and UP events keep arriving.
        return true;
    }

    public DragTouchListener(Activity activity, View view) {
        this.container = view;
        this.activity = activity;
        this.downX = 0;
        this.downY = 0;
        this.offsetX = 0;
        this.offsetY = 0;
    }
}
