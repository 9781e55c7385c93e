/*
 * Builds the settings screen by binding the inflated layout's views by hand, filling the voice,
 * vibrate and VPN-first rows from stored preferences, and wiring the switches and language row to
 * listener objects. Logout goes through the activity-scoped LogoutViewModel: performLogout reads
 * session cookies from CacheManager and starts the request, and when logoutResult emits, the
 * fragment closes its progress dialog and passes control to BaseActivity.logout. A tap on the
 * logout text opens either a confirm dialog or a bottom sheet that is built once and kept.
 * onCreateView must run before onViewCreated, because it is the only place that assigns mBinding.
 */
package com.bytedance.topgo.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController

import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.base.BaseActivity
import com.bytedance.topgo.bean.LogoutReason
import com.bytedance.topgo.bean.TokenBean
import com.bytedance.topgo.view.InfoLayout
import com.bytedance.topgo.viewmodel.LogoutViewModel
import com.mi.oa.R

import unnamed.AppConfig
import unnamed.BaseProgressFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import unnamed.BottomSheetClickListener
import unnamed.CacheManager
import unnamed.FragmentSettingBinding
import unnamed.LanguageSettingClickListener
import unnamed.Logger2
import unnamed.LogoutDialogListener
import unnamed.LogoutOnErrorAction
import unnamed.PreferenceUtil
import unnamed.SettingItemBinding
import unnamed.SettingSwitchListener
import unnamed.ToolbarBinding3

class SettingFragment : BaseProgressFragment() {

    companion object {
        /**
         * Public constant; nothing else in this file reads it.
         */
        const val defaultCode = 0

        /**
         * Missing TGC2 or nonce cookies are sent as empty strings, so miLogout is still called;
         * DT2 is this device's CAS device (as refreshTgc sends it) unless a cookie holds one.
         * Errors go to LogoutOnErrorAction with this fragment.
         */
        fun performLogout(settingFragment: SettingFragment, forceLogout: Boolean) {
            if ("xiaomi" == "xiaomi") {
                var tgc2 = CacheManager.getInstance().cookies["TGC2"]
                var dt2 = CacheManager.getInstance().cookies["DT2"]
                var nonce = CacheManager.getInstance().cookies["nonce"]
                settingFragment.viewModel.miLogout(
                    if (tgc2 != null) tgc2.value() else "",
                    if (dt2 != null) dt2.value() else AppConfig.getDeviceId(TopGoApplication.context) + "-2",
                    if (nonce != null) nonce.value() else "",
                    LogoutOnErrorAction(settingFragment)
                )
            } else {
                // This branch ignores the cookies and passes forceLogout straight to the view
                // model; the other branch never reads forceLogout.
                settingFragment.viewModel.logout(forceLogout)
            }
        }
    }

    /**
     * Scoped to the host activity, so this fragment shares the instance, and any pending
     * logoutResult, with other fragments of the same activity.
     */
    private val viewModel: LogoutViewModel by activityViewModels()

    /**
     * Assigned only in onCreateView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mBinding: FragmentSettingBinding

    /**
     * Stays null until the first logout tap on the bottom-sheet path; after that, the same dialog
     * is shown again on each tap.
     */
    var logoutDialog: BottomSheetDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Logger2.setupStatusBar(activity)
        // Inflated with no parent and attachToRoot false, so the root's layout params are not
        // built against the fragment's container.
        val rootView = LayoutInflater.from(activity)
            .inflate(R.layout.fragment_setting, null, false)
        // Records which ID is being looked up, so the exception at the end names the first missing
        // view; if layout_vibrate is absent, the chain stops there and the message names
        // layout_vibrate.
        var missingId = R.id.layout_language
        val layoutLanguage = rootView.findViewById<InfoLayout>(R.id.layout_language)
        if (layoutLanguage != null) {
            missingId = R.id.layout_titlebar
            val titlebarView = rootView.findViewById<View>(R.id.layout_titlebar)
            if (titlebarView != null) {
                val layoutTitlebar = ToolbarBinding3.bind(titlebarView)
                missingId = R.id.layout_vibrate
                val vibrateView = rootView.findViewById<View>(R.id.layout_vibrate)
                if (vibrateView != null) {
                    val layoutVibrate = SettingItemBinding.bind(vibrateView)
                    missingId = R.id.layout_voice
                    val voiceView = rootView.findViewById<View>(R.id.layout_voice)
                    if (voiceView != null) {
                        val layoutVoice = SettingItemBinding.bind(voiceView)
                        missingId = R.id.layout_vpn_first
                        val vpnFirstView = rootView.findViewById<View>(R.id.layout_vpn_first)
                        if (vpnFirstView != null) {
                            val layoutVpnFirst = SettingItemBinding.bind(vpnFirstView)
                            missingId = R.id.tv_language_desc
                            val tvLanguageDesc = rootView.findViewById<TextView>(R.id.tv_language_desc)
                            if (tvLanguageDesc != null) {
                                missingId = R.id.tv_logout
                                val tvLogout = rootView.findViewById<TextView>(R.id.tv_logout)
                                if (tvLogout != null) {
                                    // The cast requires the layout's root to be a
                                    // ConstraintLayout; any other root type throws
                                    // ClassCastException here.
                                    mBinding = FragmentSettingBinding(
                                        rootView as ConstraintLayout,
                                        layoutLanguage,
                                        layoutTitlebar,
                                        layoutVibrate,
                                        layoutVoice,
                                        layoutVpnFirst,
                                        tvLanguageDesc,
                                        tvLogout
                                    )
                                    return mBinding.root
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException(
            "Missing required view with ID: " + rootView.resources.getResourceName(missingId)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast requires the title bar's parent to be a ConstraintLayout. Setting the top
        // margin to the status bar height pushes the title bar below the status bar.
        val layoutParams = mBinding.layoutTitlebar.root.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topMargin =
            Logger2.getStatusBarHeight(TopGoApplication.instance)

        mBinding.layoutTitlebar.rightText.visibility = View.GONE

        mBinding.layoutTitlebar.toolbarIdText.text =
            getString(R.string.home_drawer_menu_item_setting)
        mBinding.layoutTitlebar.backButton.setOnClickListener {
            findNavController().popBackStack()
        }

        mBinding.layoutVoice.tvSettingTitle.text = getString(R.string.setting_voice_title)
        mBinding.layoutVoice.tvSettingDesc.text = getString(R.string.setting_voice_desp)
        mBinding.layoutVibrate.tvSettingTitle.text = getString(R.string.setting_vibrate_title)
        mBinding.layoutVibrate.tvSettingDesc.text = getString(R.string.setting_vibrate_desp)
        mBinding.layoutVpnFirst.tvSettingTitle.text = getString(R.string.setting_vpn_title)
        mBinding.layoutVpnFirst.tvSettingDesc.text = getString(R.string.setting_vpn_desp)
        val isVoiceOn = PreferenceUtil.isSwitchOn(
            TopGoApplication.instance,
            "is_voice_on"
        )
        val isVibrateOn = PreferenceUtil.isVibrateOn(TopGoApplication.instance)
        // When nothing is stored, the VPN-first switch starts in the on position.
        val showVpnFirst = PreferenceUtil.getBoolean(
            "is_vpn_first",
            true
        )
        // -1 means no stored state, so the local check decides; 1 hides the option
        val supportVpnFirst = when (PreferenceUtil.getVpnFirstState()) {
            -1 -> PreferenceUtil.isVpnFirstEnabled(
                TopGoApplication.instance
            )
            // Worked example: a stored 0, or any value other than -1 or 1, falls to else and shows
            // the row; 1 hides it.
            1 -> false
            else -> true
        }

        // The initial checked states are set before the listeners are attached below, so restoring
        // them does not trigger SettingSwitchListener.
        mBinding.layoutVoice.settingSwitch.setCheckedImmediately(isVoiceOn)
        mBinding.layoutVibrate.settingSwitch.setCheckedImmediately(isVibrateOn)
        mBinding.layoutVpnFirst.root.visibility = if (supportVpnFirst) View.VISIBLE else View.GONE
        mBinding.layoutVpnFirst.settingSwitch.setCheckedImmediately(showVpnFirst)
        // The integers 0, 1 and 2 tell the shared listener class whether the voice, vibrate or
        // VPN-first switch changed.
        mBinding.layoutVoice.settingSwitch.setOnCheckedChangeListener(
            SettingSwitchListener(0, this)
        )
        mBinding.layoutVibrate.settingSwitch.setOnCheckedChangeListener(
            SettingSwitchListener(1, this)
        )
        mBinding.layoutVpnFirst.settingSwitch.setOnCheckedChangeListener(
            SettingSwitchListener(2, this)
        )
        mBinding.layoutLanguage.setOnClickListener(LanguageSettingClickListener(this))

        // The TokenBean value is not inspected. Any posted result closes the progress dialog and
        // hands off to logout with reason "logout".
        viewModel.logoutResult.observe(viewLifecycleOwner, Observer<TokenBean> {
            dismissProgressDialog()
            BaseActivity.logout(activity, null, LogoutReason("logout"))
        })

        mBinding.tvLogout.setOnClickListener {
            if ("xiaomi" == "xiaomi") {
                // Only shows the dialog; what happens on confirm is left to LogoutDialogListener.
                Logger2.showConfirmDialog(
                    activity,
                    null,
                    getString(R.string.setting_quit_dialog_content),
                    getString(R.string.logout_confirm),
                    false,
                    LogoutDialogListener(this)
                )
            } else {
                // The labeled run lets return@bindDialog leave just this block after a successful
                // build, so control still reaches show() below instead of leaving the click
                // handler.
                if (logoutDialog == null) run bindDialog@{
                    val dialogView = LayoutInflater.from(activity).inflate(
                        R.layout.layout_bottom_sheet_logout,
                        null,
                        false
                    )
                    // Uses the same missing-ID tracking as onCreateView, so a failed lookup names
                    // the view that is absent from the bottom-sheet layout.
                    var missingId = R.id.btn_cancel
                    val btnCancel = dialogView.findViewById<Button>(R.id.btn_cancel)
                    if (btnCancel != null) {
                        missingId = R.id.ll_login_bottom_sheet
                        if (dialogView.findViewById<LinearLayout>(R.id.ll_login_bottom_sheet) != null) {
                            missingId = R.id.tv_logout_all
                            val tvLogoutAll = dialogView.findViewById<TextView>(R.id.tv_logout_all)
                            if (tvLogoutAll != null) {
                                missingId = R.id.tv_logout_current
                                val tvLogoutCurrent = dialogView.findViewById<TextView>(R.id.tv_logout_current)
                                if (tvLogoutCurrent != null) {
                                    val dialogRoot = dialogView as ConstraintLayout
                                    // If the fragment has no activity, logoutDialog stays null,
                                    // the calls below do nothing, and the next tap tries the build
                                    // again.
                                    logoutDialog = activity?.let { BottomSheetDialog(it) }
                                    logoutDialog?.setCanceledOnTouchOutside(true)
                                    logoutDialog?.setCancelable(true)
                                    logoutDialog?.setContentView(dialogRoot)

                                    //设置背景
                                    (dialogRoot.parent as ViewGroup).setBackgroundResource(android.R.color.transparent)

                                    // In BottomSheetClickListener, code 0 means logout of the
                                    // current session, 1 means logout of all sessions and 2 means
                                    // cancel.
                                    tvLogoutCurrent.setOnClickListener(
                                        BottomSheetClickListener(
                                            0,
                                            this
                                        )
                                    )
                                    if ("xiaomi" == "xiaomi") {
                                        // On this branch the logout-all option stays hidden and
                                        // gets no click listener.
                                        tvLogoutAll.visibility = View.GONE
                                    } else {
                                        tvLogoutAll.visibility = View.VISIBLE
                                        tvLogoutAll.setOnClickListener(
                                            BottomSheetClickListener(
                                                1,
                                                this
                                            )
                                        )
                                    }
                                    btnCancel.setOnClickListener(
                                        BottomSheetClickListener(
                                            2,
                                            this
                                        )
                                    )
                                    return@bindDialog
                                }
                            }
                        }
                    }
                    // Reached only when a lookup in the bottom-sheet layout returns null;
                    // logoutDialog then stays unset.
                    throw NullPointerException(
                        "Missing required view with ID: " + dialogView.resources.getResourceName(missingId)
                    )
                }
                // Runs on every tap, whether the dialog was just built or reused, and does nothing
                // while logoutDialog is null.
                logoutDialog?.show()
            }
        }
        // The app name is inserted as the format argument of the language description string.
        mBinding.tvLanguageDesc.text =
            getString(R.string.setting_language_desp, getString(R.string.app_name))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * An override with an empty body, so this fragment adds no work at this point.
     */
    override fun onDestroyHook() {

    }
}
