/*
 * Shows a challenge entry screen in the login flow. It binds its layout by hand, sets up the back
 * button, title and confirm button, then sends the typed code with the account from the shared
 * login view model to a challenge request. Both view models are scoped to the activity, so the
 * account and results are shared with the other login screens. onViewCreated reads the binding, so
 * onCreateView must run first. Results come back through observers tied to the view lifecycle.
 */
package com.bytedance.topgo.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bytedance.topgo.view.LoadingButton
import com.bytedance.topgo.viewmodel.LoginViewModel
import com.bytedance.topgo.viewmodel.LoginViewModelKt
import com.mi.oa.R
import unnamed.ActivityViewModelFactory
import unnamed.FragmentLoginRadiusChallengeBinding
import unnamed.LoginRadiusMfaObserver
import unnamed.Logger2
import unnamed.ToolbarBinding
import unnamed.UserInfoObserver

class LoginRadiusChallengeFragment : LoginBaseAccountFragment() {
    /**
     * Assigned only in onCreateView; reading it earlier throws because it is lateinit.
     */
    lateinit var binding: FragmentLoginRadiusChallengeBinding
    val loginViewModel: LoginViewModel by activityViewModels()
    /**
     * The factory is built from the host activity, and the cast throws if the host is not an
     * AppCompatActivity.
     */
    private val challengeViewModel: LoginViewModelKt by activityViewModels {
        ActivityViewModelFactory(activity as AppCompatActivity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = LayoutInflater.from(activity).inflate(R.layout.fragment_login_radius_challenge, null, false)
        // The layout root must be a LinearLayout, or this cast throws before any view lookup.
        val root = view as LinearLayout
        // Binds the views by hand; the id of the first missing view is reported.
        var id = R.id.login_btn_next
        val loginBtnNext = view.findViewById<LoadingButton>(R.id.login_btn_next)
        if (loginBtnNext != null) {
            id = R.id.password_input
            val passwordInput = view.findViewById<EditText>(R.id.password_input)
            if (passwordInput != null) {
                id = R.id.toolbar
                val toolbarView = view.findViewById<View>(R.id.toolbar)
                if (toolbarView != null) {
                    val toolbar = ToolbarBinding.bind(toolbarView)
                    id = R.id.tv_input_label
                    val tvInputLabel = view.findViewById<TextView>(R.id.tv_input_label)
                    if (tvInputLabel != null) {
                        id = R.id.tv_login_password_title1
                        val tvLoginPasswordTitle1 = view.findViewById<TextView>(R.id.tv_login_password_title1)
                        if (tvLoginPasswordTitle1 != null) {
                            // The same LinearLayout is passed twice, once as the binding root and
                            // once as a second field.
                            binding = FragmentLoginRadiusChallengeBinding(
                                root,
                                root,
                                loginBtnNext,
                                passwordInput,
                                toolbar,
                                tvInputLabel,
                                tvLoginPasswordTitle1
                            )
                            return binding.root
                        }
                    }
                }
            }
        }
        // id holds the last view checked, so a missing password_input yields a message naming
        // password_input.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.toolbar.backButton.setOnClickListener {
            findNavController().popBackStack()
        }
        // The auth-method string is inserted into the login_title_ldap format to build the
        // heading.
        binding.tvLoginPasswordTitle1.text = getString(R.string.login_title_ldap, getString(R.string.login_auth_radius))
        // Observers are bound to viewLifecycleOwner so they detach when the view is destroyed, not
        // the fragment.
        challengeViewModel.challengeResult.observe(viewLifecycleOwner, LoginRadiusMfaObserver(this))
        loginViewModel.userInfo.observe(viewLifecycleOwner, UserInfoObserver(this))
        loginViewModel.let {
            binding.loginBtnNext.setOnButtonClicked(LoginButtonClickListener(this))
        }
        binding.loginBtnNext.setText(getString(R.string.dialog_ok))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroyHook() {
    }

    /**
     * Holds the fragment itself, reading its binding and view models fresh on each click.
     */
    class LoginButtonClickListener constructor(private val fragment: LoginRadiusChallengeFragment) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            Logger2.logTrace("LoginRadiusChallengeFragment")
            val password = fragment.binding.passwordInput.text.toString()
            // If both fields are empty, the password check comes first, so only the
            // empty-challenge toast shows. The account toast appears only when a password was
            // typed.
            if (TextUtils.isEmpty(fragment.loginViewModel.account) || TextUtils.isEmpty(password)) {
                if (TextUtils.isEmpty(password)) {
                    Logger2.showToast(R.string.login_error_challenge_empty)
                } else {
                    Logger2.showToast(R.string.login_error_account_empty)
                }
                return
            }

            // The spinner starts before the request, and the completion lambda passed to
            // challengeByRadius is the only place that stops it.
            fragment.binding.loginBtnNext.startLoading()
            fragment.challengeViewModel.challengeByRadius(fragment.loginViewModel.account, password, "feilian") {
                fragment.binding.loginBtnNext.stopLoading()
            }
        }
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
