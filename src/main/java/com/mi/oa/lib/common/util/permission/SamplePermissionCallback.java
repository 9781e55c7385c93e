/*
 * Implements every PermissionCallback method by writing a debug log line, so subclasses such as
 * PermissionHelper's anonymous one override only the events they act on.
 */
package com.mi.oa.lib.common.util.permission;

import com.mi.oa.lib.common.util.LogUtil;

/**
 * Permission request callback
 *
 */

public class SamplePermissionCallback implements PermissionCallback {
    private static String TAG = SamplePermissionCallback.class.getSimpleName();


    public SamplePermissionCallback() {
    }

    @Override
    public void onGranted() {
        LogUtil.d(TAG, "PermissionCallback: onGranted");
    }

    @Override
    public void onDenied() {
        LogUtil.d(TAG, "PermissionCallback: onDenied");
    }

    @Override
    public void onResult() {
        LogUtil.d(TAG, "PermissionCallback: onResult");
    }
}
