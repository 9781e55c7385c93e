/*
 * Single click listener whose type picks the action for LoginPasswordFragment: 0 pops the back
 * stack, 1 handles the fallback forget-password link and 2 validates and submits the password.
 * owner is cast to LoginPasswordFragment in every handled branch, so any other owner throws
 * ClassCastException.
 */
package com.bytedance.topgo.fragment

import android.text.TextUtils
import android.view.View
import androidx.navigation.fragment.findNavController
import com.mi.oa.R
import unnamed.Logger2

class PasswordFragmentClickListener(val type : Int, private val owner: Any) : View.OnClickListener{
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                (owner as LoginPasswordFragment).findNavController().popBackStack()
            }
            // With loginSetting null nothing happens. When forgetPasswordEnable is false, a toast
            // shows forgetPasswordHint, or login_password_forget_help if the hint is empty. When
            // it is true, lookup starts for the current account.
            1 -> {
                // Shows the configured hint, or starts the password lookup when enabled
                val loginPasswordFragment = owner as LoginPasswordFragment
                if (loginPasswordFragment.viewModel.loginSetting != null) {
                    if (!loginPasswordFragment.viewModel.loginSetting.forgetPasswordEnable) {
                        Logger2.showToast(
                            if (TextUtils.isEmpty(loginPasswordFragment.viewModel.loginSetting.forgetPasswordHint)) {
                                loginPasswordFragment.getString(R.string.login_password_forget_help)
                            } else {
                                loginPasswordFragment.viewModel.loginSetting.forgetPasswordHint
                            },
                            0
                        )
                    } else {
                        loginPasswordFragment.viewModel.lookup(loginPasswordFragment.viewModel.account, true)
                    }
                }
            }
            2 -> {
                Logger2.hideSoftInput(v)
                val b = (owner as LoginPasswordFragment).binding
                val password = b.passwordInput.text
                // An empty password is reported first, so when both account and password are empty
                // the toast is login_error_password_empty.
                if (TextUtils.isEmpty(owner.viewModel.account) || TextUtils.isEmpty(password)) {
                    if (TextUtils.isEmpty(password)) {
                        Logger2.showToast(R.string.login_error_password_empty)
                    } else {
                        Logger2.showToast(R.string.login_error_account_empty)
                    }
                    return
                }

                // Loading starts only after validation passes, so a rejected click leaves the
                // button idle.
                owner.binding.btnLogin.startLoading()
                owner.viewModel.login(owner.viewModel.account, password)
            }
            else -> throw NullPointerException()
        }
    }
}
