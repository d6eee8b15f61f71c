/*
 * One callback object serves two uses, chosen by the type of target. A Context shows a long toast
 * when permissions are denied. A BackgroundColorChangeListener gets the picked colour stored on
 * its background screen. Grant and cancel do nothing.
 */
package callbacks;

import android.content.Context;
import android.widget.Toast;

import java.util.List;

import app.handlers.BackgroundColorChangeListener;
import colorpicker.ColorPickerDialog;
import permission.PermissionCallback;

/** 回调包装：MainActivity 的权限结果，以及背景页颜色选择器的确定/取消 */
public final class ActivityWrapper implements PermissionCallback, ColorPickerDialog.OnColorPickerListener {

    public final Object target;

    public ActivityWrapper(Object target) {
        this.target = target;
    }

    @Override
    public void onGranted() {
        // Nothing waits on the grant: the user taps the tool again.
    }

    @Override
    public void onDenied(List<String> permissions) {
        if (target instanceof Context) {
            Toast.makeText((Context) target, "权限被拒绝，部分功能无法使用", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCancel(ColorPickerDialog dialog) {
        // Cancel keeps the colour chosen before.
    }

    @Override
    public void onOk(ColorPickerDialog dialog, int color) {
        // A target of any other type ignores the chosen colour.
        if (target instanceof BackgroundColorChangeListener) {
            ((BackgroundColorChangeListener) target).background.selectedColor = color;
        }
    }
}
