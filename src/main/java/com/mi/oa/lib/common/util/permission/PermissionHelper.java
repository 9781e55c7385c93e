/*
 * Turns a permission list, or a page key mapped to one, into one success or failure call on a
 * PermissionCallbackListener, asking the system only for permissions not yet granted. Requests go
 * through PermissionUtil, whose result dispatch calls the wrapper's onResult and then onGranted or
 * onDenied; the wrapper turns those into the listener's calls. After a refusal,
 * showRequestPermissionDialog names the missing permissions in a dialog that either opens the app
 * settings screen or shows a failure toast. Methods read only their arguments, the application
 * context and static constants.
 */
package com.mi.oa.lib.common.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AlertDialog;
import android.widget.Button;
import android.widget.Toast;

import com.mi.oa.lib.common.BaseApplication;
import com.mi.oa.lib.common.R;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.util.MiToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @Description 用户动态权限申请判断助手类
 *
 */
public class PermissionHelper {
    /**
     * Set once by getInstance; no method uses instance fields, so which object a caller holds
     * never changes a result.
     */
    public static PermissionHelper instance;

    /**
     * Page keys matched by getPermissionsByPluginId; any other key maps to no permissions.
     */
    public static final String APP_CHANNELQUALITY = "channelquality";   // 频道信息
    public static final String APP_DEVICEMANAGER  = "devicemanager";   // 设备管理
    public static final String APP_GPSCHECK       = "gpscheck";   // gps
    public static final String APP_WORKCARD       = "workcard";   // 工牌


    private PermissionHelper() {
    }

    public static PermissionHelper getInstance() {
        // The unlocked check skips synchronization once the object exists; the second check inside
        // the lock stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (PermissionHelper.class) {
                if (instance == null) {
                    instance = new PermissionHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 根据不同的页面地址(pageId),申请所需权限
     *
     * @param activity 上下文
     * @param listener 监听回调
     * @param pageId   页面地址
     */
    public void requestPermissionByPluginId(Activity activity, PermissionCallbackListener listener, String pageId) {
        // Returns without calling the listener at all, unlike an unknown pageId, which yields an
        // empty array and an immediate success.
        if (activity == null || listener == null || TextUtil.isEmpty(pageId)) {
            return;
        }
        // The String[] result binds to the varargs overload. Example: "gpscheck" gives
        // [ACCESS_FINE_LOCATION], which is requested unless already granted.
        requestPermission(activity, listener, getPermissionsByPluginId(pageId));
    }


    /**
     * 申请列表权限
     *
     * @param activity                activity
     * @param permissionCallbackListener 监听回调
     * @param list                    list 权限列表
     */
    public void requestPermission(Activity activity, PermissionCallbackListener permissionCallbackListener, ArrayList<String> list) {
        // A null activity or listener ends the call with no callback; each later return calls the
        // listener once, except the system-request path, where the call waits for the result.
        if (activity == null || permissionCallbackListener == null) {
            return;
        }
        if (list == null || list.isEmpty()) {
            //没有需要申请的权限,默认请求成功
            permissionCallbackListener.onRequestPermissionSuccess();
            return;
        }

        // Only permissions not yet granted survive; filterPermissions returns null rather than an
        // empty array when none remain, so both are checked next.
        String[] permissions = getInstance().filterPermissions(activity, list.toArray(new String[(list.size())]));
        if (permissions == null || permissions.length == 0) {
            //没有需要申请的权限,默认请求成功
            permissionCallbackListener.onRequestPermissionSuccess();
            return;
        }

        // What remains is ungranted, but PermissionUtil.checkPermissions returns true below API
        // 23, where there is no runtime request to make.
        if (PermissionUtil.checkPermissions(activity, permissions)) {
            //已申请该权限,默认请求成功
            permissionCallbackListener.onRequestPermissionSuccess();
            return;
        }

        //申请当前权限
        PermissionUtil.requestPermissions(activity, new SamplePermissionCallback() {
            // The listener hears nothing if PermissionUtil.requestPermissions returns early for a
            // finishing or destroyed activity. PermissionUtil calls onResult before onGranted or
            // onDenied, so success is reported here only after rechecking that all are granted; on
            // a denial this check fails and onDenied alone reports failure. onGranted is left to
            // the base class, which only logs, so success is not reported twice.
            @Override
            public void onResult() {
                if (PermissionUtil.checkPermissions(activity, permissions)) {
                    permissionCallbackListener.onRequestPermissionSuccess();
                }
            }

            @Override
            public void onDenied() {
                permissionCallbackListener.onRequestPermissionFail();
            }
        }, permissions);

    }

    /**
     * 申请可变权限
     *
     * @param activity                activity
     * @param permissionCallbackListener 监听回调
     * @param permissions             permissions 权限
     */
    public void requestPermission(Activity activity, PermissionCallbackListener permissionCallbackListener, @NonNull String... permissions) {
        if (activity == null || permissionCallbackListener == null) {
            return;
        }
        // Null only when a caller passes a null array explicitly.
        if (permissions == null || permissions.length == 0) {
            //没有需要申请的权限,默认请求成功
            permissionCallbackListener.onRequestPermissionSuccess();
            return;
        }

        // Copied into an ArrayList so the list overload does all filtering and reporting.
        ArrayList<String> list = new ArrayList<>();

        for (String permission : permissions) {
            list.add(permission);
        }

        requestPermission(activity, permissionCallbackListener, list);

    }


    /**
     * 过滤权限
     *
     * @param activity    activity
     * @param permissions permissions 待过滤的权限列表
     * @return list 尚未授权的权限列表
     */
    public String[] filterPermissions(Activity activity, String[] permissions) {
        // Null input or an empty array gives null, not an empty array.
        if (activity == null || permissions == null || permissions.length == 0) {
            return null;
        }
        // PermissionUtil keeps the input order and any duplicates of ungranted permissions.
        List<String> list = PermissionUtil.filterPermissions(activity, permissions);
        if (list.isEmpty()) {
            return null;
        }
        return list.toArray(new String[(list.size())]);
    }

    /**
     * 展示用户申请权限确认弹窗
     *
     * @param list     权限列表
     * @param activity activity
     */
    public void showRequestPermissionDialog(ArrayList<String> list, final Activity activity) {
        // Does nothing for an empty list or a null activity; the array overload builds the dialog.
        if (list == null || list.size() < 1) {
            return;
        }
        if (activity != null) {
            showRequestPermissionDialog(list.toArray(new String[list.size()]), activity);
        }
    }

    /**
     * 展示用户申请权限确认弹窗
     *
     * @param list     被拒绝申请的权限列表
     * @param activity activity
     */
    public void showRequestPermissionDialog(String[] list, final Activity activity) {
        if (list == null || list.length < 1) {
            return;
        }
        if (activity != null) {
            // Rechecks each permission, so only those still ungranted are named; if all are
            // granted by now the message is empty and the dialog still shows.
            String message = PermissionHelper.getInstance().getPermissionMessage(Arrays.asList(list));
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the system app details screen so the user can grant the permission by
                    // hand; either button also closes the dialog.
                    PermissionUtil.openSetting(activity);
                }
            };

            DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    MiToast.show(activity, R.string.permission_request_fail, Toast.LENGTH_LONG);
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(message);
            // Back and outside touches cannot close it, so the user must pick one of the two
            // buttons.
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.permission_label_ok, positiveListener);
            builder.setNegativeButton(R.string.permission_label_cancel, negativeListener);
            AlertDialog dialog = builder.create();
            dialog.show();
            // AlertDialog creates its buttons when shown, so getButton is called after show(); the
            // null checks cover a dialog lacking that button.
            final Button btnOk = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (btnOk != null) {
                btnOk.setTextColor(activity.getResources().getColor(R.color.host_app_blue));
            }
            final Button btnCancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (btnCancel != null) {
                btnCancel.setTextColor(activity.getResources().getColor(R.color.host_secondary_text_color));
            }
        }
    }


    /**
     * 根据不同的app(pageId),判断应该申请的不同类型权限
     *
     * @param pageId 页面地址
     * @return permissions
     */
    private String[] getPermissionsByPluginId(String pageId) {
        if (TextUtil.isEmpty(pageId)) {
            return null;
        }
        String[] permissions;

        ArrayList<String> permissionArray = new ArrayList<>();
        // String switch compares with equals, so keys are case sensitive and "GPSCheck" falls to
        // default. Example: "channelquality" yields [RECORD_AUDIO, BODY_SENSORS] in that order.
        switch (pageId) {
            case APP_CHANNELQUALITY:
                permissionArray.add(Manifest.permission.RECORD_AUDIO);
                permissionArray.add(Manifest.permission.BODY_SENSORS);
                break;
            case APP_DEVICEMANAGER:
                permissionArray.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                break;
            case APP_GPSCHECK:
                permissionArray.add(Manifest.permission.ACCESS_FINE_LOCATION);
                break;
            case APP_WORKCARD:
                permissionArray.add(Manifest.permission.CAMERA);
                break;
            default:
                break;
        }
        // An unmatched key returns an empty array rather than null, which the varargs
        // requestPermission treats as success.
        permissions = new String[permissionArray.size()];
        permissionArray.toArray(permissions);
        return permissions;
    }

    /**
     * 获取权限描述
     */
    public String getPermissionMessage(List<String> permissions) {
        // An empty string also comes back below when every listed permission is already granted.
        if (permissions == null || permissions.isEmpty()) {
            return "";
        }

        List<String> showList = new ArrayList<>();
        for (String permission : permissions) {
            // Uses the application context instead of an activity; permission state belongs to the
            // app, so the answer is the same.
            if (ActivityCompat.checkSelfPermission(BaseApplication.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                showList.add(permission);
            }
        }

        if (showList.isEmpty()) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Example: [CAMERA, RECORD_AUDIO], both ungranted, builds message1 + " " + camera text + "
        // " + audio text + message2; a permission with no case below adds nothing, and a duplicate
        // is described twice.
        stringBuilder.append(BaseApplication.getContext().getResources().getString(R.string.permission_request_message1));

        for (int i = 0; i < showList.size(); i++) {
            String permission = showList.get(i);
            // Ten permissions have a description string, each preceded by one space as a
            // separator.
            switch (permission) {
                case Manifest.permission.READ_CALENDAR:
                    stringBuilder.append(" ");
                    stringBuilder.append(BaseApplication.getContext().getResources().getString(R.string.permission_request_READ_CALENDAR));
                    break;
                case Manifest.permission.CAMERA:
                    stringBuilder.append(" ");
                    stringBuilder.append(BaseApplication.getContext().getResources().getString(R.string.permission_request_CAMERA));
                    break;

                case Manifest.permission.READ_CONTACTS:
                    stringBuilder.append(" ");
                    stringBuilder.append(BaseApplication.getContext().getResources().getString(R.string.permission_request_READ_CONTACTS));
                    break;
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    stringBuilder.append(" ");
                    stringBuilder.append(BaseApplication.getContext().getResources().getString(R.string.permission_request_ACCESS_FINE_LOCATION));
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    stringBuilder.append(" ");
                    stringBuilder.append(BaseApplication.getContext().getResources().getString(R.string.permission_request_RECORD_AUDIO));
                    break;
                case Manifest.permission.READ_PHONE_STATE:
                    stringBuilder.append(" ");
                    stringBuilder.append(BaseApplication.getContext().getResources().getString(R.string.permission_request_READ_PHONE_STATE));
                    break;
                case Manifest.permission.BODY_SENSORS:
                    stringBuilder.append(" ");
                    stringBuilder.append(BaseApplication.getContext().getResources().getString(R.string.permission_request_BODY_SENSORS));
                    break;
                case Manifest.permission.SEND_SMS:
                    stringBuilder.append(" ");
                    stringBuilder.append(BaseApplication.getContext().getResources().getString(R.string.permission_request_SEND_SMS));
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    stringBuilder.append(" ");
                    stringBuilder.append(BaseApplication.getContext().getResources().getString(R.string.permission_request_READ_EXTERNAL_STORAGE));
                    break;
                case Manifest.permission.REQUEST_INSTALL_PACKAGES:
                    stringBuilder.append(" ");
                stringBuilder.append(BaseApplication.getContext().getResources().getString(R.string.permission_request_REQUEST_INSTALL_PACKAGES));
                break;
                default:
                    break;
            }
        }
        stringBuilder.append(BaseApplication.getContext().getResources().getString(R.string.permission_request_message2));
        return stringBuilder.toString();
    }

}
