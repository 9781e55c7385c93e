/*
 * Drives one multi-factor verification page: it reads an issue and an MfaTypeBean from its
 * arguments, shows an OTP, email or mobile code form, and submits the code through the
 * activity-scoped AccountViewModel, whose results reach observers registered in onCreate. For
 * email and mobile it requests a code and runs a resend countdown measured against per-type
 * timestamps on TopGoApplication, so a rebuilt view resumes rather than resends. onCreateView
 * binds the layout by hand, and onViewCreated wires it. Up to two alternative factor types open a
 * new instance of this page with a copied bean.
 */
package com.bytedance.topgo.fragment

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.bean.MfaTypeBean
import com.bytedance.topgo.view.LoadingButton
import com.bytedance.topgo.viewmodel.AccountViewModel
import com.bytedance.topgo.viewmodel.LoginViewModel
import com.mi.oa.R
import unnamed.ActivityViewModelFactory
import unnamed.BaseProgressFragment
import unnamed.CancelDialogClickListener
import unnamed.FragmentAccountMfaBinding
import unnamed.Logger2
import unnamed.MfaErrorObserver
import unnamed.MfaMessageObserver
import unnamed.MfaTenantConfigObserver
import unnamed.MfaVerifyCodeObserver
import unnamed.ToolbarBinding

class MfaFragment : BaseProgressFragment() {

    companion object {
        private const val DEFAULT_INDEX = 0
    }

    val accountViewModel: AccountViewModel by activityViewModels()
    /**
     * The factory casts the host activity to AppCompatActivity on first access, so a host of any
     * other type makes that access throw ClassCastException.
     */
    private val loginViewModel: LoginViewModel by activityViewModels {
        ActivityViewModelFactory(activity as AppCompatActivity)
    }

    /**
     * Factor types carried by the bean, handed to LoginViewModel to build the list of alternative
     * types.
     */
    private var mfaTypes: ArrayList<String>? = null
    var issue: String? = null
    var authType: String? = null
    var mfaTypeIndex = 0
    private var mfaType: MfaTypeBean? = null
    private var countDownTimer: CountDownTimer? = null
    private var countdownView: TextView? = null

    lateinit var mfaBinding: FragmentAccountMfaBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Observers use the fragment, not its view, as lifecycle owner, so they stay registered
        // across view rebuilds until the fragment is destroyed.
        accountViewModel.verifyMfaCodeResult.observe(this, MfaVerifyCodeObserver(this))
        accountViewModel.verifyError.observe(this, MfaErrorObserver(this))
        accountViewModel.tenantConfig.observe(this, MfaTenantConfigObserver(this))
        accountViewModel.mfaSendResult.observe(this, MfaMessageObserver(this))

        // Absent arguments leave issue and mfaType null, in which case authType stays null and no
        // title is set.
        arguments?.run {
            issue = getString("issue")
            mfaType = getSerializable("mfaType") as MfaTypeBean?
        }
        mfaType?.run {
            authType = type
            if ("email" == authType) {
                countdownMillis = 60000L
            } else {
                countdownMillis = 60000L
            }
            mfaTypes = types
        }
    }

    /**
     * Property initialisers run at construction, before onCreate, so the value set from the bean
     * replaces this default.
     */
    var countdownMillis = 60000L
    /**
     * Fragment fields outlive its view, so this flag makes only the first view of this instance
     * send a code; later views resume instead.
     */
    var shouldSendCode = true
    // The activity's model keeps the last page's code result and config; this page acts only on
    // those that follow its own code check.
    var codeChecked = false

    /**
     * Sends a code only when the last send for this type is older than the window; otherwise
     * starts a timer for what is left. With a 60000 ms window and a send 20000 ms ago, no code is
     * sent and the timer runs 40000 ms.
     */
    private fun startCountdown() {
        val currentTime = System.currentTimeMillis()
        val lastTime = lastCodeTime()
        countDownTimer = if (currentTime - lastTime > countdownMillis) {
            accountViewModel.sendMfaCode(authType)
            LoginMfaFragment.ResendCountDownTimer(countdownView, countdownMillis, 1000)
        } else {
            LoginMfaFragment.ResendCountDownTimer(countdownView, countdownMillis - (currentTime - lastTime), 1000)
        }
        countDownTimer?.start()
        // Disabled while the countdown runs, so the resend button cannot be clicked until the
        // timer presumably re-enables it.
        countdownView?.isEnabled = false
    }

    /**
     * When this type's last code was sent. Any type other than mobile or email gives 0, so the
     * elapsed time always exceeds the window and a code is requested.
     */
    private fun lastCodeTime() = when (authType) {
        "mobile" -> TopGoApplication.lastMobileCodeTime
        "email" -> TopGoApplication.lastEmailCodeTime
        else -> 0L
    }

    /**
     * Unlike startCountdown, this never sends a code; once the window has passed it starts no
     * timer and leaves the button as it is.
     */
    private fun resumeCountdown() {
        val remaining = countdownMillis - (System.currentTimeMillis() - lastCodeTime())
        if (remaining > 0) {
            countDownTimer = LoginMfaFragment.ResendCountDownTimer(countdownView, remaining, 1000)
            countDownTimer?.start()
            countdownView?.isEnabled = false
        }
    }

    /**
     * Copies by writing the bean to a byte array with Java serialization and reading it back,
     * which gives a deep copy but throws NotSerializableException if the bean holds any
     * non-serializable object.
     */
    private fun copyOf(bean: MfaTypeBean): MfaTypeBean {
        val out = ByteArrayOutputStream()
        ObjectOutputStream(out).use { it.writeObject(bean) }
        return ObjectInputStream(ByteArrayInputStream(out.toByteArray())).use { it.readObject() as MfaTypeBean }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated with no parent and not attached; the fragment manager attaches the returned
        // root.
        val view = LayoutInflater.from(activity).inflate(R.layout.fragment_account_mfa, null, false)
        // Bind the required views, remembering the id of the first one that is missing
        var missingId = R.id.btn_resend
        val btnResend = view.findViewById<TextView>(R.id.btn_resend)
        if (btnResend != null) {
            missingId = R.id.code_input
            val codeInput = view.findViewById<ConstraintLayout>(R.id.code_input)
            if (codeInput != null) {
                missingId = R.id.et_mfa_code
                val etMfaCode = view.findViewById<EditText>(R.id.et_mfa_code)
                if (etMfaCode != null) {
                    missingId = R.id.et_otp
                    val etOtp = view.findViewById<EditText>(R.id.et_otp)
                    if (etOtp != null) {
                        missingId = R.id.mfa_btn_next
                        val mfaBtnNext = view.findViewById<LoadingButton>(R.id.mfa_btn_next)
                        if (mfaBtnNext != null) {
                            missingId = R.id.toolbar
                            val toolbar = view.findViewById<View>(R.id.toolbar)
                            if (toolbar != null) {
                                val toolbarBinding = ToolbarBinding.bind(toolbar)
                                missingId = R.id.tv_login_type_backup
                                val tvLoginTypeBackup = view.findViewById<TextView>(R.id.tv_login_type_backup)
                                if (tvLoginTypeBackup != null) {
                                    missingId = R.id.tv_login_type_backup2
                                    val tvLoginTypeBackup2 = view.findViewById<TextView>(R.id.tv_login_type_backup2)
                                    if (tvLoginTypeBackup2 != null) {
                                        missingId = R.id.tv_mfa_msg
                                        val tvMfaMsg = view.findViewById<TextView>(R.id.tv_mfa_msg)
                                        if (tvMfaMsg != null) {
                                            missingId = R.id.tv_mfa_title
                                            val tvMfaTitle = view.findViewById<TextView>(R.id.tv_mfa_title)
                                            if (tvMfaTitle != null) {
                                                missingId = R.id.tv_not_receive
                                                val tvNotReceive = view.findViewById<TextView>(R.id.tv_not_receive)
                                                if (tvNotReceive != null) {
                                                    missingId = R.id.v_line
                                                    val vLine = view.findViewById<View>(R.id.v_line)
                                                    if (vLine != null) {
                                                        // The inflated root must be a ConstraintLayout,
                                                        // otherwise this cast throws ClassCastException.
                                                        mfaBinding = FragmentAccountMfaBinding(
                                                            view as ConstraintLayout, btnResend, codeInput, etMfaCode,
                                                            etOtp, mfaBtnNext, toolbarBinding, tvLoginTypeBackup,
                                                            tvLoginTypeBackup2, tvMfaMsg, tvMfaTitle, tvNotReceive, vLine
                                                        )
                                                        return mfaBinding.root
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; missingId then holds the id that failed, for
        // example tv_mfa_msg if every view before it was found.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyHook() {

    }

    /**
     * The timer holds countdownView and is cancelled when the view is destroyed; a rebuilt view
     * resumes any remaining countdown.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.run {
            cancel()
            countDownTimer = null
        }
    }

    /**
     * countdownView belongs to the destroyed view; cancelling the timer and dropping the reference
     * stop updates to a detached view, and onViewCreated rebuilds both.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        countDownTimer?.cancel()
        countDownTimer = null
        countdownView = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Relies on onCreateView having set mfaBinding; reading it earlier throws
        // UninitializedPropertyAccessException.
        val binding = mfaBinding
        binding.toolbar.back?.setOnClickListener {
            findNavController().popBackStack()
        }
        // Any other authType, including null, leaves the title empty.
        var title = ""
        when (authType) {
            "otp" -> title = TopGoApplication.instance.getString(R.string.account_mfa_otp)
            "email" -> title = TopGoApplication.instance.getString(R.string.account_mfa_email)
            "mobile" -> title = TopGoApplication.instance.getString(R.string.account_mfa_sms)
        }
        binding.tvMfaTitle.text = title
        // Email and mobile share the resend countdown; OTP has no code to send, so its branch
        // swaps in the OTP field and help text.
        if (authType != "otp") {
            countdownView = binding.btnResend
            countdownView?.setOnClickListener {
                countdownView?.let {
                    // Remaining time shown as "<s>s" or "<m>min<ss>s"
                    val seconds = countdownMillis / 1000
                    var timeLeft = ""
                    if (seconds >= 0) {
                        timeLeft = if (seconds < 60) {
                            "${seconds}s"
                        } else {
                            val minutes = seconds / 60
                            val remainSeconds = (seconds % 60).toInt()
                            "${minutes}min" + (if (remainSeconds in 0..9) "0" else "") + remainSeconds + "s"
                        }
                    }
                    it.text = getString(R.string.login_mfa_countdown, timeLeft)
                }
                countdownView?.setTextColor(resources.getColor(R.color.text_content_gray))
                countdownView?.textSize = 14f
                // Clicking before the window ends sends nothing and only restarts the timer on the
                // remaining time.
                startCountdown()
            }
            if (shouldSendCode) {
                startCountdown()
                shouldSendCode = false
            } else {
                resumeCountdown()
            }
            binding.tvNotReceive.text = getString(R.string.account_not_receive_email)
            // The "not received" help stays visible for email and is hidden for mobile.
            binding.tvNotReceive.visibility = if ("mobile" == authType) View.GONE else View.VISIBLE
        } else {
            binding.etMfaCode.visibility = View.GONE
            binding.btnResend.visibility = View.GONE
            binding.etOtp.visibility = View.VISIBLE
            binding.tvNotReceive.visibility = View.VISIBLE
            binding.tvNotReceive.text = getString(R.string.login_type_otp_help)
        }
        binding.tvNotReceive.setOnClickListener {
            // The admin name is taken only when the login setting, its admin and a non-empty name
            // all exist; otherwise it stays empty in the OTP tip.
            var adminName = ""
            if (loginViewModel.loginSetting != null && loginViewModel.loginSetting?.admin != null &&
                    !TextUtils.isEmpty(loginViewModel.loginSetting?.admin?.name)) {
                adminName = loginViewModel.loginSetting?.admin?.name.orEmpty()
            }

            val appName = getString(R.string.app_name)
            val message = if ("otp" == authType)
                // The OTP tip fills the app name into four placeholders and the admin name into
                // the fifth.
                getString(R.string.account_not_receive_tips_otp, appName, appName, appName, appName, adminName)
            else
                getString(R.string.account_not_receive_tips_email)
            val title = if ("otp" == authType)
                getString(R.string.account_not_receive_tips_otp_title)
            else
                getString(R.string.account_not_receive_tips_email_title)
            Logger2.showCommonDialog(activity, message, 2, title, getString(R.string.dialog_btn_known), null, true, false, CancelDialogClickListener, null)
        }

        binding.mfaBtnNext.setOnButtonClicked {
            val msg: String
            val code: String
            if ("otp" == authType) {
                code = mfaBinding.etOtp.text.toString()
                msg = getString(R.string.login_type_otp_hint)
            } else {
                code = mfaBinding.etMfaCode.text.toString()
                msg = getString(R.string.login_mfa_input_hint)
            }
            // An empty field shows the matching hint as a toast and sends nothing.
            if (!TextUtils.isEmpty(code)) {
                mfaBinding.mfaBtnNext.startLoading()
                // Set before the request, so result observers can tell results of this page's own
                // check from values already held by the shared model.
                codeChecked = true
                accountViewModel.checkVerifyCode(code, issue, authType)
            } else {
                Logger2.showToast(msg, Toast.LENGTH_SHORT)
            }
        }
        // Only the first two entries of the returned list are shown, as backup links.
        val authList = ArrayList(loginViewModel.getAuthTypeExcludeOne(authType, null, "init_password", mfaTypes))
        if (authList.size > 0) {
            val authTypeBak1 = authList[0]
            binding.tvLoginTypeBackup.visibility = View.VISIBLE
            binding.tvLoginTypeBackup.text = loginViewModel.getAuthString(authTypeBak1)
            binding.tvLoginTypeBackup.setOnClickListener {
                navigateWithType(authTypeBak1)
            }
        }
        // The divider is shown only when a second backup link exists.
        if (authList.size > 1) {
            val authTypeBak2 = authList[1]
            binding.vLine.visibility = View.VISIBLE
            binding.tvLoginTypeBackup2.visibility = View.VISIBLE
            binding.tvLoginTypeBackup2.text = loginViewModel.getAuthString(authTypeBak2)
            binding.tvLoginTypeBackup2.setOnClickListener {
                navigateWithType(authTypeBak2)
            }
        }
    }

    private fun navigateWithType(type: String?) {
        // Password types are never offered as a switch target from this page.
        if (TextUtils.isEmpty(type) || "password" == type || "init_password" == type) {
            return
        }
        val bundle = Bundle()
        // The type is changed on a copy, so this fragment's own bean and arguments keep the
        // original type.
        val switched = mfaType?.let { copyOf(it) }
        // With a null mfaType, switched is null and the new page gets a null bean, so it has no
        // authType.
        switched?.type = type
        bundle.putString("issue", issue)
        bundle.putSerializable("mfaType", switched)
        // Navigates to a new instance of this same page, which sends its own code for the new type
        // on first view.
        findNavController().navigate(
            R.id.action_mfaFragment_self,
            bundle
        )
    }


}
