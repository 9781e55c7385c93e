/*
 * Runs the account-entry login screen. onCreateView inflates the binding, and onViewCreated
 * registers three observers on the activity-scoped LoginViewModel, sets the view model's platform
 * tag and wires the click listeners. updateLoginLabels rebuilds the hint, label and title from the
 * login setting data. A login click first checks the privacy agreements, then passes the typed
 * account to viewModel.lookup. The privacy checkbox callback stores agreement state in the
 * agreement view model's current bean, which layoutPrivacy is bound to. Because binding is
 * lateinit, nothing that touches it may run before onCreateView.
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
import java.util.Locale
import unnamed.Callback
import unnamed.FragmentLoginAccountBinding
import unnamed.LoginAccountLookupObserver
import unnamed.LoginAccountObserver
import unnamed.LoginAccountSignObserver
import unnamed.Logger2

class LoginAccountFragment : LoginBaseAccountFragment() {
    internal val tag = "LoginAccountFragment"
    lateinit var binding: FragmentLoginAccountBinding
    /**
     * Scoped to the activity, so this fragment shares one LoginViewModel instance with other
     * fragments of that activity that use activityViewModels.
     */
    val viewModel: LoginViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with the activity's inflater and no parent. Assigning the lateinit binding here
        // is what lets onViewCreated and the click listeners use it.
        binding = FragmentLoginAccountBinding.inflate(LayoutInflater.from(activity))
        return binding.root
    }

    override fun onStop() {
        super.onStop()
        // The base class cleanUp runs on every stop, not only when the fragment is destroyed.
        cleanUp()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The observers are tied to viewLifecycleOwner, so they are removed when the view is
        // destroyed and a recreated view does not register duplicates.
        viewModel.lookUp.observe(viewLifecycleOwner, LoginAccountLookupObserver(this))
        viewModel.userInfo.observe(viewLifecycleOwner, LoginAccountSignObserver(this))
        viewModel.mLoginSettingData.observe(viewLifecycleOwner, LoginAccountObserver(this))

        viewModel.mLoginPlatform = "feilian"
        with(binding) {
            toolbarRlBack.run {
                visibility = View.VISIBLE
                setOnClickListener(AccountClickListener(DEFAULT_VALUE, this@LoginAccountFragment))
            }
            btnLogin.setOnButtonClicked(AccountClickListener(1, this@LoginAccountFragment))
            etLoginAccount.hint = getString(R.string.login_account_input_hint, "")
            // If setting data already exists, the labels are filled in at once. Otherwise the hint
            // set just above, formatted with an empty label, stays in place.
            viewModel.mLoginSettingData.value?.run {
                updateLoginLabels()
            }
            // The change-corp entry is hidden while a server address is configured
            tvChangeCorp.run {
                visibility =
                    if (TextUtils.isEmpty("https://login.example:10443")) View.VISIBLE else View.GONE
            }
            tvChangeCorp.setOnClickListener(AccountClickListener(2, this@LoginAccountFragment))
            // The pair carries an agreement index and its new checked state. The state is written
            // only when a current agreement bean exists and safeGetAgreementItem returns an item
            // for that index.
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
     * Appends one localized name plus '/' for each recognised entry in loginAccount, in list
     * order, skipping unknown entries, then strips the final '/'. For entries [email, userid] with
     * an empty loginUserIdName, this gives the email string, '/' and the userid resource string. A
     * null setting value or a null loginAccount gives an empty label.
     */
    fun updateLoginLabels() {
        val loginLabels = viewModel.mLoginSettingData.value?.run {
            var labels = StringBuilder()
            loginAccount?.forEach {
                when (it) {
                    "email" ->
                        labels.append(getString(R.string.login_account_email)).append('/')
                    "mobile" ->
                        labels.append(getString(R.string.login_account_phone)).append('/')
                    "userid" -> labels.append(
                        if (TextUtils.isEmpty(viewModel.mLoginSettingData.value?.loginUserIdName))
                            getString(
                                R.string.login_auth_userid
                            ) else viewModel.mLoginSettingData.value?.loginUserIdName
                    ).append('/')
                    else -> {}
                }
            }
            labels.toString().removeSuffix("/")
        } ?: ""

        binding.etLoginAccount.hint = getString(R.string.login_account_input_hint, loginLabels)
        // Only the first character is uppercased, using the default locale, so "email/phone"
        // becomes "Email/phone". A label of length one is left unchanged, even if lowercase.
        val biggerTitle = if (loginLabels.length > 1) {
            loginLabels.substring(0, 1).uppercase(Locale.getDefault()) + loginLabels.substring(
                1,
                loginLabels.length
            )
        } else {
            loginLabels
        }
        binding.tvLabel.run {
            text = biggerTitle
        }
        binding.tvTitle.text = getString(R.string.login_title_welcome)
    }

    /**
     * host is typed Any and cast back on each click, so the listener must only be built with a
     * LoginAccountFragment. DEFAULT_VALUE pops the back stack, 1 attempts a login, 2 opens the
     * change-corp dialog, and any other code throws.
     */
    private class AccountClickListener(private val action: Int, private val host: Any) :
        View.OnClickListener {
        override fun onClick(v: View) {
            val loginAccountFragment = host as LoginAccountFragment
            when (action) {
                DEFAULT_VALUE -> loginAccountFragment.findNavController().popBackStack()
                1 -> {
                    // While a required agreement is unchecked, only the privacy dialog is shown
                    // and no lookup starts.
                    if (!loginAccountFragment.binding.layoutPrivacy.isRequiredAgreed()) {
                        loginAccountFragment.showPrivacyDialog(loginAccountFragment.binding.layoutPrivacy)
                    } else {
                        val account = loginAccountFragment.binding.etLoginAccount.text.toString()
                        // TextUtils.isEmpty only rejects a zero-length string, so input made only
                        // of whitespace still triggers a lookup.
                        if (!TextUtils.isEmpty(account)) {
                            // The button enters its loading state before the lookup, and the
                            // account is stored on the view model only after lookup has been
                            // called.
                            loginAccountFragment.binding.btnLogin.startLoading()
                            loginAccountFragment.viewModel.lookup(account, false)
                            loginAccountFragment.viewModel.account = account
                        } else {
                            Logger2.showToast(R.string.login_account_input_empty)
                        }
                    }
                }
                2 -> {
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
