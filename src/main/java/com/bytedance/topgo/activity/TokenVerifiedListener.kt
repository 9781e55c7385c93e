package com.bytedance.topgo.activity

import com.bytedance.topgo.fragment.GuestWifiDialogFragment

    /**
     * Opens the guest input dialog, hiding this one instead of dismissing it so Back can bring it
     * back.
     */
    class TokenVerifiedListener(
        private val thisApply: GuestWifiDialogFragment,
        private val activity: MainActivity,
        private val visitorComingToday: java.util.ArrayList<*>
    ) : GuestWifiDialogFragment.DialogListener {
        override fun onDialogClick() {
            thisApply.dialog?.hide()
            activity.guestInputDialog = GuestWifiDialogFragment(1)
            val guestDialog = activity.guestInputDialog
            guestDialog?.showBackButton = true
            if (guestDialog != null) {
                guestDialog.setOnDialogListener(object : GuestWifiDialogFragment.DialogListener {
                    override fun onDismiss(currentStep: Int) {
                        // Back at step 1 before the auth succeeded shows the hidden dialog again
                        // instead of ending the flow.
                        if (currentStep == 1 && guestDialog.showBackButton && !guestDialog.authSucceeded) {
                            // 返回操作
                            thisApply.dialog?.show()
                            return
                        }
                        // 关闭整个流程
                        if (guestDialog.authSucceeded) {
                            // Once the auth succeeded, closing the input dialog also dismisses
                            // the hidden first dialog.
                            thisApply.dismiss()
                        }
                    }
                })
            }
            guestDialog?.show(activity.supportFragmentManager, "GuestWifiInput")
        }

        override fun onDismiss(currentStep: Int) {
        }
    }
