/*
 * Shows a RADIUS account-and-password login form and sends valid input to the shared login view
 * model. onCreateView binds four required views into mBinding. onViewCreated marks the view
 * model's platform as "radius", sets the title and hint, wires the button to submitLogin and
 * attaches RadiusLoginResultObserver to mLoginV2Result. submitLogin checks the fields, records
 * lastAccount, starts the button's loading state and calls loginByPwd with a
 * LoginV2RadiusErrorHandler. Both the observer and the error handler receive this fragment, whose
 * mBinding and lastAccount are public.
 */
package com.bytedance.topgo.loginv2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels

import com.bytedance.topgo.loginv2.viewmodel.LoginV2ViewModel
import com.bytedance.topgo.view.ClearIconEditText
import com.bytedance.topgo.view.LoadingButton
import com.bytedance.topgo.view.PasswordEditText
import com.mi.oa.R

import unnamed.ActivityViewModelFactory
import unnamed.Logger2
import unnamed.LoginV2RadiusErrorHandler
import unnamed.RadiusBinding
import unnamed.RadiusLoginResultObserver

class LoginV2RadiusFragment : LoginV2BaseFragment() {
    private val TAG = "LoginV2RadiusFragment"
    lateinit var mBinding: RadiusBinding

    /**
     * Set only when a request is actually sent, so it holds the account of the latest request; it
     * stays empty until the first one.
     */
    var lastAccount = ""

    /**
     * Shared with the activity's other login fragments, so state set here, such as mLoginPlatform,
     * is visible to them.
     */
    private val viewModel: LoginV2ViewModel by activityViewModels {
        ActivityViewModelFactory(activity as AppCompatActivity)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = LayoutInflater.from(activity).inflate(R.layout.fragment_login_v2_radius, null, false)
        // Bind every required child view; the first missing one is reported by its resource name
        var missingId = R.id.et_radius_login_account
        val etRadiusLoginAccount = view.findViewById<ClearIconEditText>(R.id.et_radius_login_account)
        if (etRadiusLoginAccount != null) {
            missingId = R.id.login_btn_next
            val loginBtnNext = view.findViewById<LoadingButton>(R.id.login_btn_next)
            if (loginBtnNext != null) {
                missingId = R.id.password_input_radius
                val passwordInputRadius = view.findViewById<PasswordEditText>(R.id.password_input_radius)
                if (passwordInputRadius != null) {
                    missingId = R.id.tv_title
                    val tvTitle = view.findViewById<TextView>(R.id.tv_title)
                    if (tvTitle != null) {
                        mBinding = RadiusBinding(
                            view as ConstraintLayout, etRadiusLoginAccount, loginBtnNext, passwordInputRadius, tvTitle
                        )
                        return mBinding.root
                    }
                }
            }
        }
        // For example, if tv_title is missing, the three earlier lookups passed and missingId
        // names tv_title.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger2.logInfo(TAG, "onViewCreated")

        // This runs each time the view is created, so returning to this screen sets the platform
        // back to "radius".
        viewModel.mLoginPlatform = "radius"
        mBinding.tvTitle.text = getString(R.string.login_title_ldap, getString(R.string.login_auth_radius))
        mBinding.etRadiusLoginAccount.hint = getString(R.string.login_account_input_hint, getString(R.string.wifi_guest_account))
        mBinding.loginBtnNext.setOnButtonClicked {
            submitLogin()
        }
        // The observer is bound to the view lifecycle and detaches when the view is destroyed.
        viewModel.mLoginV2Result.observe(viewLifecycleOwner, RadiusLoginResultObserver(this))

    }

    /**
     * The account is checked first. With both fields empty, only the account toast shows and the
     * password is never read.
     */
    fun submitLogin() {
        val account = mBinding.etRadiusLoginAccount.text.toString()
        if (account.isNotEmpty()) {
            val password = mBinding.passwordInputRadius.text.toString()
            if (password.isEmpty()) {
                Logger2.showToast(R.string.login_error_password_empty)
            } else {
                // This is set before the request so that the observer and error handler see the
                // account that was submitted.
                lastAccount = account
                mBinding.loginBtnNext.startLoading()
                viewModel.loginByPwd("feilian", "radius", account, password, LoginV2RadiusErrorHandler(this))
            }
        } else {
            Logger2.showToast(R.string.login_account_input_empty)
        }
    }

    override fun onDestroyHook() {}

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
