/*
 * Shows a password-change form whose rules come from the fragment arguments and sends the change
 * through an activity-shared AccountViewModel. onCreate reads the minimum length and rule flags
 * and registers the result observer. onViewCreated decides from the cached server version whether
 * the old password field is shown, builds one help sentence from the rules, and wires the next
 * button. That handler checks the inputs in a fixed order, shows the first failing message as a
 * toast, and only on full success starts the loading state and calls changePassword.
 */
package com.bytedance.topgo.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.bytedance.topgo.bean.TenantConfigBean
import com.bytedance.topgo.viewmodel.AccountViewModel
import com.mi.oa.R
import unnamed.ActivityViewModelFactory
import unnamed.CacheManager
import unnamed.FragmentAccountPwdBinding
import unnamed.Logger2
import unnamed.NavigateBackListener
import unnamed.PasswordChangeObserver
import java.util.regex.Pattern

class AccountPasswordChangeFragment : Fragment() {

    companion object {
        private const val PASSWORD_LENGTH = "password_length"
        private const val PASSWORD_RULE = "password_rule"

        /**
         * Each pattern is a lookahead used with find(), so it matches when at least one character
         * of its class appears anywhere, e.g. "abc1" passes REGEX_DIGITS.
         */
        private const val REGEX_UPPERCASE = "(?=.*[A-Z])"
        private const val REGEX_LOWERCASE = "(?=.*[a-z])"
        private const val REGEX_DIGITS = "(?=.*[0-9])"
        private const val REGEX_SPECIAL = "(?=.*[`!@#\$%^&*_\\-+=|{}()\\[\\]:;'\"<>?\\\\.,])"
    }

    /**
     * 需要获取的数据字段（由上一个页面传递而来）（密码长度、密码规则）
     */
    private var passwordLength = 0
    /**
     * Null when the argument is missing, in which case only the length rule is shown and checked.
     */
    private var passwordRule: TenantConfigBean.PasswordRule? = null

    lateinit var binding: FragmentAccountPwdBinding
    private lateinit var passwordHelpText : String

    private val requireBinding get() = binding
    // The activity's model keeps the last page's result; this page acts only on its own request.
    var changeSent = false
    /**
     * Shared with the host activity and its other fragments; the factory casts the activity, so
     * the host must be an AppCompatActivity.
     */
    private val viewModelLazy = activityViewModels<AccountViewModel> {
        ActivityViewModelFactory(activity as AppCompatActivity)
    }
    private val viewModel get() = viewModelLazy.value

    // 密码验证规则是否通过
    private fun matchesPattern(regex: String, input: String): Boolean {
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(input)
        return matcher.find()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate against the fragment's own lifecycle, so it is added once per
        // fragment instance rather than once per view.
        viewModel.passwordChangeResult.observe(this, PasswordChangeObserver(this@AccountPasswordChangeFragment))

        arguments?.apply {
            // getInt returns 0 when the key is absent, which makes the length check accept any
            // non-empty password.
            passwordLength = getInt(PASSWORD_LENGTH)
            passwordRule = getSerializable(PASSWORD_RULE) as TenantConfigBean.PasswordRule?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAccountPwdBinding.bind(LayoutInflater.from(activity).inflate(R.layout.fragment_account_pwd, null, false))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = requireBinding
        binding.toolbar.backButton.setOnClickListener(NavigateBackListener(this))

        // A missing version falls back to -1, which is below 21020, so the old password field is
        // shown. For 21019 the old field is visible and the title and label are hidden; for 21020
        // it is the reverse.
        val serverVersion = CacheManager.getInstance().attributes["server_version"] ?: -1
        // 服务端版本低于 21020 时需要输入旧密码
        val needOldPassword = (serverVersion as Int) < 21020
        binding.oldPasswordInput.visibility = if (needOldPassword) View.VISIBLE else View.GONE
        binding.tvLoginPasswordTitle1.visibility = if (needOldPassword) View.GONE else View.VISIBLE
        binding.tvLabel.visibility = if (needOldPassword) View.GONE else View.VISIBLE

        // With length 8 and a rule of upper, lower and digits, the text is the length clause, the
        // case clause, the joiner, the digit clause and the joiner. The trailing joiner is then
        // trimmed below.
        val builder = StringBuilder()
        builder.append(
            getString(
                R.string.account_pwd_rule_length,
                passwordLength
            )
        )
        val and = getString(R.string.account_pwd_rule_and)
        passwordRule?.let {
            if (it.upper && it.lower) {
                builder.append(getString(R.string.account_pwd_rule_case))
                builder.append(and)
            } else if (it.upper) {
                builder.append(getString(R.string.account_pwd_rule_upper))
                builder.append(and)
            } else if (it.lower) {
                builder.append(getString(R.string.account_pwd_rule_lower))
                builder.append(and)
            }
            if (it.digits) {
                builder.append(getString(R.string.account_pwd_rule_digit))
                builder.append(and)
            }
            if (it.specials) {
                builder.append(getString(R.string.account_pwd_rule_special))
                builder.append(and)
            }
        }
        // 去掉最后一个 、 或者 , 符号
        val lastChar = builder[builder.length - 1]
        // The trim applies only when the last character is a comma or an ideographic comma; any
        // other ending is kept as is.
        if (lastChar == ',' || lastChar == '\u3001') {
            builder.deleteCharAt(builder.length - 1)
        }
        passwordHelpText = builder.toString()
        binding.tvPwdRule.text = passwordHelpText

        requireBinding.nextButton.setOnButtonClicked({
            Logger2.logTrace("AccountPasswordChangeFragment")
            var canChange = false
            val parent = this@AccountPasswordChangeFragment
            val binding = parent.requireBinding
            val newPwd = binding.newPasswordInput.text
            val repPwd = binding.repPasswordInput.text
            var oldPwd : String? = null
            // The checks run in order and only the first failure is reported. The old-password
            // text is read into oldPwd only when that field is visible, because && short-circuits;
            // otherwise oldPwd stays null.
            if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(repPwd)) {
                Logger2.showToast(R.string.account_pwd_error_empty)
            } else if (binding.oldPasswordInput.visibility == View.VISIBLE && TextUtils.isEmpty(
                    binding.oldPasswordInput.text.also { oldPwd = it }
                )
            ) {
                Logger2.showToast(R.string.account_pwd_error_empty)
            } else if (newPwd.length < parent.passwordLength) {
                // A password that is too short shows the whole rule text rather than a length-only
                // message.
                Logger2.showToast(parent.passwordHelpText, Toast.LENGTH_SHORT)
            } else {
                // 判断密码是否合法
                var isPasswordValid = true
                // All four flags are checked before deciding, so one toast covers every missing
                // character class.
                parent.passwordRule?.let {
                    if (it.upper && !parent.matchesPattern(REGEX_UPPERCASE, newPwd)) {
                        isPasswordValid = false
                    }
                    if (it.lower && !parent.matchesPattern(REGEX_LOWERCASE, newPwd)) {
                        isPasswordValid = false
                    }
                    if (it.digits && !parent.matchesPattern(REGEX_DIGITS, newPwd)) {
                        isPasswordValid = false
                    }
                    if (it.specials && !parent.matchesPattern(REGEX_SPECIAL, newPwd)) {
                        isPasswordValid = false
                    }
                }
                if (!isPasswordValid) {
                    Logger2.showToast(parent.passwordHelpText, Toast.LENGTH_SHORT)
                } else if (newPwd == oldPwd) {
                    Logger2.showToast(R.string.account_pwd_error_same)
                } else if (newPwd != repPwd) {
                    Logger2.showToast(R.string.account_pwd_error_notSame)
                } else {
                    canChange = true
                }
            }
            if (canChange) {
                // These values are read again from the fields; the old value is taken even when
                // its field is hidden.
                val finalNewPwd = parent.requireBinding.newPasswordInput.text
                val finalOldPwd = parent.requireBinding.oldPasswordInput.text
                parent.requireBinding.nextButton.startLoading()
                // Set before the request is made, so this page's own request is already marked
                // when a result arrives.
                parent.changeSent = true
                parent.viewModel.changePassword(finalOldPwd, finalNewPwd)
            }
        })
    }

    /**
     * Only defers to the base class; binding keeps its last view after this.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
