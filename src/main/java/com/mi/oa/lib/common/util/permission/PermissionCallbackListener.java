package com.mi.oa.lib.common.util.permission;

/**
 * @Description 监听权限申请回调接口
 *
 */
public interface PermissionCallbackListener {
    /**
     * 申请权限成功
     */
    void onRequestPermissionSuccess();

    /**
     * 申请权限失败
     */
    void onRequestPermissionFail();
}
