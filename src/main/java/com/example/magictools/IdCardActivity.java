/*
 * Lets the user supply both sides of an ID card and shows each upright in its own view. Photos
 * come from the camera one side at a time or from the album in one go. Picker results reach
 * onActivityResult keyed by request code; it stores the path for each side and draws it through
 * loadBitmap, openImage and fixOrientation. A photo that can't be shown sends the user back to
 * selectOption. The merge and share buttons get listeners that receive this activity, and the
 * progress dialog, timeout dialog and pollTask are prepared for the merge.
 */
package com.example.magictools;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zhongjh.albumcamerarecorder.settings.AlbumSetting;
import com.zhongjh.albumcamerarecorder.settings.CameraSetting;
import com.zhongjh.albumcamerarecorder.settings.GlobalSetting;
import com.zhongjh.albumcamerarecorder.settings.MultiMediaSetting;
import com.zhongjh.common.entity.LocalFile;
import com.zhongjh.common.entity.SaveStrategy;
import com.zhongjh.common.enums.MimeType;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.TimerTask;

import app.handlers.AppTimerTask;
import app.handlers.DismissDialogClickListener;
import app.handlers.IdCardCaptureBackListener;
import app.handlers.IdCardCaptureFrontListener;
import app.handlers.IdCardGalleryListener;
import app.handlers.IdCardMergeListener;
import app.handlers.IdCardOptionOneListener;
import app.handlers.IdCardOptionTwoListener;
import app.handlers.IdCardRetryListener;
import app.handlers.IdCardSaveIfPresentListener;
import app.handlers.ResultCallback;
import utils.FileUtils;

/** 身份证正反面合并：拍摄或选取两面照片，上传合并成一页，完成后显示并可分享 */
public class IdCardActivity extends AppCompatActivity {
    // Picker request codes of this screen: 1 front, 2 back (the side numbers), 3 both from the album.
    private static final int galleryRequestCode = 3;

    /**
     * An empty string means the side has no photo yet; selectOption tests this to choose between
     * taking one and offering retake or reload.
     */
    public String frontPath = "";
    public String backPath = "";
    public String shareFilePath = "";
    public final ResultCallback callbackHandler = new ResultCallback(12, this);
    /** Polls the merge status (5 s, then every 35 s), scheduled once by the merge listener. */
    public TimerTask pollTask = new AppTimerTask(this, 0);
    /**
     * A TimerTask can be scheduled only once, and a second schedule throws IllegalStateException,
     * so this flag records whether pollTask has been scheduled.
     */
    public boolean timerStarted = false;
    public ProgressDialog progressDialog;
    public ImageView frontImageView;
    public ImageView backImageView;
    public ImageView resultImageView;
    /**
     * Static, so code without this instance can reach it; onDestroy sets it back to null.
     */
    public static AlertDialog timeoutDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idcard);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        frontImageView = findViewById(R.id.idcard_front_image);
        backImageView = findViewById(R.id.idcard_back_image);
        resultImageView = findViewById(R.id.idcard_result_image);
        // Tapping a side's picture offers retake or reload for that side.
        frontImageView.setOnClickListener(new IdCardOptionOneListener(this));
        backImageView.setOnClickListener(new IdCardOptionTwoListener(this));
        Button frontButton = findViewById(R.id.idcard_front_button);
        frontButton.setOnClickListener(new IdCardCaptureFrontListener(this));
        Button backButton = findViewById(R.id.idcard_back_button);
        backButton.setOnClickListener(new IdCardCaptureBackListener(this));
        Button galleryButton = findViewById(R.id.idcard_gallery_button);
        galleryButton.setOnClickListener(new IdCardGalleryListener(this));
        Button mergeButton = findViewById(R.id.idcard_merge_button);
        mergeButton.setOnClickListener(new IdCardMergeListener(this));
        Button shareButton = findViewById(R.id.idcard_share_button);
        shareButton.setOnClickListener(new IdCardSaveIfPresentListener(this));

        // 进度条
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("合并中...");
        // Not cancelable, so Back can't dismiss it while the merge runs.
        progressDialog.setCancelable(false);

        // 对话框
        timeoutDialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.icon_notice)
                .setTitle("提示：任务处理超时~~")
                .setMessage("1.请重新上传照片\n2.调整照片大小")
                .setNegativeButton("关闭", new DismissDialogClickListener(7, this))
                .create();
        // Back and outside taps can't close it; only its button can.
        timeoutDialog.setCancelable(false);
    }

    /** Opens the camera side of the picker for one photo; side 1 is the front, 2 the back. */
    public void capture(int side) {
        // forResult(side) makes the side number the request code, so onActivityResult sees 1 for
        // the front and 2 for the back.
        CameraSetting cameraSetting = new CameraSetting();
        cameraSetting.mimeTypeSet(MimeType.ofAll());
        GlobalSetting globalSetting = MultiMediaSetting.from(this).choose(MimeType.ofAll());
        globalSetting.cameraSetting(cameraSetting);
        globalSetting.allStrategy(new SaveStrategy(true, "com.mydomain.provider", "com.example.magictools"))
                .maxSelectablePerMediaType(null, 1, 0, 0, 0, 0, 0)
                .forResult(side);
    }

    /** Opens the album for up to count photos: the first becomes the front, the second the back. */
    public void pickFromGallery(int count) {
        // Request code 3 tells onActivityResult to spread the picked photos over the front, then
        // the back.
        AlbumSetting albumSetting = new AlbumSetting(false).mimeTypeSet(MimeType.ofAll()).countable(true);
        GlobalSetting globalSetting = MultiMediaSetting.from(this).choose(MimeType.ofAll());
        globalSetting.albumSetting(albumSetting);
        globalSetting.allStrategy(new SaveStrategy(true, "com.mydomain.provider", "com.example.magictools"))
                .maxSelectablePerMediaType(null, count, 0, 0, 0, 0, 0)
                .forResult(galleryRequestCode);
    }

    /** Option 1 is the front, 2 the back: without a photo it takes one, else it asks retake or reload. */
    public void selectOption(int option) {
        // Option and side use the same numbering: 1 is the front, and any other value is treated
        // as the back.
        String path = option == 1 ? frontPath : backPath;
        if (path.isEmpty()) {
            capture(option);
            return;
        }
        // The two IdCardRetryListener instances differ only in their last argument: 0 for the
        // retake button, 1 for reload.
        new AlertDialog.Builder(this)
                .setTitle(option == 1 ? "身份证正面" : "身份证反面")
                .setPositiveButton("重新拍照", new IdCardRetryListener(this, option, 0))
                .setNeutralButton("重新加载", new IdCardRetryListener(this, option, 1))
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and request codes outside 1..3, from other screens, are ignored and
        // leave both paths untouched.
        if (resultCode != RESULT_OK || requestCode < 1 || requestCode > galleryRequestCode) {
            return;
        }
        ArrayList<LocalFile> localFiles = MultiMediaSetting.obtainLocalFileResult(data);
        // From the album the photos fill front then back; a capture fills its own side.
        int side = requestCode == galleryRequestCode ? 1 : requestCode;
        // The side <= 2 bound caps album picks at two. With three album photos, side runs 1, then
        // 2, then stops, so the third is dropped. A capture with code 2 starts at side 2 and sets
        // only the back.
        for (int i = 0; i < localFiles.size() && side <= 2; i++, side++) {
            String path = localFiles.get(i).getPath();
            if (side == 1) {
                frontPath = path;
            } else {
                backPath = path;
            }
            // The path is stored before showSide runs. If display fails, selectOption finds the
            // path non-empty and offers retake or reload instead of reopening the camera.
            showSide(side, path);
        }
    }

    /** Shows a side's photo upright; when it can't be read, offers retake or reload. */
    private void showSide(int side, String path) {
        // Any exception while decoding or rotating, and also a null bitmap, falls through to the
        // toast.
        try {
            Uri imageUri = Uri.parse(path);
            Bitmap sourceBitmap = loadBitmap(imageUri);
            if (sourceBitmap != null) {
                (side == 1 ? frontImageView : backImageView).setImageBitmap(fixOrientation(sourceBitmap, imageUri));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(this, "照片加载失败", Toast.LENGTH_LONG).show();
        selectOption(side);
    }

    /** Decodes the photo (null if it is no image), scaled to at most 2048 px a side; a uri without scheme is a file path. */
    public Bitmap loadBitmap(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads the dimensions into options and allocates no pixels. The
        // stream is then reopened because that pass consumed it.
        options.inJustDecodeBounds = true;
        InputStream in = openImage(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits. For a 4000x3000 photo, 4000/1 >
        // 2048, then 4000/2 = 2000, so inSampleSize is 2 and the bitmap is 2000x1500. If the
        // bounds pass failed, outWidth and outHeight are -1 and the size stays 1.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        in = openImage(uri);
        // Returns null when the stream holds no decodable image.
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }

    /** Turns the bitmap as the photo's EXIF orientation says; without EXIF it stays as it is. */
    public Bitmap fixOrientation(Bitmap bitmap, Uri uri) {
        int degrees = 0;
        try {
            InputStream in = openImage(uri);
            // Reading EXIF from a stream lets file paths and content URIs both work through
            // openImage; a missing tag reads as ORIENTATION_NORMAL.
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            in.close();
            // Only the three plain rotations are handled; mirrored orientations leave degrees at
            // 0.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // With no rotation, the same bitmap object is returned.
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // For 90 and 270 the rotation swaps width and height; the final true filters pixels while
        // transforming.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private InputStream openImage(Uri uri) throws IOException {
        // A bare path such as /storage/emulated/0/DCIM/a.jpg parses with no scheme, so it is
        // opened as a file; content and other schemes go through the ContentResolver.
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        return getContentResolver().openInputStream(uri);
    }

    /** Closes the streams opened for an upload that did not start. */
    public static void closeStreams(IdCardActivity activity, ArrayList<InputStream> streams) {
        FileUtils.closeAll(streams);
    }

    @Override
    public void onDestroy() {
        // The shared timer outlives the screen: stop this screen's poll.
        pollTask.cancel();
        // Cancelling before super.onDestroy stops further status polls from reaching this
        // destroyed screen.
        super.onDestroy();
        // Clearing the static reference lets the dialog, and the activity it was built with, be
        // released.
        timeoutDialog = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        // Returns true for every item, so the menu event is consumed even when it isn't the Up
        // button.
        return true;
    }
}
