package com.vallevel.standard.service.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks that the app holds permissions before a job that needs them, and asks the user for the
 * missing ones; the callback hears whether all are granted (the answer of the request reaches
 * the activity's onRequestPermissionsResult, which hands it to onResult).
 */
public class PermissionUtils {
    public static final int REQUEST_CODE = 3201;
    static PermissionCallback pending;

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * When all permissions are already held, onGranted runs before Start returns and nothing is
     * asked.
     */
    public static void Start(Activity activity, List<String> permissions, boolean mustExplain, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        // Only one request waits at a time: a second Start before the answer replaces this
        // callback, which then hears nothing.
        pending = callback;
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    public static void onResult(int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        PermissionCallback callback = pending;
        // pending is cleared before the callback runs, so the callback may call Start again. A
        // single refusal is enough for onDenied.
        pending = null;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                callback.onDenied();
                return;
            }
        }
        callback.onGranted();
    }
}
