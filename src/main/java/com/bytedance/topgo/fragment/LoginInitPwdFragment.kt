/*
 * Handles the login step where the user enters an initial password for the account held in the
 * shared LoginViewModel. onCreate reads the permitted auth types from the arguments. onCreateView
 * builds InitPwdBinding through a chain of view lookups. onViewCreated attaches observers for the
 * login result, user info and tenant config, and shows up to two alternative auth types. It also
 * sends the entered password through viewModel.login. navigateToMfa moves on to the MFA screen
 * with the token, the auth list and a forgot-password flag.
 */
package com.bytedance.topgo.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bytedance.topgo.view.LoadingButton
import com.bytedance.topgo.view.PasswordEditText
import com.bytedance.topgo.viewmodel.LoginViewModel
import com.mi.oa.R
import unnamed.Logger2
import unnamed.AuthTypeClickListener
import unnamed.CancelDialogClickListener2
import unnamed.InitPwdBinding
import unnamed.LoginInitPwdObserver
import unnamed.LoginInitPwdTenantConfigObserver
import unnamed.LoginInitPwdResultObserver
import unnamed.ToolbarBinding

class LoginInitPwdFragment : LoginBaseAccountFragment() {
    /**
     * First entry of the filtered auth list, shown on tvAuth1. It is set only when that list is
     * non-empty; otherwise it stays null.
     */
    var authType1: String? = null

    /**
     * Second filtered entry, shown on tvAuth2. It is set only when the list has at least two
     * entries.
     */
    var authType2: String? = null

    /**
     * Read from the "auth" argument. It feeds the auth-type filter and is forwarded unchanged to
     * the MFA screen.
     */
    var authTypes: ArrayList<String>? = null

    /**
     * Scoped to the host activity, so the account, login state and settings are shared with other
     * fragments of that activity.
     */
    val viewModel: LoginViewModel by activityViewModels()

    lateinit var binding: InitPwdBinding

    companion object {
        const val initialIndex = 0

        /**
         * Does nothing when the token is null or empty. Otherwise it passes "mfa",
         * "forget_password" (false unless given) and, only when authTypes is non-null, "auth".
         */
        fun navigateToMfa(fragment: LoginInitPwdFragment, mfa_token: String?, forgetPwd:Boolean = false) {
            if (!TextUtils.isEmpty(mfa_token)) {
                val bundle = Bundle()
                bundle.putString("mfa", mfa_token)
                fragment.authTypes?.let {
                    bundle.putStringArrayList("auth", it)
                }
                bundle.putBoolean("forget_password", forgetPwd)
                fragment.findNavController().navigate(
                    R.id.action_loginInitPwdFragment_to_mfaFragment,
                    bundle
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            authTypes = it.getStringArrayList("auth")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_login_initpassword, null, false)
        // Id of the view currently being looked up, reported if it is missing
        var missingId = R.id.et_password
        val etPassword = rootView.findViewById<PasswordEditText>(R.id.et_password)
        if (etPassword != null) {
            // The same LinearLayout fills two slots of the binding: its root and a second
            // container field.
            val root = rootView as LinearLayout
            missingId = R.id.login_btn_next
            val loginBtnNext = rootView.findViewById<LoadingButton>(R.id.login_btn_next)
            if (loginBtnNext != null) {
                missingId = R.id.toolbar
                val toolbarView = rootView.findViewById<View>(R.id.toolbar)
                if (toolbarView != null) {
                    // The toolbar is an included layout. Binding it separately is what makes
                    // binding.toolbar.toolbarBackBtn reachable.
                    val toolbar = ToolbarBinding.bind(toolbarView)
                    missingId = R.id.tv_auth1
                    val tvAuth1 = rootView.findViewById<TextView>(R.id.tv_auth1)
                    if (tvAuth1 != null) {
                        missingId = R.id.tv_auth2
                        val tvAuth2 = rootView.findViewById<TextView>(R.id.tv_auth2)
                        if (tvAuth2 != null) {
                            missingId = R.id.tv_help
                            val tvHelp = rootView.findViewById<TextView>(R.id.tv_help)
                            if (tvHelp != null) {
                                missingId = R.id.tv_login_password_title
                                val tvLoginPasswordTitle =
                                    rootView.findViewById<TextView>(R.id.tv_login_password_title)
                                if (tvLoginPasswordTitle != null) {
                                    missingId = R.id.tv_login_password_title1
                                    val tvLoginPasswordTitle1 =
                                        rootView.findViewById<TextView>(R.id.tv_login_password_title1)
                                    if (tvLoginPasswordTitle1 != null) {
                                        binding = InitPwdBinding(
                                            root,
                                            etPassword,
                                            root,
                                            loginBtnNext,
                                            toolbar,
                                            tvAuth1,
                                            tvAuth2,
                                            tvHelp,
                                            tvLoginPasswordTitle,
                                            tvLoginPasswordTitle1
                                        )
                                        return binding.root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroyHook() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are tied to viewLifecycleOwner, so they are removed when the view is
        // destroyed. They get this fragment so they can update its views.
        viewModel.loginResult.observe(viewLifecycleOwner, LoginInitPwdResultObserver(this))
        viewModel.userInfo.observe(viewLifecycleOwner, LoginInitPwdObserver(this@LoginInitPwdFragment))
        viewModel.tenantConfig.observe(viewLifecycleOwner, LoginInitPwdTenantConfigObserver(this@LoginInitPwdFragment))
        binding.toolbar.toolbarBackBtn.setOnClickListener {
            findNavController().popBackStack()
        }
        // Formats the shared account into the title string. A null account is passed to getString
        // as is.
        binding.tvLoginPasswordTitle.text = getString(R.string.login_password_title2, viewModel.account)

        // Only the first two entries of this list are used. For example, a result of one item
        // fills tvAuth1, leaves tvAuth2 untouched and leaves authType2 null.
        val filterAuthType = viewModel.getAuthTypeExcludeOne("init_password", "password",
                null, authTypes)

        if(filterAuthType.isNotEmpty()) {
            authType1 = filterAuthType[0]
            binding.tvAuth1.text = viewModel.getAuthString(authType1)
            // The listener receives the index (0 here, 1 below) that matches authType1 or
            // authType2.
            binding.tvAuth1.setOnClickListener(AuthTypeClickListener(0,this@LoginInitPwdFragment))
        }
        if(filterAuthType.size > 1){
            authType2 = filterAuthType[1]
            binding.tvAuth2.text = viewModel.getAuthString(authType2)
            binding.tvAuth2.setOnClickListener(AuthTypeClickListener(1,this@LoginInitPwdFragment))
        }

        // Password emptiness is checked before account emptiness. If both are empty, the user sees
        // the password-empty toast.
        binding.loginBtnNext.setOnButtonClicked {
            val password = binding.etPassword.text.toString()
            if (!TextUtils.isEmpty(viewModel.account) && !TextUtils.isEmpty(password)) {
                binding.loginBtnNext.startLoading()
                // The isEmpty check just above ensures account is non-null here, so the !! does
                // not throw.
                viewModel.login(viewModel.account!!, password)
            } else if (TextUtils.isEmpty(password)) {
                Logger2.showToast(R.string.login_error_password_empty)
            } else {
                Logger2.showToast(R.string.login_error_account_empty)
            }
        }
        binding.tvHelp.setOnClickListener {
            // Falls back to an empty name when loginSetting, admin or the name is missing. The
            // help text is then formatted without a name.
            val adminName = viewModel.loginSetting?.admin?.name ?: ""
            Logger2.showCommonDialog(
                activity,
                getString(R.string.login_code_not_send_help,adminName),
                2,
                null,
                getString(R.string.alert_btn),
                null,
                true,
                false,
                CancelDialogClickListener2,
                null
            )
        }
    }
}
