/*
 * Screen where the user enters an admin OTP code and submits it for verification. onCreate reads
 * the forget_password and login_by_pwd arguments and registers four observers with the fragment
 * itself as lifecycle owner, so they are registered once per fragment instance rather than once
 * per view. onCreateView inflates the layout by hand and builds ItemSearchBinding from five child
 * views, throwing if any is absent. onViewCreated points the back button at popBackStack and the
 * submit button at verifyCode, passing the forgetPassword flag. When that flag is set, the title
 * and button text change to the forgot-password wording.
 */
package com.bytedance.topgo.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bytedance.topgo.view.LoadingButton
import com.bytedance.topgo.viewmodel.LoginViewModel
import com.mi.oa.R
import unnamed.AdminOtpTenantObserver
import unnamed.Logger2
import unnamed.ItemSearchBinding
import unnamed.LoginOtpObserver
import unnamed.OtpUserInfoObserver
import unnamed.ToolbarBinding
import unnamed.VerifyErrorObserver

class LoginAdminOtpFragment : LoginBaseAccountFragment() {
    /**
     * DEFAULT_INT2 is 0, so both flags start false until the arguments override them.
     */
    var forgetPassword = DEFAULT_INT2 != 0
    val viewModel: LoginViewModel by activityViewModels()
    lateinit var binding: ItemSearchBinding
    private var loginByPwd = DEFAULT_INT2 != 0

    companion object {
        private val DEFAULT_INT2 = if (false) 1 else 0
    }

    private class ClickListener(
        private val type: Int,
        private val fragment: LoginAdminOtpFragment
    ) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            when (type) {
                1 -> {
                    // searchInput holds the text typed into the code field; an empty value only
                    // shows a toast.
                    val accountName = fragment.binding.searchInput.text.toString()
                    if (accountName.isNotEmpty()) {
                        fragment.binding.submitButton.startLoading()
                        // The "admin_otp" type and the forgetPassword flag go with the code; the
                        // result comes back through the observers registered in onCreate.
                        fragment.viewModel.verifyCode(accountName, "admin_otp", fragment.forgetPassword)
                    } else {
                        Logger2.showToast(com.mi.oa.R.string.login_admin_otp_hint)
                    }
                }
                0 -> {
                    fragment.findNavController().popBackStack()
                }
                else -> throw NullPointerException()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, both flags keep their false defaults; a missing forget_password key
        // also reads as false.
        arguments?.let {
            forgetPassword = it.getBoolean("forget_password")
            loginByPwd = it.getBoolean("login_by_pwd", DEFAULT_INT2 != 0)
        }
        // The owner is the fragment, not viewLifecycleOwner, so these observers outlive view
        // recreation and stop only when the fragment is destroyed.
        viewModel.verifyResult.observe(this, LoginOtpObserver(this))
        viewModel.verifyError.observe(this, VerifyErrorObserver(this))
        viewModel.userInfo.observe(this, OtpUserInfoObserver(this))
        viewModel.tenantConfig.observe(this, AdminOtpTenantObserver(this))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = LayoutInflater.from(activity).inflate(R.layout.fragment_login_admin_otp, null, false)
        // Bind the required child views; a missing one is reported by its resource name
        var missingId = R.id.login_btn_next
        // missingId is updated before each lookup, so when one fails it names that view; for
        // example, a missing toolbar leaves missingId at R.id.toolbar.
        val button = view.findViewById<LoadingButton>(R.id.login_btn_next)
        if (button != null) {
            missingId = R.id.otp_input
            val otpInput = view.findViewById<EditText>(R.id.otp_input)
            if (otpInput != null) {
                missingId = R.id.toolbar
                val toolbar = view.findViewById<View>(R.id.toolbar)
                if (toolbar != null) {
                    val toolbarBinding = ToolbarBinding.bind(toolbar)
                    missingId = R.id.tv_login_password_title
                    val title = view.findViewById<TextView>(R.id.tv_login_password_title)
                    if (title != null) {
                        missingId = R.id.tv_login_password_title1
                        val subtitle = view.findViewById<TextView>(R.id.tv_login_password_title1)
                        if (subtitle != null) {
                            // The root view is cast to LinearLayout, so a layout with any other
                            // root type throws ClassCastException here.
                            binding = ItemSearchBinding(view as LinearLayout, button, otpInput, toolbarBinding, title, subtitle)
                            return binding.root
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyHook() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.loadingView.backButton.setOnClickListener(ClickListener(0, this))
        // Relabels the button and the title for the forgot-password flow; otherwise the layout's
        // own texts stay.
        if (forgetPassword) {
            binding.submitButton.setText(getString(R.string.login_btn_next))
            binding.emptyText.setText(getString(R.string.login_pwd_forget_title))
        }
        binding.submitButton.setOnButtonClicked(ClickListener(1, this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
