/*
 * Abstract base for the login account fragments that holds the activity-scoped AgreementViewmodel
 * and two dialogs that subclasses call from their click handlers. showChangeCorpDialog asks for
 * confirmation and, if confirmed, clears all caches and restarts the app. showPrivacyDialog shows
 * the agreement links and, if the user agrees, marks the required boxes and copies each box's
 * state back into the agreement bean. onDestroyView runs onDestroyHook after the superclass
 * teardown so that subclasses can hook in.
 */
package com.bytedance.topgo.fragment

import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.view.PrivacyCheckboxGroupLayout
import com.bytedance.topgo.viewmodel.AgreementViewmodel
import com.mi.oa.R
import unnamed.AppConfig
import unnamed.CacheManager
import unnamed.Logger2
import unnamed.BaseProgressFragment
import unnamed.Callback
import unnamed.ConfigStore

abstract class LoginBaseAccountFragment :
    BaseProgressFragment() {
    /**
     * Shared with the host activity, so subclasses and the activity see the same agreement bean.
     */
    val agreementViewModel: AgreementViewmodel by activityViewModels()

    override fun onDestroyHook() {
    }

    /** Closes the progress dialog when the screen stops, so none is left over another screen. */
    fun cleanUp() {
        dismissProgressDialog()
    }

    companion object {
        private val DEFAULT_INT = if (false) 1 else 0
    }

    fun showChangeCorpDialog() {
        val globalConfig = ConfigStore.open("Global")
        // A non-empty corp name is wrapped in double quotes before it is formatted into the
        // message; for example, abc becomes "abc". An empty or missing name is passed unchanged.
        var corpName: String? = globalConfig.prefs.getString("activate_name", "")
        if (!TextUtils.isEmpty(corpName)) {
            corpName = "\"${corpName}\""
        }
        val msg = getString(com.mi.oa.R.string.login_change_corp_dialog_msg, corpName)
        val confirm = getString(com.mi.oa.R.string.login_change_corp_dialog_confirm)
        Logger2.showConfirmDialog(activity, msg, null, confirm, false, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                // Caches are cleared before the restart so that the restarted app does not reuse
                // the old corp's data.
                CacheManager.getInstance().clearAllCaches()
                AppConfig.restartApp(true)
            }
        })
    }

    /**
     * Stateless singleton that only dismisses the dialog it receives; it is reused as the cancel
     * action.
     */
    protected object DismissCallback : Callback<AlertDialog> {
        override fun onCallback(arg: AlertDialog) {
            (arg as AlertDialog).dismiss()
        }
    }

    fun showPrivacyDialog(privacyLayout: PrivacyCheckboxGroupLayout) {
        val agreementString = agreementViewModel.mCurrentAgreementBean?.getAllProtocolLink()
        // Falls back to the plain protocol label when the bean is null or has no links.
        val spannableString = if (TextUtils.isEmpty(agreementString)) {
            getString(R.string.privacy_protocol_label)
        } else {
            TopGoApplication.appContext.getString(R.string.privacy_protocol_prefix) + agreementString
        }
        // The same dialog as LoginV2Activity.showPrivacyDialog: agree or cancel.
        val agree = object : Callback<AlertDialog> {
            override fun onCallback(arg: AlertDialog) {
                val dialog = arg as AlertDialog
                // agreeRequired runs first, so the layout's boxes are already updated when their
                // states are copied into the bean by index; bean items with no matching layout
                // item keep their value.
                privacyLayout.agreeRequired()
                agreementViewModel.mCurrentAgreementBean?.getAgreementList()?.forEachIndexed { index, item ->
                    privacyLayout.getAgreementItem(index)?.isAgreed?.let { checked ->
                        item.isAgreed = checked
                    }
                }
                dialog.dismiss()
            }
        }
        // The first listener runs the agree callback and the second only dismisses the dialog.
        Logger2.showCommonDialog(activity, spannableString, View.TEXT_ALIGNMENT_CENTER,
            getString(R.string.privacy_read_tips), getString(R.string.wifi_permission_agree),
            getString(R.string.permission_label_cancel), true,
            { dialog, _ -> agree.onCallback(dialog as AlertDialog) },
            { dialog, _ -> DismissCallback.onCallback(dialog as AlertDialog) })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Called after super, so a subclass hook runs once the base view teardown has finished.
        onDestroyHook()
    }
}
