/*
 * Lets the user enter an account name for radius login and start a lookup through the
 * LoginViewModel shared with the host activity. onViewCreated registers the lookUp and userInfo
 * observers on the view lifecycle, sets the platform to "radius", fills the labels, and wires the
 * login button, the change-corp text, the optional back button and the privacy checkbox group.
 * Both clickable texts share one ClickListener class, told apart by an integer type. A login click
 * first requires the privacy agreements, then needs a non-empty account before it starts the
 * lookup.
 */
package com.bytedance.topgo.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.bytedance.topgo.bean.LoginSettingBean
import com.bytedance.topgo.viewmodel.LoginViewModel
import com.mi.oa.R
import unnamed.Logger2
import unnamed.Callback
import unnamed.CorplinkBackListener
import unnamed.LookUpObserver
import unnamed.RadiusLoginBinding
import unnamed.UserInfoObserver

class LoginAccountRadiusFragment : LoginBaseAccountFragment() {
    internal val tag = "LoginAccountRadiusFragment"
    /**
     * activityViewModels scopes this to the host activity, so lookup results, userInfo and the
     * stored account are shared with other fragments of that activity.
     */
    val viewModel: LoginViewModel by activityViewModels()
    lateinit var binding: RadiusLoginBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates with the activity's inflater and no parent; binding is lateinit, so touching it
        // before onCreateView throws.
        binding = RadiusLoginBinding.inflate(LayoutInflater.from(activity))
        return binding.root
    }

    override fun onDestroyHook() {
    }

    override fun onStop() {
        super.onStop()
        dismissProgressDialog()
    }

    /**
     * Type 1 opens the change-corp dialog and type 0 runs the login flow; any other type throws.
     */
    private class ClickListener(
        private val type: Int,
        private val fragment: LoginAccountRadiusFragment
    ) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            when (type) {
                1 -> {
                    fragment.showChangeCorpDialog()
                }
                0 -> {
                    // If the required agreements are not all checked, the dialog is shown and no
                    // lookup happens on this click.
                    if (!fragment.binding.layoutPrivacy.isRequiredAgreed()) {
                        fragment.showPrivacyDialog(fragment.binding.layoutPrivacy)
                    } else {
                        val accountName = fragment.binding.etLoginAccount.text.toString()
                        // An empty field only shows a toast and leaves the button out of its
                        // loading state.
                        if (!TextUtils.isEmpty(accountName)) {
                            fragment.binding.loginButton.startLoading()
                            fragment.viewModel.lookup(accountName, false)
                            fragment.viewModel.account = accountName
                        } else {
                            Logger2.showToast(R.string.login_account_input_empty)
                        }
                    }
                }
                else -> throw NullPointerException()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are tied to the view lifecycle, so they stop delivering once the view is
        // destroyed.
        viewModel.lookUp.observe(viewLifecycleOwner, LookUpObserver(this))
        viewModel.userInfo.observe(viewLifecycleOwner, UserInfoObserver(this))
        // The view model is shared, so the platform is set here each time this screen's view is
        // created.
        viewModel.mLoginPlatform = "radius"
        binding.loginButton.setOnButtonClicked(ClickListener(0, this))
        // The hint format receives the guest-account label, which is also used as the field label
        // below.
        binding.etLoginAccount.hint = getString(com.mi.oa.R.string.login_account_input_hint,
            getString(com.mi.oa.R.string.wifi_guest_account))
        binding.tvLabel.text = getString(com.mi.oa.R.string.wifi_guest_account)
        binding.tvTitle.text = getString(com.mi.oa.R.string.login_title_ldap,
            getString(com.mi.oa.R.string.login_auth_radius))
        // The settings are read once, not observed: if they are still null here, the back button
        // stays hidden.
        val loginSetting: LoginSettingBean? = viewModel.mLoginSettingData.value
        if (loginSetting?.enableCorplink == true) {
            binding.toolbarRlBack.visibility = View.VISIBLE
            binding.toolbarRlBack.setOnClickListener(CorplinkBackListener(this@LoginAccountRadiusFragment))
        }

        binding.tvChangeCorp.visibility = if (TextUtils.isEmpty("https://oa.example:10443")) View.VISIBLE else View.GONE
        binding.tvChangeCorp.setOnClickListener(ClickListener(1, this))

        // Each checkbox change arrives as (item index, checked) and is written into the current
        // agreement bean; if the bean or the indexed item is null, the change is dropped.
        binding.layoutPrivacy.setOnCbClickListener(object : Callback<Pair<Int, Boolean>> {
            override fun onCallback(arg: Pair<Int, Boolean>) {
                (arg as Pair<Int, Boolean>).let {
                    agreementViewModel.mCurrentAgreementBean?.safeGetAgreementItem(it.first)?.isAgreed = it.second
                }
            }
        })
        // With no current agreement bean, the privacy layout is left unbound.
        agreementViewModel.mCurrentAgreementBean?.let {
            binding.layoutPrivacy.bindAgreement(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
