/*
 * Runs the login step that checks a verification code, either sent by mobile or email or read from
 * an authenticator in "otp" mode, for normal login or for a password reset. onCreate reads the
 * mode from the arguments and registers observers on the activity-scoped LoginViewModel, which
 * carry send and verify results back. onViewCreated wires the views that bind collects, starts the
 * resend countdown outside otp mode and shows up to two backup auth types. The countdown compares
 * against last-send timestamps kept on the application class, so coming back to the screen resumes
 * the wait instead of sending again. The timer and the resend view reference are released in
 * onDestroyView and onDetach.
 */
package com.bytedance.topgo.fragment

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.view.LoadingButton
import com.bytedance.topgo.viewmodel.LoginViewModel
import com.mi.oa.R
import unnamed.CodeResultObserver
import unnamed.DialogCancelListener
import unnamed.LoginMfaBinding
import unnamed.LoginMfaErrorObserver
import unnamed.LoginMfaUserInfoObserver
import unnamed.MfaPasswordRouteObserver
import unnamed.ToolbarBinding
import unnamed.Logger2

class LoginMfaFragment : LoginBaseAccountFragment() {
    /**
     * Set in onViewCreated and null when the fragment has no activity; every navigation call here
     * goes through ?. so it does nothing while this is null.
     */
    var navController: NavController? = null
    /**
     * Scoped to the activity, so the account, login settings and results are shared with the other
     * login fragments using the same view model.
     */
    val viewModel by activityViewModels<LoginViewModel>()
    lateinit var binding: LoginMfaBinding
    /**
     * Auth types from the "auth" argument; passed on unchanged when navigating and used to pick
     * the backup types and the code-not-sent dialog.
     */
    var authTypes: ArrayList<String>? = null
    var retryCount = 0
    var loginByPassword = false
    var countDownTimer: CountDownTimer? = null
    var resendButton: TextView? = null
    /**
     * Mode from the "mfa" argument; stays empty when there are no arguments, which the code treats
     * like any type other than "otp".
     */
    var mfaType: String = ""
    var backupType1: String? = null
    var backupType2: String? = null
    var forgetPassword = false
    /**
     * Countdown length in milliseconds; stays 0 for every mode other than "mobile" and "email".
     */
    var countdownMillis = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            mfaType = args.getString("mfa", "")
            forgetPassword = args.getBoolean("forget_password", false)
            authTypes = args.getStringArrayList("auth")
            loginByPassword = args.getBoolean("login_by_pwd", false)
        }
        // Only mobile and email get a 60 second wait. For another non-otp type, startCountdown
        // sees the full wall-clock time as elapsed, sends a code and starts a timer of 0 ms.
        if (mfaType == "mobile") {
            countdownMillis = 60000
        } else if (mfaType == "email") {
            countdownMillis = 60000
        }
        // Both code results go to the same observer class, told apart by 0 for send results and 1
        // for verify results. These observers use the fragment, not the view, as lifecycle owner.
        viewModel.sendCodeResult.observe(this, CodeResultObserver(0, this))
        viewModel.verifyResult.observe(this, CodeResultObserver(1, this))
        viewModel.verifyError.observe(this, LoginMfaErrorObserver(this))
        viewModel.userInfo.observe(this, LoginMfaUserInfoObserver(this))
        viewModel.tenantConfig.observe(this, MfaPasswordRouteObserver(this))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates without a parent, then hands the root to bind, which throws if any expected
        // view is missing from the layout.
        return bind(LayoutInflater.from(activity).inflate(R.layout.fragment_login_mfa, null, false)).also {
            binding = it
        }.root
    }

    override fun onDestroyHook() {}

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling stops onTick and onFinish from writing to a TextView whose view hierarchy is
        // gone.
        countDownTimer?.cancel()
        countDownTimer = null
        resendButton = null
    }

    override fun onDetach() {
        super.onDetach()
        // Repeats the onDestroyView cleanup; when that already ran, both fields are null and this
        // does nothing.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
        resendButton = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = activity
        navController = if (activity != null) Navigation.findNavController(activity, R.id.login_nav_host) else null
        binding.toolbar.btnBack.setOnClickListener {
            if (navController != null) {
                navController!!.popBackStack()
            }
        }
        // In password-reset mode the title and the next button get reset wording.
        if (forgetPassword) {
            binding.tvMfaTitle.setText(R.string.login_pwd_forget_title)
            binding.loginBtnNext.setText(getString(R.string.login_btn_next))
        }
        resendButton = binding.btnResend
        // OTP mode swaps the SMS or email code field for the authenticator input and hides resend
        // and code-not-sent, so no code is sent and no countdown runs.
        if (mfaType == "otp") {
            binding.tvMfaTitle1.text = getString(R.string.login_type_otp_msg)
            binding.etMfaCode.visibility = View.GONE
            binding.btnResend.visibility = View.GONE
            binding.tvCodeNotSend.visibility = View.GONE
            binding.otpInput.visibility = View.VISIBLE
            binding.tvOtpHelp.setOnClickListener {
                var adminName = ""
                // The admin name falls back to an empty string when the login settings, the admin
                // or its name is missing.
                if (viewModel.loginSetting != null && viewModel.loginSetting.admin != null && !TextUtils.isEmpty(
                        viewModel.loginSetting.admin.name
                    )
                ) {
                    adminName = viewModel.loginSetting.admin.name
                }
                Logger2.showCommonDialog(
                    this.activity,
                    getString(R.string.login_otp_help, getString(R.string.app_name), adminName),
                    2, null, getString(R.string.alert_btn), null,
                    true, false, DialogCancelListener, null
                )
            }
        } else {
            binding.tvCodeNotSend.setOnClickListener {
                var adminOtpName = ""
                if (viewModel.loginSetting != null && viewModel.loginSetting.admin != null && !TextUtils.isEmpty(
                        viewModel.loginSetting.admin.name
                    )
                ) {
                    adminOtpName = viewModel.loginSetting.admin.name
                }
                // When the auth types include "init_password", the dialog offers setting an
                // initial password; otherwise it offers the admin OTP screen and passes on the
                // reset and login-by-password flags.
                if (authTypes != null && authTypes!!.isNotEmpty() && authTypes!!.contains(
                        "init_password"
                    )
                ) {
                    Logger2.showCommonDialog(
                        this.activity,
                        getString(R.string.login_code_not_send_help, adminOtpName),
                        2, null, getString(R.string.login_type_init_password),
                        getString(R.string.alert_btn),
                        true, false,
                        { _, _ ->
                            navController?.navigate(R.id.action_mfaFragment_to_loginInitPwdFragment)
                        }, { dialog, _ -> dialog.cancel() }
                    )
                } else {
                    Logger2.showCommonDialog(
                        this.activity,
                        getString(R.string.login_code_not_send_help2, adminOtpName),
                        2, null, getString(R.string.login_type_admin_otp),
                        getString(R.string.alert_btn),
                        true, false,
                        { _, _ ->
                            val bundle = Bundle()
                            bundle.putBoolean("forget_password", forgetPassword)
                            bundle.putBoolean("login_by_pwd", loginByPassword)
                            navController?.navigate(R.id.action_mfaFragment_to_adminOtpFragment, bundle)
                        }, { dialog, _ -> dialog.cancel() }
                    )
                }
            }
            resendButton?.setOnClickListener {
                // Shows the full wait at once, before the first tick; with 60000 ms this is 60000
                // / 1000 = 60, formatted as "60s".
                resendButton?.text = getString(
                    R.string.login_mfa_countdown, CountdownFormatter.formatCountdown(
                        countdownMillis / 1000
                    )
                )
                resendButton?.setTextColor(resources.getColor(R.color.text_content_gray))
                resendButton?.textSize = 14f
                // The click itself does not send; startCountdown sends only if the previous
                // countdown for this type has run out.
                startCountdown()
            }
            // Runs every time the view is created, so returning to this screen within the wait
            // resumes the timer without sending another code.
            startCountdown()
        }
        binding.loginBtnNext.setOnButtonClicked {
            var mfaCode: String
            var hintText: String
            // The code comes from whichever input the mode shows; empty input shows the matching
            // hint as a toast and makes no request.
            if (mfaType == "otp") {
                mfaCode = binding.etOtp.text.toString()
                hintText = getString(R.string.login_type_otp_hint)
            } else {
                mfaCode = binding.etMfaCode.text.toString()
                hintText = getString(R.string.login_mfa_input_hint)
            }
            if (!TextUtils.isEmpty(mfaCode)) {
                binding.loginBtnNext.startLoading()
                viewModel.verifyCode(mfaCode, mfaType, forgetPassword)
            } else {
                Logger2.showToast(hintText, 0)
            }
        }
        // Only the first two entries of this list get a button; any further entries are not shown.
        val backupTypes = ArrayList(
            viewModel.getAuthTypeExcludeOne(mfaType, null, "init_password", authTypes)
        )
        if (backupTypes.size > 0) {
            backupType1 = backupTypes[0]
            binding.tvLoginTypeBackup.visibility = View.VISIBLE
            binding.tvLoginTypeBackup.text = viewModel.getAuthString(backupType1)
            // Clicks read the stored backup type and reopen this flow through navigateWithMfa.
            binding.tvLoginTypeBackup.setOnClickListener { navigateWithMfa(this, this.backupType1) }
        }
        if (backupTypes.size > 1) {
            backupType2 = backupTypes[1]
            binding.tvLoginTypeBackup2.visibility = View.VISIBLE
            binding.tvLoginTypeBackup2.text = viewModel.getAuthString(backupType2)
            binding.tvLoginTypeBackup2.setOnClickListener { navigateWithMfa(this, this.backupType2) }
        }
    }

    // Sends a new code only once the previous countdown has run out; otherwise resumes the remaining time.
    public fun startCountdown() {
        // Elapsed time since the last send of this type; for any other type the raw current time
        // stays here and is far larger than countdownMillis.
        var currentTime = System.currentTimeMillis()
        if (mfaType == "mobile") {
            currentTime -= TopGoApplication.lastMobileCodeTime
        } else if (mfaType == "email") {
            currentTime -= TopGoApplication.lastEmailCodeTime
        }
        // Worked case with 60000 ms: a code sent 20000 ms ago gives a 40000 ms timer and no send;
        // one sent 70000 ms ago sends a new code and starts a full 60000 ms timer.
        if (currentTime > countdownMillis) {
            viewModel.sendCode(viewModel.account, mfaType, forgetPassword)
            countDownTimer = ResendCountDownTimer(resendButton, countdownMillis, 1000)
        } else {
            countDownTimer = ResendCountDownTimer(resendButton, countdownMillis - currentTime, 1000)
        }
        countDownTimer?.start()
        // The button stays disabled until the timer's onFinish enables it again.
        resendButton?.isEnabled = false
    }

    /**
     * Holds only the TextView, not the fragment, and reads strings and colours from the
     * application instance so it needs no fragment context.
     */
    internal class ResendCountDownTimer(private val textView: TextView?, time: Long, interval: Long) : CountDownTimer(time, interval) {
        override fun onFinish() {
            textView?.setText(R.string.login_mfa_again)
            textView?.setTextColor(TopGoApplication.getInstance().resources.getColor(R.color.blue_base))
            textView?.textSize = 16f
            textView?.isEnabled = true
        }

        override fun onTick(millis: Long) {
            // Integer division drops partial seconds, so 59999 ms remaining shows as 59 and
            // formats to "59s".
            textView?.text = TopGoApplication.getInstance().getString(R.string.login_mfa_countdown, CountdownFormatter.formatCountdown(millis / 1000))
        }
    }

    companion object {
        /**
         * Any non-empty type other than "password" and "init_password" reopens this fragment in
         * the new mode with the same auth list and flags. "password" goes to the password screen
         * with only the auth list, and null, empty or "init_password" does nothing.
         */
        fun navigateWithMfa(fragment: LoginMfaFragment, mfaType: String?) {
            if (!TextUtils.isEmpty(mfaType) && mfaType != "password" && mfaType != "init_password") {
                val bundle = Bundle()
                bundle.putString("mfa", mfaType)
                bundle.putStringArrayList("auth", fragment.authTypes)
                bundle.putBoolean("forget_password", fragment.forgetPassword)
                bundle.putBoolean("login_by_pwd", fragment.loginByPassword)
                fragment.navController?.navigate(R.id.action_mfaFragment_self, bundle)
            } else if (!TextUtils.isEmpty(mfaType) && mfaType == "password") {
                val bundle = Bundle()
                bundle.putStringArrayList("auth", fragment.authTypes)
                fragment.navController?.navigate(R.id.action_mfaFragment_to_passwordFragment, bundle)
            }
        }

        /**
         * Finds each required view by ID and throws NullPointerException naming the missing
         * resource; the casts below throw if a view has a different type than expected.
         */
        fun bind(view: View): LoginMfaBinding {
            val btn_resend: View? = view.findViewById(R.id.btn_resend)
            if (btn_resend == null) throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.btn_resend))
            val code_input: View? = view.findViewById(R.id.code_input)
            if (code_input == null) throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.code_input))
            val et_mfa_code: View? = view.findViewById(R.id.et_mfa_code)
            if (et_mfa_code == null) throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.et_mfa_code))
            val et_otp: View? = view.findViewById(R.id.et_otp)
            if (et_otp == null) throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.et_otp))
            val login_btn_next: View? = view.findViewById(R.id.login_btn_next)
            if (login_btn_next == null) throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.login_btn_next))
            val otp_input: View? = view.findViewById(R.id.otp_input)
            if (otp_input == null) throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.otp_input))
            val toolbar: View? = view.findViewById(R.id.toolbar)
            if (toolbar == null) throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.toolbar))
            // The toolbar is bound as its own nested binding, which is where btnBack comes from.
            val toolbarBinding = ToolbarBinding.bind(toolbar)
            val tv_code_not_send: View? = view.findViewById(R.id.tv_code_not_send)
            if (tv_code_not_send == null) throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_code_not_send))
            val tv_login_type_backup: View? = view.findViewById(R.id.tv_login_type_backup)
            if (tv_login_type_backup == null) throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_login_type_backup))
            val tv_login_type_backup2: View? = view.findViewById(R.id.tv_login_type_backup2)
            if (tv_login_type_backup2 == null) throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_login_type_backup2))
            val tv_mfa_title: View? = view.findViewById(R.id.tv_mfa_title)
            if (tv_mfa_title == null) throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_mfa_title))
            val tv_mfa_title1: View? = view.findViewById(R.id.tv_mfa_title1)
            if (tv_mfa_title1 == null) throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_mfa_title1))
            val tv_otp_help: View? = view.findViewById(R.id.tv_otp_help)
            if (tv_otp_help == null) throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_otp_help))
            return LoginMfaBinding(
                view as LinearLayout,
                btn_resend as TextView,
                code_input as ConstraintLayout,
                et_mfa_code as EditText,
                et_otp as EditText,
                view as LinearLayout,
                login_btn_next as LoadingButton,
                otp_input as ConstraintLayout,
                toolbarBinding,
                tv_code_not_send as TextView,
                tv_login_type_backup as TextView,
                tv_login_type_backup2 as TextView,
                tv_mfa_title as TextView,
                tv_mfa_title1 as TextView,
                tv_otp_help as TextView
            )
        }
        const val DEFAULT_INDEX = 0
    }

    object CountdownFormatter {
        // Formats seconds as "Ns" below a minute, otherwise as "MminSSs".
        fun formatCountdown(second: Long): String {
            // Negative input returns the empty string.
            var result = ""
            if (second < 0) {
                return result
            }
            // For example, 45 gives "45s".
            result = if (second < 60) {
                second.toString() + "s"
            } else {
                val minutes = second / 60
                val seconds = (second % 60).toInt()
                // Seconds below 10 get a leading zero, so 125 gives 2 and 5, which is "2min05s",
                // and 60 gives "1min00s".
                minutes.toString() + "min" + (if (seconds in 0..9) {
                    "0"
                } else {
                    ""
                }) + seconds + "s"
            }
            return result
        }
    }
}
