/*
 * Stateless singleton dialog callback that ignores the dialog it receives and does nothing.
 */
package com.bytedance.topgo.activity

import androidx.appcompat.app.AlertDialog
import unnamed.Callback

internal object ResignAgreementNoOpCallback : Callback<AlertDialog?> {
    override fun onCallback(alertDialog: AlertDialog?) {
        // no-op
    }
}
