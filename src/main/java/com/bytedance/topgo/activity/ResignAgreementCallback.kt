package com.bytedance.topgo.activity

import androidx.appcompat.app.AlertDialog
import unnamed.Callback

internal class ResignAgreementCallback(
 val `it`: IntArray, val `$it`: String, val `this$0`: MainActivity, val `$allProtocolKeys`: IntArray) : Callback<AlertDialog?> {

    /**
     * Shows the loading dialog first so it is visible before signAgreement starts; the dialog
     * argument is unused.
     */
    override fun onCallback(alertDialog: AlertDialog?) {
        `this$0`.showLoadingDialog()
        `this$0`.mAgreementViewModel.signAgreement(`it`, true)
    }
}
