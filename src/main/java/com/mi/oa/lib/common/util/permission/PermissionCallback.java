/*
 * Events a permission request reports: a result first, then granted or denied.
 */
package com.mi.oa.lib.common.util.permission;

public interface PermissionCallback {
    void onGranted();

    void onDenied();

    void onResult();
}
