package app.toolkit;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A dialog shown before a permission request, and the permission status it is shown for:
 * "granted"; "denied" (not granted, the system may still ask); "blocked" (refused for good, only
 * the app settings can grant it).
 */
public class PermissionFragment extends DialogFragment {
    private static final String ASKED = "permission_asked_";
    private PermissionCallback callback;
    private String title;
    private String message;
    private String confirmText;

    public interface PermissionCallback {
        void onConfirm(DialogFragment fragment);

        void onCancel(DialogFragment fragment);
    }

    public static PermissionFragment newInstance(PermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.callback = callback;
        return fragment;
    }

    public static String[] storagePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    public static String checkPermissionStatus(Activity activity, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return "granted";
        }
        boolean asked = PrefsManager.getInstance().getBoolean(ASKED + permission, false);
        if (asked && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            return "blocked";
        }
        return "denied";
    }

    public static void requestStoragePermission(Activity activity) {
        for (String permission : storagePermissions()) {
            PrefsManager.getInstance().putBoolean(ASKED + permission, true);
        }
        ActivityCompat.requestPermissions(activity, storagePermissions(), 0);
    }

    /** Shows the dialog over the activity; true once shown. */
    public boolean showPrePermissionDialog(Activity activity, String title, String message, String confirmText) {
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
        show(((FragmentActivity) activity).getSupportFragmentManager(), "permission");
        return true;
    }

    public void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", requireContext().getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        requireContext().startActivity(intent);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirmText, (d, w) -> callback.onConfirm(this))
                .setNegativeButton(android.R.string.cancel, (d, w) -> callback.onCancel(this))
                .create();
    }
}
