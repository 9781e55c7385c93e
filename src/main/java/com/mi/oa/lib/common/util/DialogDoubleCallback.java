/*
 * Two-button callback: onSure for positive, onCancel for negative.
 */
package com.mi.oa.lib.common.util;

public interface DialogDoubleCallback {
    void onSure();

    void onCancel();
}
