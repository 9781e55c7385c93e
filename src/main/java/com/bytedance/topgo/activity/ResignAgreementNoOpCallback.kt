package com.bytedance.topgo.activity

import androidx.appcompat.app.AlertDialog
import unnamed.Callback2

/**
 * Single stateless instance; the dialog argument, possibly null, is ignored.
 */
internal object ResignAgreementNoOpCallback : Callback2<AlertDialog?> {
    override fun onCallback(alertDialog: AlertDialog?) {
        // no-op
    }
}
