package com.mi.oa.lib.common.util;

import android.content.Context;

import com.mi.oa.lib.common.surpport.ToastUtil;

/**
 * Toasts for callers of the util package.
 */
public class ToastUtils {

    public static void showToast(Context context, String msg) {
        ToastUtil.showToast(context, msg);
    }
}
