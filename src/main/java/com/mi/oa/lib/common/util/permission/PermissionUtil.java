/*
 * Wraps Android runtime-permission and draw-over-other-apps requests behind PermissionCallback,
 * answering at once when nothing needs asking and otherwise starting the system request. A runtime
 * request registers its callback under a fresh code; onRequestPermissionsResult later looks it up,
 * reports onResult then onGranted or onDenied, and drops the entry. The overlay request keeps its
 * callback in one slot that onRequestOverlayPermissionResult empties. Callbacks run only when
 * those two methods are called with the activity's results; the rest are status checks,
 * settings-screen launchers and rationale dialogs.
 */
package com.mi.oa.lib.common.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AlertDialog;

import com.mi.oa.lib.common.R;
import com.mi.oa.lib.common.util.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Static state shared by every Activity in the process. Runtime callbacks are keyed by request code
 * and the overlay callback is held separately, each until its result arrives.
 */
public class PermissionUtil {
    private static HashMap<Integer, PermissionCallback> sPermissionRequestMap = new HashMap<>();
    /**
     * Starts at 0 and grows by one per system request, so each pending request has its own map
     * key; it is never reset.
     */
    private static int sPermissionRequestCode = 0;
    /**
     * Used with startActivityForResult; runtime codes go through the map and a different result
     * method, so a runtime request also numbered 1 does not clash.
     */
    private static int OVERLAY_PERMISSION_REQUEST_CODE = 1;
    private static PermissionCallback sOverlayCallback;


    public static void requestPermissions(Activity activity, PermissionCallback permissionCallback, @NonNull String... permissions) {
        // A finishing or destroyed activity gets no request, and the callback is never called.
        if (null == activity || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // 如果系统版本小于API23，则没有动态权限申请校验
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            if (null != permissionCallback) {
                // Same order as the result dispatch: onResult first, then onGranted.
                permissionCallback.onResult();
                permissionCallback.onGranted();
            }
            return;
        }
        List<String> toRequest = filterPermissions(activity, permissions);
        // Everything already granted: answered synchronously, with no system dialog and no map
        // entry.
        if (0 == toRequest.size()) {
            if (null != permissionCallback) {
                permissionCallback.onResult();
                permissionCallback.onGranted();
            }
            return;
        }
        // Only the ungranted subset is sent. Example: with CAMERA granted, [CAMERA, RECORD_AUDIO]
        // sends [RECORD_AUDIO] under the current code, say 3; the callback is stored under 3 and
        // the next request uses 4.
        ActivityCompat.requestPermissions(activity, toRequest.toArray(new String[toRequest.size()]), sPermissionRequestCode);
        // A null callback is stored too; its result then stops at the null check in
        // onRequestPermissionsResult.
        sPermissionRequestMap.put(sPermissionRequestCode, permissionCallback);
        sPermissionRequestCode++;
    }

    /**
     * Unknown codes are ignored. onGranted fires only if every grant result is granted. An empty
     * grantResults array counts as denied.
     */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionCallback callback = sPermissionRequestMap.get(requestCode);
        if (null == callback) {
            return;
        }
        // The entry is removed only after the callbacks return, so each code is answered once.
        callback.onResult();
        if (PermissionUtil.checkGrantResults(grantResults)) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
        sPermissionRequestMap.remove(requestCode);
    }

    public static void onRequestOverlayPermissionResult(Activity activity, int requestCode) {
        if (requestCode == OVERLAY_PERMISSION_REQUEST_CODE) {
            PermissionCallback callback = sOverlayCallback;
            // The slot is cleared before the callback runs, so a callback that starts a new
            // overlay request keeps its new callback.
            sOverlayCallback = null;
            if (null == callback) {
                return;
            }
            callback.onResult();
            // The outcome is read from the current overlay setting, not from any result code.
            if (canDrawOverlays(activity)) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
            return;
        }
    }

    public static void requestOverlayPermision(Activity activity, PermissionCallback callback) {
        // Below API 23 canDrawOverlays is always true, so from here openOverlaySetting is reached
        // only on API 23 or later.
        if (canDrawOverlays(activity)){
            if (null != callback) {
                callback.onResult();
                callback.onGranted();
            }
            return;
        }
        openOverlaySetting(activity,callback);

    }

    /**
     * Only one overlay callback is held, so a second call replaces the callback of the first.
     */
    public static void openOverlaySetting(Activity activity, PermissionCallback callback) {
        // The package URI opens the screen for this app alone.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, OVERLAY_PERMISSION_REQUEST_CODE);
        // Stored after launching; the result arrives later under OVERLAY_PERMISSION_REQUEST_CODE.
        sOverlayCallback = callback;
    }

    public static void openSetting(Context context) {
        Intent localIntent = new Intent();
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // Targets the package named by Device.PACKAGE, not the context's own. Android needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context and none is set,
        // so pass an Activity.
        Uri uri = Uri.parse("package:" + Device.PACKAGE);
        localIntent.setData(uri);
        context.startActivity(localIntent);
    }

    /**
     * Opens the install-unknown-apps screen for Device.PACKAGE. The context must be an Activity,
     * since it is cast for startActivityForResult; the result comes back under the fixed code
     * 10086, which onRequestOverlayPermissionResult ignores.
     */
    public static void openInstallApkSetting(Context context) {
        Intent localIntent = new Intent();
        localIntent.setAction("android.settings.MANAGE_UNKNOWN_APP_SOURCES");
        Uri uri = Uri.parse("package:" + Device.PACKAGE);
        localIntent.setData(uri);
        ((Activity) context).startActivityForResult(localIntent, 10086);
    }


    /**
     * Check overlay permission is granted
     *
     * @param context Context
     * @return True if permission granted
     */
    public static boolean canDrawOverlays(Context context) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return true;
        }

        return Settings.canDrawOverlays(context);
    }

    /**
     * Check permission is granted
     *
     * @param context Context
     * @return True if permission granted
     */
    public static boolean checkPermissions(Context context, @NonNull String... permissions) {
        if (null == context) {
            return false;
        }
        // Below API 23 permissions are granted at install, so this returns true without checking;
        // an empty list also returns true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            // Stops at the first ungranted permission.
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void showRequestPermissionRationale(final Context context,
                                                      String message) {
        // Positive opens the app details screen; negative only lets the dialog close.
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionUtil.openSetting(context);
            }
        };
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        };
        // Uses the app's own OK and cancel labels through the private overload.
        showRequestPermissionRationale(context,
                message,
                R.string.permission_label_ok, R.string.permission_label_cancel, positiveListener, negativeListener);
    }

    public static void showRequestPermissionRationale(final Context context,
                                                      String message, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(false);
        // This public overload labels its buttons with the platform ok and no strings instead of
        // the app's.
        builder.setPositiveButton(android.R.string.ok, positiveListener);
        builder.setNegativeButton(android.R.string.no, negativeListener);
        builder.create().show();
    }

    private static void showRequestPermissionRationale(final Context context,
                                                       String message, int positiveButton, int negativeButton, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(positiveButton, positiveListener);
        builder.setNegativeButton(negativeButton, negativeListener);
        builder.create().show();
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, @NonNull String... permissions) {
        // Only ungranted permissions are checked. Returns true as soon as one has the platform
        // rationale flag false, and false when all are granted or every ungranted one has it true.
        // The platform gives false both before the first request and after the user blocks further
        // prompts, so true covers both; an ungranted CAMERA never asked for gives true.
        List<String> permissionList = filterPermissions(activity, permissions);
        for (String permission : permissionList) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requires a non-null array; keeps input order and duplicates.
     */
    public static List<String> filterPermissions(Activity activity, String[] permissions) {
        List<String> toRequest = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                toRequest.add(permission);
            }
        }
        return toRequest;
    }

    /**
     * An empty array returns false.
     */
    private static boolean checkGrantResults(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
