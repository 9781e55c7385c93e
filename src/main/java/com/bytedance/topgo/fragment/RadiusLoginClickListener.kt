/*
 * Login click for LoginPassword4RadiusFragment: hides the keyboard and rejects an empty account or
 * password with a toast, checking the password first. It then starts the loading state and calls
 * authByRadius with a RadiusAuthErrorCallback that stops loading again when invoked with a
 * Throwable.
 */
package com.bytedance.topgo.fragment

import android.text.TextUtils
import android.view.View
import com.mi.oa.R
import unnamed.Logger2

class RadiusLoginClickListener(val fragment: LoginPassword4RadiusFragment)
    : View.OnClickListener {
    override fun onClick(v: View?) {
        Logger2.hideSoftInput(v)
        val password = fragment.binding.passwordInput.text
        if (TextUtils.isEmpty(fragment.viewModel.account) || TextUtils.isEmpty(password)) {
            if (TextUtils.isEmpty(password)) {
                Logger2.showToast(R.string.login_error_password_empty)
            } else {
                Logger2.showToast(R.string.login_error_account_empty)
            }
            return
        }

        fragment.binding.btnLogin.startLoading()
        // The callback holds this listener so it can reach the fragment's login button through the
        // fragment field.
        fragment.radiusViewModel.authByRadius(fragment.viewModel.account,
            password, "feilian", RadiusAuthErrorCallback(this))
    }
}
