/*
 * Runs the LDAP variant of the account login screen on the same binding layout and tags the shared
 * LoginViewModel platform as ldap. onViewCreated registers lookup and user-info observers tied to
 * the view lifecycle. It also derives an LDAP display name for the hint, label and title, and
 * wires the click listeners. No login-setting observer is registered, so these texts are set once
 * from the settings present at view creation. A login click goes through the same privacy and
 * empty-input checks before calling viewModel.lookup.
 */
package com.bytedance.topgo.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.bytedance.topgo.viewmodel.LoginViewModel
import com.mi.oa.R
import unnamed.Callback
import unnamed.FragmentLoginAccountBinding
import unnamed.LdapLookupObserver
import unnamed.LoginAccountLdapBackListener
import unnamed.LoginAccountLdapUserObserver
import unnamed.Logger2

class LoginAccountLdapFragment : LoginBaseAccountFragment() {
    internal val tag = "LoginAccountLdapFragment"
    lateinit var binding: FragmentLoginAccountBinding
    val viewModel: LoginViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Assigns the lateinit binding that onViewCreated and LdapClickListener read.
        binding = FragmentLoginAccountBinding.inflate(LayoutInflater.from(activity))
        return binding.root
    }

    override fun onStop() {
        super.onStop()
        cleanUp()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.lookUp.observe(viewLifecycleOwner, LdapLookupObserver(this))
        viewModel.userInfo.observe(viewLifecycleOwner, LoginAccountLdapUserObserver(this))

        viewModel.mLoginPlatform = "ldap"
        with(binding) {
            btnLogin.setOnButtonClicked(LdapClickListener(DEFAULT_VALUE, this@LoginAccountLdapFragment))
            // Falls back to the login_auth_ldap resource when loginLdapName is null or empty.
            // Otherwise the name is read again from loginSetting, which is a separate property
            // from the mLoginSettingData used below.
            val ldapTokenName = viewModel.loginSetting?.loginLdapName.let {
                if (it.isNullOrEmpty()) {
                    getString(R.string.login_auth_ldap)
                } else {
                    viewModel.loginSetting?.loginLdapName
                }
            }
            // The LDAP name is first formatted into login_hint_ldap, and that result is then
            // formatted into the generic input hint.
            etLoginAccount.hint = getString(R.string.login_account_input_hint, getString(R.string.login_hint_ldap, ldapTokenName))
            tvLabel.text = getString(R.string.login_label_ldap, ldapTokenName)
            tvTitle.text = getString(R.string.login_title_ldap, ldapTokenName)
            // The back button is only offered when the corplink login is enabled
            viewModel.mLoginSettingData.value?.run {
                // Comparing with true treats a null enableCorplink as disabled. With no setting
                // value at all, the back button keeps its layout visibility and gets no listener.
                if (true == enableCorplink) {
                    toolbarRlBack.run {
                        visibility = View.VISIBLE
                        setOnClickListener(LoginAccountLdapBackListener(this@LoginAccountLdapFragment))
                    }
                }
            }
            // The change-corp entry is hidden while a server address is configured
            tvChangeCorp.run {
                visibility =
                    if (TextUtils.isEmpty("https://login.example:10443")) View.VISIBLE else View.GONE
            }
            tvChangeCorp.setOnClickListener(LdapClickListener(1, this@LoginAccountLdapFragment))
            // The index and checked state are stored in the current agreement bean. The update is
            // skipped when the bean or the item is missing.
            layoutPrivacy.setOnCbClickListener(object : Callback<Pair<Int, Boolean>> {
                override fun onCallback(t: Pair<Int, Boolean>) {
                    agreementViewModel.mCurrentAgreementBean?.run {
                        safeGetAgreementItem(t.first)?.isAgreed = t.second
                    }
                }
            })
            agreementViewModel.mCurrentAgreementBean?.run {
                layoutPrivacy.bindAgreement(this)
            }
        }
    }

    /**
     * The action codes differ from the plain account screen: DEFAULT_VALUE attempts a login, 1
     * opens the change-corp dialog, and anything else throws. host is cast to
     * LoginAccountLdapFragment on each click.
     */
    private class LdapClickListener(private val action: Int, private val host: Any) :
        View.OnClickListener {
        override fun onClick(view: View) {
            val loginAccountFragment = host as LoginAccountLdapFragment
            when (action) {
                DEFAULT_VALUE -> {
                    if (!loginAccountFragment.binding.layoutPrivacy.isRequiredAgreed()) {
                        loginAccountFragment.showPrivacyDialog(loginAccountFragment.binding.layoutPrivacy)
                    } else {
                        val account = loginAccountFragment.binding.etLoginAccount.text.toString()
                        // Text made only of whitespace passes this check. An empty field only
                        // shows a toast and leaves the button idle.
                        if (!TextUtils.isEmpty(account)) {
                            // Loading starts before the lookup, and the account is saved to the
                            // view model after the lookup call.
                            loginAccountFragment.binding.btnLogin.startLoading()
                            loginAccountFragment.viewModel.lookup(account, false)
                            loginAccountFragment.viewModel.account = account
                        } else {
                            Logger2.showToast(R.string.login_account_input_empty)
                        }
                    }
                }
                1 -> {
                    loginAccountFragment.showChangeCorpDialog()
                }
                else -> {
                    throw NullPointerException()
                }
            }
        }
    }

    companion object {
        private const val DEFAULT_VALUE = 0
    }
}
