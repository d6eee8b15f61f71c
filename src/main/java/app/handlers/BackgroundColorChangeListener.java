/*
 * Reacts to the background color radio buttons by storing a color and a request code on the
 * ChangeBackground activity. That code later decides how the result of AlbumPickClickListener's
 * picker is routed. The first three buttons set a fixed color. The fourth keeps the current color
 * and opens a color picker seeded with it.
 */
package app.handlers;

import android.graphics.Color;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.magictools.ChangeBackground;
import com.example.magictools.R;
import callbacks.ActivityWrapper;
import colorpicker.ColorPickerDialog;
import config.AppConfig;

/** 背景颜色单选：记录所选颜色与请求码，选中自定义时弹出颜色选择器 */
public final class BackgroundColorChangeListener implements RadioGroup.OnCheckedChangeListener {

    public final ChangeBackground background;

    public BackgroundColorChangeListener(ChangeBackground background) {
        this.background = background;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, final int checkedId) {
        ChangeBackground background = this.background;
        RadioButton radioA = background.findViewById(R.id.radioA);
        RadioButton radioB = background.findViewById(R.id.radioB);
        RadioButton radioC = background.findViewById(R.id.radioC);
        RadioButton radioD = background.findViewById(R.id.radioD);

        // checkedId must resolve to a view in the activity, because its text is logged before any
        // branch runs.
        RadioButton radioGroupButton = background.findViewById(checkedId);
        Log.d("Selected", radioGroupButton.getText().toString());

        int requestCode;
        if (radioA.getId() == checkedId) {
            background.selectedColor = Color.WHITE;
            requestCode = AppConfig.whiteBackgroundRequestCode;
        } else if (radioB.getId() == checkedId) {
            background.selectedColor = Color.parseColor("#2196F3");
            requestCode = AppConfig.blueBackgroundRequestCode;
        } else if (radioC.getId() == checkedId) {
            background.selectedColor = Color.parseColor("#F44336");
            requestCode = AppConfig.redBackgroundRequestCode;
        } else if (radioD.getId() == checkedId) {
            // The request code is stored before the dialog opens and the method returns early, so
            // selectedColor is left as it was. The dialog starts from that color.
            requestCode = AppConfig.albumRequestCode;
            background.requestCode = requestCode;
            int currentColor = background.selectedColor;
            ActivityWrapper dialogCallback = new ActivityWrapper(this);
            new ColorPickerDialog(background, currentColor, dialogCallback).dialog.show();
            return;
        } else {
            // An id that matches none of the four buttons changes neither the color nor the
            // request code.
            return;
        }
        background.requestCode = requestCode;
    }
}
