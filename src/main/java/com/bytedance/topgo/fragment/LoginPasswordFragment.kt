/*
 * Password screen for the regular login, where the entered password goes to viewModel.login.
 * PasswordFragmentClickListener handles the back button (type 0), the fallback forget-password
 * link (type 1) and the login button (type 2). onCreate reads the "auth" argument list and
 * onCreateView builds the binding. onViewCreated registers observers on the activity-scoped
 * LoginViewModel, fills up to two alternative auth-type links and decides whether the
 * forget-password link appears. navigateToMfa passes a token, auth list and forget flag on to the
 * MFA screen.
 */
package com.bytedance.topgo.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bytedance.topgo.viewmodel.LoginViewModel
import com.mi.oa.R
import unnamed.ForgetPasswordClickListener
import unnamed.LoginPasswordAuthObserver
import unnamed.LoginPasswordBinding
import unnamed.LoginPasswordPwdRuleObserver
import unnamed.LoginResultObserver
import unnamed.PasswordAuthTypeClickListener
import unnamed.PasswordUserInfoObserver

class LoginPasswordFragment : LoginBaseAccountFragment() {

    /**
     * Assigned in onCreateView and read by PasswordFragmentClickListener when the login button is
     * clicked.
     */
    lateinit var binding: LoginPasswordBinding
    val viewModel: LoginViewModel by activityViewModels()

    /**
     * Argument list under "auth", null if absent; besides feeding the auth links, it also controls
     * whether the forget-password link is offered.
     */
    var authTypes: ArrayList<String>? = null
    var firstAuthType: String? = null
    var secondAuthType: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            authTypes = it.getStringArrayList("auth")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LoginPasswordBinding.inflate(LayoutInflater.from(activity))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.titleBar.btnBack.setOnClickListener(PasswordFragmentClickListener(0, this))

        viewModel.loginResult.observe(viewLifecycleOwner, LoginResultObserver(this))
        viewModel.userInfo.observe(viewLifecycleOwner, PasswordUserInfoObserver(this))
        viewModel.forgetLookUp.observe(viewLifecycleOwner, LoginPasswordAuthObserver(this))
        // Unlike the radius screen, tenantConfig is observed here as well.
        viewModel.tenantConfig.observe(viewLifecycleOwner, LoginPasswordPwdRuleObserver(this))

        // Only the first two entries of the returned list become links: one entry fills tvAuth1
        // only, and none leaves both links as inflated.
        val authTypes = viewModel.getAuthTypeExcludeOne("password",
                    "init_password", null, this.authTypes)
        if (authTypes.size > INITIAL_INDEX){
            firstAuthType = authTypes[INITIAL_INDEX]
            binding.tvAuth1.text = viewModel.getAuthString(firstAuthType)
            binding.tvAuth1.setOnClickListener(PasswordAuthTypeClickListener(INITIAL_INDEX, this))
        }
        if (authTypes.size > INITIAL_INDEX + 1){
            secondAuthType = authTypes[INITIAL_INDEX + 1]
            binding.tvAuth2.text = viewModel.getAuthString(secondAuthType)
            binding.tvAuth2.setOnClickListener(PasswordAuthTypeClickListener(INITIAL_INDEX + 1, this))
        }
        // The forget link is considered only when the argument list is non-null and non-empty;
        // otherwise tvForget keeps its layout visibility.
        if (this.authTypes != null && this.authTypes!!.isNotEmpty()){
            // init password -> hide   ||  ldap --> hide
            if (!this.authTypes!!.contains("init_password") && "ldap" != viewModel.mLoginPlatform) {
                // There are three outcomes. A forgetPassword config with enable true shows the
                // link with ForgetPasswordClickListener, and a config with enable false leaves the
                // link as inflated. No config, including a null loginSetting, shows the link with
                // the type 1 fallback; for example, arguments ["password"] with a platform other
                // than "ldap" and a null loginSetting give the fallback.
                if (viewModel.loginSetting?.forgetPassword != null) {
                    val forgetPassword = viewModel.loginSetting?.forgetPassword
                    if (forgetPassword != null && forgetPassword.enable) {
                        binding.tvForget.visibility = View.VISIBLE
                        binding.tvForget.setOnClickListener(
                            ForgetPasswordClickListener(this, forgetPassword)
                        )
                    }
                } else {
                    // No forget-password configuration: fall back to the default handling
                    binding.tvForget.visibility = View.VISIBLE
                    binding.tvForget.setOnClickListener(PasswordFragmentClickListener(1, this))
                }
            }
        }
        binding.tvLoginPasswordTitle.text = getString(R.string.login_password_title2, viewModel.account)

        binding.btnLogin.setOnButtonClicked(PasswordFragmentClickListener(2, this))
        // needMfa picks login_btn_next, otherwise login_mfa_btn_login.
        binding.btnLogin.setText(getString(if (viewModel.needMfa) R.string.login_btn_next else R.string.login_mfa_btn_login))
    }

    fun navigateToMfa(mfaToken: String?, isShowForgetMfa: Boolean, authsList: ArrayList<String>?) {
        // Nothing happens for a null or empty token; "auth" is only added when authsList is
        // non-null.
        if (!TextUtils.isEmpty(mfaToken)) {
            val bundle = Bundle()
            bundle.putString("mfa", mfaToken)
            authsList?.let {
                bundle.putStringArrayList("auth", authsList)
            }
            bundle.putBoolean("forget_password", isShowForgetMfa)
            findNavController().navigate(R.id.action_passwordFragment_to_mfaFragment, bundle)
        }
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
