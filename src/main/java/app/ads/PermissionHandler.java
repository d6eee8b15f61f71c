/*
 * Checks and asks for the image-reading permission or the camera for one activity, and reads
 * stored denial records. Both requests use code 2001, so the result handler must tell them apart
 * by permission name, not by code. As a DialogCallback it turns a tip's confirm into the image
 * request. Denial data is only read here, from the "permissions" preferences, and hasPermission
 * and requestPermission just call the plural forms.
 */
package app.ads;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashSet;

import config.DialogCallback;
import permission.PermissionCallback;

/**
 * Checks and requests the storage/media and camera permissions with code 2001 (answered in
 * MainActivity.onRequestPermissionsResult, which keeps the denial counts in preferences).
 * Some screens call the camera and denial methods by reflection: they stay declared here.
 */
public final class PermissionHandler implements DialogCallback {

    public final Activity activity;
    public final SharedPreferences preferences;
    public final PermissionCallback callback;

    public PermissionHandler(Activity activity, PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.preferences = activity.getSharedPreferences("permissions", Context.MODE_PRIVATE);
    }

    // Images are read with READ_MEDIA_IMAGES from Android 13 on.
    private static String storagePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasPermissions() {
        return granted(storagePermission());
    }

    public void requestPermissions() {
        // Returns at once; the answer arrives later in the activity's onRequestPermissionsResult.
        ActivityCompat.requestPermissions(activity, new String[]{storagePermission()}, 2001);
    }

    public boolean hasPermission() {
        return hasPermissions();
    }

    public void requestPermission() {
        requestPermissions();
    }

    public boolean hasCameraPermission() {
        return granted(Manifest.permission.CAMERA);
    }

    public void requestCameraPermission() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 2001);
    }

    public boolean isPermissionDeniedByUser(String permission) {
        // A missing set reads as an empty one, so an unknown permission counts as not denied.
        return preferences.getStringSet("denied_permissions", new HashSet<>()).contains(permission);
    }

    public int getDenialCount(String permission) {
        // Counts are stored under "denial_count_" plus the full permission name, such as
        // "denial_count_android.permission.CAMERA"; a missing key reads as 0.
        return preferences.getInt("denial_count_" + permission, 0);
    }

    // "同意" in a permission tip asks for the permissions.
    @Override
    public void onConfirm() {
        requestPermissions();
    }
}
