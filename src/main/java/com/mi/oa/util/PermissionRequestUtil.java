/*
 * Runtime permissions are asked for in two steps. requestPermission keeps only the permissions not
 * yet granted and answers at once when that list is empty. Otherwise it parks the listener in a
 * static field and asks the system. The activity must then pass the system's answer to
 * onRequestPermissionsResult, which checks the request code, clears the parked listener and
 * reports either success or the denied permissions.
 */
package com.mi.oa.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission request with a listener; the activity forwards its
 * onRequestPermissionsResult here (BaseActivity does).
 */
public class PermissionRequestUtil {

    /**
     * Ties the system's answer back to this helper; results carrying any other code are ignored.
     */
    public static final int REQUEST_CODE = 0x3e7;

    public interface OnPermissionRequestListener {
        void onPermissionsGranted();

        /**
         * Receives only the permissions that were refused, never the ones granted.
         */
        void onPermissionsDenied(String... permission);
    }

    /**
     * Listener of the request in flight. It is set just before the system is asked and cleared
     * when the result arrives, so only one request can wait at a time and a later request replaces
     * one still waiting.
     */
    private static OnPermissionRequestListener sPendingListener;

    /**
     * Calls onPermissionsGranted at once when every permission is held, otherwise asks for the
     * missing ones.
     */
    public static void requestPermission(Activity activity, OnPermissionRequestListener listener, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionsGranted();
            return;
        }
        // Stored before the system call, because the result comes back later through the activity
        // and must find it here.
        sPendingListener = listener;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || sPendingListener == null) {
            return;
        }
        OnPermissionRequestListener listener = sPendingListener;
        // Cleared before the callback runs, so a repeated result with the same code finds no
        // listener and is dropped.
        sPendingListener = null;
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A result array shorter than the permission array counts the unmatched permissions as
            // denied. For example, two permissions with one granted result report the second one
            // as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            listener.onPermissionsGranted();
        } else {
            listener.onPermissionsDenied(denied.toArray(new String[0]));
        }
    }
}
