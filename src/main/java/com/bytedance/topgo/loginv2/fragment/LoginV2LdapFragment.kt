/*
 * Shows the LDAP account-and-password login form and submits it through the LoginV2ViewModel
 * scoped to the activity. onCreateView builds LoginFormBinding by hand, and onViewCreated then
 * marks the platform as "ldap", labels the form with the configured LDAP name and wires the submit
 * button. Failures reach LdapErrorLambda, passed with each request, and results reach
 * mLoginV2Result's observer.
 */
package com.bytedance.topgo.loginv2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.createViewModelLazy
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.loginv2.viewmodel.LoginV2ViewModel
import com.bytedance.topgo.view.ClearIconEditText
import com.bytedance.topgo.view.LoadingButton
import com.bytedance.topgo.view.PasswordEditText
import com.mi.oa.R
import unnamed.ActivityViewModelFactory
import unnamed.LdapErrorLambda
import unnamed.LdapResultObserver
import unnamed.LoginFormBinding
import unnamed.Logger2

class LoginV2LdapFragment : LoginV2BaseFragment() {

    /**
     * The view model is scoped to the activity, so changes such as mLoginPlatform are seen by
     * every holder of that instance.
     */
    private val mViewModel: LoginV2ViewModel by createViewModelLazy(
        LoginV2ViewModel::class,
        { requireActivity().viewModelStore },
        { ActivityViewModelFactory(activity as AppCompatActivity) }
    )
    lateinit var binding: LoginFormBinding

    fun getViewModel() = mViewModel


    override fun onDestroyHook() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var rootView = LayoutInflater.from(activity)
            .inflate(R.layout.fragment_login_v2_ldap, null, false)
        // 布局中缺少必需的控件时抛出异常
        fun <T : View> findRequiredView(id: Int): T = rootView.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
        // Arguments are passed by position, so their order must match LoginFormBinding's
        // constructor.
        binding = LoginFormBinding(
            rootView as ConstraintLayout,
            findRequiredView<ClearIconEditText>(R.id.et_ldap_login_account),
            findRequiredView<LoadingButton>(R.id.login_btn_next),
            findRequiredView<PasswordEditText>(R.id.password_input_ldap),
            findRequiredView<TextView>(R.id.tv_ldap_name),
        )

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Writes into the shared view model, so the platform stays "ldap" for other screens until
        // something else overwrites it.
        getViewModel().mLoginPlatform = "ldap"

        // Plain let, not ?.let, so it can be null. isNullOrEmpty sends both null and "" to the
        // login_auth_ldap string; otherwise the setting is read again.
        val ldapName =
            getViewModel().mLoginSettingData.value?.loginLdapName.let {
                if (it.isNullOrEmpty()) {
                    TopGoApplication.getInstance().getString(R.string.login_auth_ldap)
                } else {
                    getViewModel().mLoginSettingData.value?.loginLdapName
                }
            }
        Logger2.logInfo("LoginV2LdapFragment", "ldapName=$ldapName")
        binding.tvLdapName.text = ldapName
        // The hints are nested: ldapName fills login_hint_ldap, and that result fills
        // login_account_input_hint.
        binding.clearableInput.hint = getString(
            R.string.login_account_input_hint,
            getString(R.string.login_hint_ldap, ldapName)
        )
        // LDAP账号密码登录
        binding.submitButton.setOnButtonClicked {
            val account = binding.clearableInput.text.toString()
            // The account is checked first, then the password, and neither is trimmed, so
            // whitespace alone counts as input. Only when both pass does the button start loading
            // and loginByPwd run with "feilian" and "ldap".
            if (account.isNotEmpty()) {
                val password = binding.passwordInput.text.toString()
                if (password.isEmpty()) {
                    Logger2.showToast(R.string.login_error_password_empty)
                } else {
                    binding.submitButton.startLoading()
                    getViewModel().loginByPwd("feilian", "ldap", account, password, LdapErrorLambda(this))
                }
            } else {
                Logger2.showToast(R.string.login_account_input_empty)
            }
        }
        // Login results are shown through LdapResultObserver, with the fragment's view as lifecycle
        // owner.
        getViewModel().mLoginV2Result.observe(viewLifecycleOwner, LdapResultObserver(this))
    }
}
