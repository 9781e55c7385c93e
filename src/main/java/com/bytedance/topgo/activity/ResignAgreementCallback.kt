/*
 * Dialog callback that ignores the dialog it receives, shows the activity's loading dialog and
 * then asks the agreement view model to sign privacyKey with true.
 */
package com.bytedance.topgo.activity

import androidx.appcompat.app.AlertDialog
import unnamed.Callback

internal class ResignAgreementCallback(
 val privacyKey: IntArray, val privacyLink: String, val activity: MainActivity, val allProtocolKeys: IntArray) : Callback<AlertDialog?> {

    override fun onCallback(alertDialog: AlertDialog?) {
        activity.showLoadingDialog()
        activity.mAgreementViewModel.signAgreement(privacyKey, true)
    }
}
