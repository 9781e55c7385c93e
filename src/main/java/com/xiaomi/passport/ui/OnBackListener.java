package com.xiaomi.passport.ui;

/**
 * A screen part that may take the back press before its activity.
 */
public interface OnBackListener {
    boolean onBackPressed();
}
