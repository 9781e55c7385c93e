/*
 * Verification-code input row with a get-code button that counts down between code requests.
 * startCountdown works out how much of the cooldown remains from the send times kept in
 * TopGoApplication and runs a one-second CodeCountdownTimer for it, while restartCountdown runs a
 * full cooldown. isCounting shares the countdown state between the timer, showGetCode and
 * setGetCodeEnabled, so outside enable calls cannot unlock the button mid-countdown. The timer is
 * cancelled on detach and recomputed from the stored mfaType on reattach.
 */
package com.bytedance.topgo.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.fragment.LoginMfaFragment
import com.mi.oa.R

import unnamed.Callback
import unnamed.CodeInputBinding
import unnamed.CodeInputClickListener

class CodeInputLayout(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    val binding: CodeInputBinding
    var mfaType: String? = null
    var countdownTimer: CodeCountdownTimer? = null
    /**
     * Full cooldown length in ms, set to 60000 by startCountdown for mobile and email;
     * restartCountdown reuses it.
     */
    var countdownMillis: Long = 0L
    var isCounting = false
    var codeClickListener: Callback<String>? = null

    init {
        val view = LayoutInflater.from(context).inflate(
            R.layout.layout_login_v2_code_input,
            this,
            false
        )
        addView(view)
        val etLoginCode = view.findViewById<EditText>(R.id.et_login_code)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.et_login_code)
            )
        val layoutRoot = view as ConstraintLayout
        val tvGetCode = view.findViewById<TextView>(R.id.tv_get_code)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.tv_get_code)
            )
        binding = CodeInputBinding(layoutRoot, etLoginCode, layoutRoot, tvGetCode)
        binding.tvGetCode.setOnClickListener(
            CodeInputClickListener(this)
        )
    }

    fun startCountdown(mfaType: String) {
        this.mfaType = mfaType
        // For mobile or email this becomes the ms elapsed since that code was sent, so a send
        // 45000 ms ago leaves 15000 ms to count; for any other type it stays the absolute current
        // time, which exceeds countdownMillis, so no timer starts.
        var startCountdownTime = System.currentTimeMillis()
        if ("mobile" == mfaType) {
            countdownMillis = 60000L
            binding.etLoginCode.hint = TopGoApplication.application.getString(
                R.string.login_account_input_hint,
                TopGoApplication.application.getString(R.string.account_mobile_sms)
            )
            startCountdownTime -= TopGoApplication.mobileCodeSentTime
        } else if ("email" == mfaType) {
            countdownMillis = 60000L
            binding.etLoginCode.hint = TopGoApplication.application.getString(
                R.string.login_account_input_hint,
                TopGoApplication.application.getString(R.string.login_v2_email_code)
            )
            startCountdownTime -= TopGoApplication.emailCodeSentTime
        }
        // The old timer is cancelled before any new one is created, so only one timer ever ticks
        // the button text.
        countdownTimer?.cancel()
        countdownTimer = null
        // A send older than countdownMillis starts no timer; an interrupted countdown is reset to
        // its finished state, otherwise the button is left untouched.
        if (startCountdownTime < countdownMillis) {
            // 存在上次倒计时倒计时剩余时间，优先显示
            val lastRemainingTime = countdownMillis - startCountdownTime
            binding.tvGetCode.isEnabled = false
            isCounting = true
            countdownTimer = CodeCountdownTimer(lastRemainingTime, 1000)
            countdownTimer?.start()
        } else if (isCounting) {
            showGetCode()
        }
    }

    /** The button's finished state. Clearing isCounting lets setGetCodeEnabled change the button again. */
    private fun showGetCode() {
        // The label is restored as well, because onTick has overwritten it with the countdown
        // text.
        binding.tvGetCode.setText(R.string.account_mobile_get_code)
        binding.tvGetCode.isEnabled = true
        isCounting = false
    }

    /**
     * Runs a full cooldown of countdownMillis, as left by the last startCountdown, and writes the
     * starting label at once rather than waiting for the first tick.
     */
    fun restartCountdown() {
        isCounting = true
        binding.tvGetCode.text = TopGoApplication.application.getString(
            R.string.login_v2_mfa_countdown,
            LoginMfaFragment.CountdownFormatter.formatCountdown(countdownMillis / 1000)
        )
        countdownTimer?.cancel()
        countdownTimer = null
        countdownTimer = CodeCountdownTimer(countdownMillis, 1000)
        countdownTimer?.start()
        binding.tvGetCode.isEnabled = false
    }

    fun getCode(): String? {
        return binding.etLoginCode.text?.toString()
    }

    /**
     * Resumes whatever cooldown remains, since detaching cancels the timer but leaves isCounting
     * set and the button disabled; if the cooldown ended meanwhile, startCountdown restores the
     * button.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val type = mfaType
        if (type != null) {
            startCountdown(type)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        countdownTimer?.cancel()
        countdownTimer = null
    }

    /**
     * 设置获取按钮是否可点击
     * 如果正在倒计时，则不设置
     * 如果未开始倒计时，则根据传入的enabled参数设置
     *
     * @param enabled 是否可点击
     */
    fun setGetCodeEnabled(enabled: Boolean) {
        if (isCounting == false) {
            binding.tvGetCode.isEnabled = enabled
        }
    }

    /**
     * 设置输入框的 hint（例如 "请输入验证码"）
     */
    fun setHint(hint: String) {
        binding.etLoginCode.hint = hint
    }

    /**
     * 设置验证码回调
     *
     * @param listener 回调函数
     */
    fun setOnCodeClickListener(listener: Callback<String>) {
        this.codeClickListener = listener
    }

    inner class CodeCountdownTimer(
        countdownTime: Long,
        countdownInterval: Long
    ) : CountDownTimer(countdownTime, countdownInterval) {
        /**
         * Seconds are truncated, so 14999 ms left shows as 14.
         */
        override fun onTick(leftTime: Long) {
            binding.tvGetCode.text = TopGoApplication.application.getString(
                R.string.login_v2_mfa_countdown,
                LoginMfaFragment.CountdownFormatter.formatCountdown(leftTime / 1000)
            )
        }

        override fun onFinish() {
            showGetCode()
        }
    }
}
