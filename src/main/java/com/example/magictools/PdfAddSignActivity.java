/*
 * Lets the user pick a PDF and an optional image, configure a text watermark and see a live
 * preview of it. initData reads the views that initView binds and initialises, so it depends on
 * initView having run first. Listener objects built with this activity and an index code call back
 * into the public update methods. onActivityResult stores the chosen PDF or image URI. The sign
 * button is enabled only while a PDF URI is held and the watermark text is non-blank. Before
 * wiring the controls, initData checks the global permission handler and may show a permission
 * dialog.
 */
package com.example.magictools;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.magictools.BaseActivity;
import com.zhongjh.albumcamerarecorder.settings.MultiMediaSetting;
import com.zhongjh.common.entity.LocalFile;

import app.ads.PageTracker;

import app.handlers.ConfirmDialogClickListener;
import app.handlers.PdfAddSignCheckListener;
import app.handlers.PdfAddSignClickListener;
import app.handlers.PdfAddSignSeekBarListener;
import app.handlers.PdfAddSignTextWatcher;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import utils.FileUtils;

import config.AppConfig;

public class PdfAddSignActivity extends BaseActivity {

    public Button pickPdfButton, signButton, pickImageButton;
    public TextView pdfNameView, previewText, opacityLabel, rotationLabel, fontSizeLabel, imageNameView;
    public EditText watermarkTextInput;
    public SeekBar opacitySeekBar, rotationSeekBar, fontSizeSeekBar;
    public Spinner layoutSpinner, fontSpinner;
    public CheckBox timestampCheckBox;
    
    public Uri pdfUri, imageUri;
    public static final int DEFAULT_VALUE = 0;

    @Override
    public void initData() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // 全局权限检测
        if (!AppConfig.permissionHandler.hasPermissions()) {
            // The dialog is skipped only when the handler reports the permission as user-denied
            // with a denial count of at least 2, unless forcePermissionTip is set. For example,
            // denied once gives count 1, so the dialog still shows.
            boolean showRationale = false;

            try {
                // Both handler methods are looked up with getDeclaredMethod and made accessible,
                // so they must be declared on the handler's own runtime class. A rename, or a
                // subclass instance, falls into the catch and shows the dialog.
                Class<?> permissionHandlerClass = AppConfig.permissionHandler.getClass();
                
                // Look up the methods by reflection
                Method isDeniedMethod = permissionHandlerClass.getDeclaredMethod("isPermissionDeniedByUser", String.class);
                Method getDenialCountMethod = permissionHandlerClass.getDeclaredMethod("getDenialCount", String.class);
                
                // Set accessible
                isDeniedMethod.setAccessible(true);
                getDenialCountMethod.setAccessible(true);

                // On TIRAMISU and newer the image-media permission is checked; older releases
                // check external-storage read.
                String requiredPermission = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ? 
                    Manifest.permission.READ_MEDIA_IMAGES : 
                    Manifest.permission.READ_EXTERNAL_STORAGE;

                // The casts unbox the reflective results, so a null return throws and takes the
                // catch path, which shows the dialog.
                boolean isDenied = (boolean) isDeniedMethod.invoke(AppConfig.permissionHandler, requiredPermission);
                int count = (int) getDenialCountMethod.invoke(AppConfig.permissionHandler, requiredPermission);
                showRationale = !(isDenied && count >= 2);
                
            } catch (Exception e) {
                e.printStackTrace();
                showRationale = true;
            }

            // The dialog only informs the user. The setup below runs whatever the user chooses.
            if (showRationale || AppConfig.forcePermissionTip) {
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.icon_bug)
                        .setTitle("提示：使用该功能需要以下权限")
                        .setMessage("1.为了能够导入和处理文件，需要访问文件管理权限\n2.为了保存处理好的文件，需要访问相册权限")
                        .setNegativeButton("关闭", new ConfirmDialogClickListener(1))
                        .setPositiveButton("同意", new ConfirmDialogClickListener(0))
                        .create();
                dialog.setCancelable(true);
                dialog.show();
            }
        }

        pickPdfButton.setOnClickListener(new PdfAddSignClickListener(this, 0));
        pickImageButton.setOnClickListener(new PdfAddSignClickListener(this, 1));

        watermarkTextInput.addTextChangedListener(new PdfAddSignTextWatcher(this));

        // Each seek bar gets the same listener class with a distinct index: 0 for opacity, 1 for
        // rotation, 2 for font size.
        opacitySeekBar.setOnSeekBarChangeListener(new PdfAddSignSeekBarListener(this, 0));
        rotationSeekBar.setOnSeekBarChangeListener(new PdfAddSignSeekBarListener(this, 1));
        fontSizeSeekBar.setOnSeekBarChangeListener(new PdfAddSignSeekBarListener(this, 2));
        timestampCheckBox.setOnCheckedChangeListener(new PdfAddSignCheckListener(this, 0));

        signButton.setOnClickListener(new PdfAddSignClickListener(this, 2));

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.watermark_layout_options, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        layoutSpinner.setAdapter(adapter);

        ArrayAdapter<CharSequence> fontAdapter = ArrayAdapter.createFromResource(this,
                R.array.font_style_options, android.R.layout.simple_spinner_item);
        fontAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fontSpinner.setAdapter(fontAdapter);

        // Runs once with the defaults set in initView, so the preview matches the controls before
        // any input.
        updatePreview();
        updateSignButton();
    }

    public final void updatePreview() {
        String textInput = watermarkTextInput.getText().toString().trim();
        // The placeholder appears in the preview only. updateSignButton still treats blank input
        // as missing text.
        if (textInput.isEmpty()) textInput = "预览文本";

        String display = textInput;
        if (timestampCheckBox.isChecked()) {
            // The timestamp is the time of this call, so the preview shows the minute it was last
            // refreshed.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            display += " - " + sdf.format(new Date());
        }

        // Maps progress 0–100 to alpha 0–255 with truncation. For example, the default 65 gives
        // 0.65 × 255 = 165.75, so alpha 165.
        int opacity = (int) (opacitySeekBar.getProgress() / 100.0f * 255);
        int fontSize = fontSizeSeekBar.getProgress();

        previewText.setText(display);
        previewText.setTextColor(Color.argb(opacity, 102, 102, 102)); // #666666
        // Preview text size is half the progress value
        previewText.setTextSize(fontSize / 2.0f);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves any earlier PDF or image choice in place.
        if (resultCode != RESULT_OK || data == null) return;

        // 2: image watermark picker, 1: PDF picker
        if (requestCode == 2) {
            List<LocalFile> localFiles = MultiMediaSetting.obtainLocalFileResult(data);
            if (localFiles == null || localFiles.isEmpty()) {
                Toast.makeText(this, "未选择图片", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the first returned file is used as the image watermark.
            imageUri = localFiles.get(0).getUri();
            String name = FileUtils.getFileName(getApplicationContext(), imageUri);
            imageNameView.setText(name);
            imageNameView.setTextColor(ContextCompat.getColor(this, R.color.textColor));
            Toast.makeText(this, "图片水印已选择", Toast.LENGTH_SHORT).show();
        } else if (requestCode == 1) {
            Uri uri = data.getData();
            // A result without a URI keeps the previous PDF choice and leaves the button state
            // unchanged.
            if (uri == null) return;
            this.pdfUri = uri;
            String resolvedName = FileUtils.getFileName(getApplicationContext(), uri);
            pdfNameView.setText(resolvedName);
            pdfNameView.setTextColor(ContextCompat.getColor(this, R.color.textColor));
            // Only the PDF choice affects the sign button. Picking an image does not re-evaluate
            // it.
            updateSignButton();
            Toast.makeText(this, "PDF文件已选择", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pdf_add_sign;
    }

    @Override
    public void initView() {
        pickPdfButton = findViewById(R.id.pick_pdf_button);
        pdfNameView = findViewById(R.id.pdf_name_view);
        signButton = findViewById(R.id.sign_button);
        watermarkTextInput = findViewById(R.id.watermark_text_input);
        opacitySeekBar = findViewById(R.id.opacity_seek_bar);
        rotationSeekBar = findViewById(R.id.rotation_seek_bar);
        fontSizeSeekBar = findViewById(R.id.font_size_seek_bar);
        layoutSpinner = findViewById(R.id.layout_spinner);
        fontSpinner = findViewById(R.id.font_spinner);
        timestampCheckBox = findViewById(R.id.timestamp_checkbox);
        previewText = findViewById(R.id.preview_text);
        opacityLabel = findViewById(R.id.opacity_label);
        rotationLabel = findViewById(R.id.rotation_label);
        fontSizeLabel = findViewById(R.id.font_size_label);
        pickImageButton = findViewById(R.id.pick_image_button);
        imageNameView = findViewById(R.id.image_name_view);

        // Defaults: opacity 65%, rotation 45°, font size 16. They are set before updateLabels so
        // the labels show them.
        opacitySeekBar.setProgress(65);
        rotationSeekBar.setProgress(45);
        fontSizeSeekBar.setProgress(16);

        updateLabels();
    }

    public final void updateSignButton() {
        boolean hasPdf = pdfUri != null;
        boolean hasText = !watermarkTextInput.getText().toString().trim().isEmpty();

        // Both conditions are required. Text that is only whitespace counts as missing because of
        // the trim.
        signButton.setEnabled(hasPdf && hasText);
        if (hasPdf && hasText) {
            signButton.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.gradientSelectedColor));
            signButton.setTextColor(Color.WHITE);
        } else {
            signButton.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
            signButton.setTextColor(Color.LTGRAY);
        }
    }

    public final void updateLabels() {
        // The %% prints a literal percent sign, so progress 65 reads "透明度: 65%".
        opacityLabel.setText(String.format("透明度: %d%%", opacitySeekBar.getProgress()));
        rotationLabel.setText(String.format("旋转角度: %d°", rotationSeekBar.getProgress()));
        fontSizeLabel.setText(String.format("文字大小: %dpx", fontSizeSeekBar.getProgress()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so this activity consumes all menu selections, not just
        // Home.
        return true;
    }

    @Override
    public void onPause() {
        // Page tracking is keyed by the fixed name "PdfAddSign"; the end call here pairs with the
        // start call in onResume.
        PageTracker.onPageEnd(getApplicationContext(),"PdfAddSign");
        super.onPause();
    }

    @Override
    public void onResume() {
        PageTracker.onPageStart(getApplicationContext(),"PdfAddSign");
        super.onResume();
    }

}
