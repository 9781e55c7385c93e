/*
 * Single callback run when the user confirms a DialogUtils dialog.
 */
package com.mi.oa.lib.common.util;

public interface DialogCallback {

    void onSure();
}
