/*
 * Shows a dialog that asks for a one-time code sent by SMS or email, with a countdown before a new
 * code can be requested. onViewCreated reads the MfaTypeBean from the arguments, picks the current
 * channel (authType) and an optional alternate (secondType), then calls updateViews, which sets
 * the texts and calls startTimer. startTimer uses the last send time stored on TopGoApplication to
 * either request a fresh code through the activity-scoped MfaViewModel or resume the remaining
 * countdown. Typing six characters or pressing the positive button submits through
 * checkVerifyCode, and a successful verifyMfaCodeResult dismisses the dialog.
 */
package com.bytedance.topgo.fragment

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.bean.MfaTypeBean
import com.bytedance.topgo.viewmodel.MfaViewModel
import com.mi.oa.R
import unnamed.MainHandler
import unnamed.AppHandlers
import unnamed.Callback
import unnamed.DialogOtpVerifyBinding
import unnamed.Logger2

class OTPVerifyDialogFragment() : DialogFragment() {
    // The MFA type is kept in the arguments, so a fragment the system recreates asks for the same code.
    constructor(mfaType: MfaTypeBean) : this() {
        arguments = Bundle().apply { putSerializable("mfaType", mfaType) }
    }
    /**
     * Read again on every access; requireArguments throws if no arguments were set, so this works
     * only after the secondary constructor or after arguments are supplied.
     */
    private val mfaType: MfaTypeBean get() = requireArguments().getSerializable("mfaType") as MfaTypeBean

    /**
     * Assigned in onCreateView, so reading it earlier, for example through startTimer, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: DialogOtpVerifyBinding
    var authType: String? = null
    /**
     * The alternate channel that the negative button switches to; it stays null when the bean
     * lists no other mobile or email channel.
     */
    var secondType: String? = null
    var authTypes: ArrayList<String>? = null
    var mobile: String? = null
    var email: String? = null
    var resultCallback: Callback<Boolean>? = null
    /**
     * Invoked with true from onDismiss, so it fires on every dismissal: the close icon, the
     * negative button with no alternate, or a successful verification.
     */
    var dismissCallback: Callback<Boolean>? = null
    /**
     * Scoped to the host activity, so this dialog and the activity share one MfaViewModel instance
     * and its LiveData.
     */
    private val viewModel by activityViewModels<MfaViewModel>()

    private var countDownTimer: ResendTimer? = null
    var countdownMillis: Long = 60000L // 初始倒计时时间

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NO_TITLE, R.style.custom_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
        val view = inflater.inflate(R.layout.dialog_otp_verify, container, false)
        // Binds every required view of the layout; the id of the first missing one is reported
        var missingId = R.id.btn_devide
        val btnDevide = view.findViewById<View>(R.id.btn_devide)
        if (btnDevide != null) {
            missingId = R.id.btn_negative
            val btnNegative = view.findViewById<Button>(R.id.btn_negative)
            if (btnNegative != null) {
                missingId = R.id.btn_positive
                val btnPositive = view.findViewById<Button>(R.id.btn_positive)
                if (btnPositive != null) {
                    missingId = R.id.et_code
                    val etCode = view.findViewById<EditText>(R.id.et_code)
                    if (etCode != null) {
                        missingId = R.id.iv_close
                        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
                        if (ivClose != null) {
                            missingId = R.id.line1
                            val line1 = view.findViewById<View>(R.id.line1)
                            if (line1 != null) {
                                missingId = R.id.tv_desp
                                val tvDesp = view.findViewById<TextView>(R.id.tv_desp)
                                if (tvDesp != null) {
                                    missingId = R.id.tv_timer
                                    val tvTimer = view.findViewById<TextView>(R.id.tv_timer)
                                    if (tvTimer != null) {
                                        missingId = R.id.tv_title
                                        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
                                        if (tvTitle != null) {
                                            val binding = DialogOtpVerifyBinding(
                                                view as ConstraintLayout, btnDevide, btnNegative, btnPositive, etCode,
                                                ivClose, line1, tvDesp, tvTimer, tvTitle
                                            )
                                            this.binding = binding

                                            return binding.root
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one findViewById returned null; missingId then holds the id that was
        // being looked up.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.onCallback(true)
    }

    override fun onResume() {
        super.onResume()
        // Runs 500 ms after each resume and reads binding when it fires, then focuses the code
        // field and opens the keyboard.
        MainHandler.handler.postDelayed(object : Runnable {
            override fun run() {
                val editText = binding.etCode

                val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                if (imm != null) {
                    editText.requestFocus()
                    imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED)
                }
            }
        }, 500)
    }

    override fun onStart() {
        super.onStart()
        // The dialog takes 85% of the display width, so a 1080 px wide screen gives a 918 px
        // dialog; the height wraps the content.
        val width = 0.85
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        dialog?.window?.setLayout(
            (dm.widthPixels * width).toInt(),
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Counts down in the given label, then turns the label into an enabled "send again" prompt.
     */
    class ResendTimer(
        private val textView: TextView?,
        millisInFuture: Long,
        countDownInterval: Long
    ) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 59,400 ms left shows as 59 seconds.
            val seconds = millisUntilFinished / 1000
            textView?.text = LoginMfaFragment.CountdownFormatter.formatCountdown(seconds)
        }

        override fun onFinish() {
            // Enabling the label lets its click listener in onViewCreated start a new resend
            // cycle.
            textView?.let {
                it.setText(R.string.otp_mfa_again)
                it.setTextColor(TopGoApplication.getInstance().resources.getColor(R.color.blue_base))
                it.isEnabled = true
            }
        }
    }

    fun startTimer() {
        // For "mobile" or "email" this becomes the time elapsed since the last send on that
        // channel; for any other type it stays the raw current time, which is far above
        // countdownMillis. Example: last SMS 20,000 ms ago gives 20,000, so the timer resumes with
        // 40,000 ms and nothing is sent; 70,000 ms ago gives a new request and a full 60 s timer.
        var leftMillis = System.currentTimeMillis()
        if ("mobile" == authType) {
            leftMillis -= TopGoApplication.lastSmsSendTime
        } else if ("email" == authType) {
            leftMillis -= TopGoApplication.lastEmailSendTime
        }
        // Cancelling the previous timer keeps two timers from writing into the same label.
        countDownTimer?.cancel()
        if (leftMillis > countdownMillis) {
            // A code is requested only when a channel is set, but the full-length timer starts
            // either way.
            if (authType != null) {
                viewModel.sendMfaCode("get_otp", authType!!)
            }
            countDownTimer = ResendTimer(binding.tvTimer, countdownMillis, 1000)
        } else {
            countDownTimer =
                ResendTimer(binding.tvTimer, countdownMillis - leftMillis, 1000)
        }
        countDownTimer?.start()
        // Keeps taps on the label from restarting the cycle until onFinish enables it again.
        binding.tvTimer.isEnabled = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A null result, or a failure with an empty error, falls through to the generic error
        // toast.
        viewModel.verifyMfaCodeResult.observe(this) {
            if (it != null && it.isSuccess && it.result != null) {
                dismiss()
            } else if (!TextUtils.isEmpty(it?.error)) {
                Logger2.showToast(it?.error, 0)
            } else {
                Logger2.showToast(getString(R.string.login_mfa_error), 0)
            }
        }
        // Success needs no action here; on failure the error text, which may be null, is shown.
        viewModel.mfaSendResult.observe(this) {
            if (it != null && it.isSuccess && it.result != null) {
            } else {
                Logger2.showToast(it?.error, Toast.LENGTH_SHORT)
            }
        }

        // Only "mobile" and "email" are kept, and secondType ends as the last kept entry that
        // differs from the current type. Example: types [email, mobile, totp] with type mobile
        // gives authTypes [email, mobile] and secondType email.
        this.authType = mfaType.type
        val types = mfaType.types
        types?.let {
            authTypes = ArrayList()
            for (s in it) {
                if ("mobile" == s || "email" == s) {
                    authTypes?.add(s)
                    if (s != mfaType.type) {
                        secondType = s
                    }
                }
            }
        }

        // Values the caller set before showing the dialog take precedence over the bean's.
        if (mobile.isNullOrEmpty()) {
            mobile = mfaType.mobile
        }
        if (email.isNullOrEmpty()) {
            email = mfaType.email
        }

        updateViews()

        // When an alternate exists, the two channels are swapped and updateViews runs again, which
        // restarts the timer and may send a code on the new channel.
        binding.btnNegative.setOnClickListener {
            if (secondType.isNullOrEmpty()) {
                dismiss()
            } else {
                val tempType = authType
                authType = secondType
                secondType = tempType
                updateViews()
            }
        }

        binding.tvTimer.setOnClickListener {
            // Shows the full window until the first tick replaces it: 45,000 ms gives "45s" and
            // 60,000 ms gives "1min00s"; a negative value gives an empty label.
            binding.tvTimer.text = when (val seconds = countdownMillis / 1000) {
                in 0..59 -> "${seconds}s"
                in 60..Long.MAX_VALUE -> "${seconds / 60}min${(seconds % 60).toString().padStart(2, '0')}s"
                else -> ""
            }
            binding.tvTimer.setTextColor(resources.getColor(R.color.text_content_gray))
            startTimer()
        }

        binding.ivClose.setOnClickListener {
            dismiss()
        }
        binding.btnPositive.setOnClickListener {
            submitCode()
        }
        // 通过TextWatcher在字符变化结束后检查长度
        binding.etCode.addTextChangedListener(object : TextWatcher {
            // Every edit that leaves six or more characters submits again, so extra typing past
            // six sends repeated checks.
            override fun afterTextChanged(s: Editable?) {
                if (binding.etCode.text.toString().length >= 6) {
                    submitCode()
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    fun submitCode() {
        // This keeps the live Editable; it is turned into a string only when the request is made.
        val password = binding.etCode.text
        if (TextUtils.isEmpty(password)) {
            Logger2.showToast(getString(R.string.login_mfa_input_hint), 0)
            return
        }
        // The button is enabled again only by the completion block passed to checkVerifyCode.
        binding.btnPositive.isEnabled = false
        authType?.let {
            viewModel.checkVerifyCode(
                "get_otp",
                password.toString(),
                it
            ) {
                binding.btnPositive.isEnabled = true
            }
        }

    }

    fun updateViews() {
        // The title follows the current channel, the negative button names the alternate channel
        // or shows the plain negative text, and the message includes the phone number or email
        // when one is known.
        val title = when (authType) {
            "mobile" -> TopGoApplication.getInstance().getString(R.string.otp_mfa_title_sms)
            "email" -> TopGoApplication.getInstance().getString(R.string.otp_mfa_title_email)
            else -> ""
        }
        val funcBtnText = when (secondType) {
            "mobile" -> TopGoApplication.getInstance().getString(R.string.account_mfa_sms)
            "email" -> TopGoApplication.getInstance().getString(R.string.account_mfa_email)
            else -> getString(R.string.alert_negative_btn)
        }
        val message = when (authType) {
            "mobile" -> if (mobile.isNullOrEmpty())
                getString(R.string.otp_mfa_msg_default) else getString(
                R.string.otp_mfa_msg,
                mobile
            )

            "email" -> if (email.isNullOrEmpty()) getString(R.string.otp_mfa_msg_default) else getString(
                R.string.otp_mfa_msg,
                email
            )

            else -> getString(R.string.otp_mfa_msg_default)
        }

        binding.tvTitle.text = title
        binding.btnNegative.text = funcBtnText
        binding.tvDesp.text = message

        // Every refresh, including a channel swap, goes through startTimer and so through its
        // resend decision.
        startTimer()
    }

    override fun onDestroyView() {
        // Cancelling and clearing the timer stops ticks from updating a label whose view has been
        // destroyed.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
    }

    companion object {
        const val DEFAULT_ID = 0
    }
}
