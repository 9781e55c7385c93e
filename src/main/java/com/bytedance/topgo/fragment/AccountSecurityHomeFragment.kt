/*
 * Builds the account security home screen, which shows the user's name, email and mobile, plus
 * rows for the password and the account log. The view model is shared with the host activity. It
 * supplies the user info, the MFA type and the tenant config, and its results come back through
 * the observers registered in onCreate. The tenant config is read from the CacheManager attributes
 * each time it is accessed, and it decides which rows are shown and where the mobile and password
 * clicks lead. Before navigating to the MFA screen, a click stores its purpose in issue, and
 * navigateToMfa passes that value on in the bundle.
 */
package com.bytedance.topgo.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bytedance.topgo.bean.MfaTypeBean
import com.bytedance.topgo.bean.TenantConfigBean
import com.bytedance.topgo.view.InfoLayout
import com.bytedance.topgo.viewmodel.AccountViewModel
import com.mi.oa.R
import unnamed.AccountSecurityObserver
import unnamed.BaseProgressFragment
import unnamed.CacheManager
import unnamed.CollectionUtils
import unnamed.FragmentAccountHomeBinding
import unnamed.Logger2
import unnamed.MfaTypeObserver
import unnamed.RouterManager
import unnamed.ToolbarBinding

class AccountSecurityHomeFragment : BaseProgressFragment() {
    lateinit var binding: FragmentAccountHomeBinding
    /**
     * Set to "change_mobile" or "change_password" by the click handlers just before navigateToMfa
     * reads it, so its value depends on which row was clicked last.
     */
    var issue: String? = null
    val accountViewModel: AccountViewModel by activityViewModels()
    /**
     * Each read looks the cache up again. It is null when the key is absent or holds something
     * other than a TenantConfigBean.
     */
    val tenantConfig: TenantConfigBean?
        get() {
            return CacheManager.getInstance().attributes["tenant_config"] as? TenantConfigBean
        }

    /**
     * One listener class serves three rows, picked by type: 0 finishes the activity, 1 handles the
     * mobile row, and 2 opens the account log.
     */
    class ActionClickListener internal constructor(
        private val type: Int,
        private val fragment: AccountSecurityHomeFragment
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            if (type == 0) {
                val activity = fragment.activity
                activity?.finish()
                return
            }
            if (type == 1) {
                // The company examplecorp changes the mobile number on its web account page
                if ("examplecorp" == CacheManager.getInstance().getGlobalString("activate_code", "")) {
                    val activity = fragment.activity
                    if (activity != null) {
                        RouterManager.open(
                            activity,
                            "https://account.corp.example/bind/index"
                        )
                        return
                    }
                    return
                }
                fragment.issue = "change_mobile"
                val tenantConfig = fragment.tenantConfig
                // Without a tenant config or its selfHelp section, the handler falls through to
                // the view model request. If selfHelp exists but mobile is missing or disabled,
                // the click does nothing.
                if (tenantConfig != null && tenantConfig.selfHelp != null) {
                    val selfHelp = fragment.tenantConfig?.selfHelp
                    val mobile = selfHelp?.mobile
                    if (mobile != null && mobile.enable) {
                        val mfaType = mobile.mfaType
                        // The handler goes to MFA only when both the single type and the type list
                        // are non-empty. If either is missing, it shows the tips dialog instead.
                        if (!mfaType.isNullOrEmpty() && !CollectionUtils.isEmpty(mobile.mfaTypes)) {
                            fragment.navigateToMfa(mobile)
                            return
                        }
                        val activity = fragment.activity
                        if (activity != null) {
                            Logger2.showCommonDialog(
                                activity,
                                fragment.getString(
                                    R.string.login_v2_change_pwd_tips,
                                    fragment.getString(R.string.app_name)
                                ),
                                "",
                                null
                            )
                            return
                        }
                        return
                    }
                    return
                }
                fragment.accountViewModel.getMfaType()
                return
            }
            if (type == 2) {
                fragment.findNavController()
                    .navigate(R.id.action_accountHomeFragment_to_accountLogFragment)
                return
            }
            // Types outside 0 to 2 reach this throw.
            throw NullPointerException()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observers are bound to the fragment's own lifecycle rather than its view's, so they
        // are registered once per fragment instance.
        accountViewModel.mfaType.observe(this, MfaTypeObserver(this))
        accountViewModel.tenantConfig.observe(this, AccountSecurityObserver(this))
        accountViewModel
        // onCreate runs before onViewCreated, so userInfo is already loaded when the name, email
        // and mobile rows read it.
        accountViewModel.userInfo = accountViewModel.getUserInfo()
    }

    fun navigateToMfa(selfHelpItem: TenantConfigBean.SelfHelpItem) {
        val bundle = Bundle()
        bundle.putString("issue", issue)
        val mfaTypeBean = MfaTypeBean()
        mfaTypeBean.type = selfHelpItem.mfaType
        mfaTypeBean.types = selfHelpItem.mfaTypes
        // MfaTypeBean goes into the bundle through putSerializable, which requires it to be
        // Serializable.
        bundle.putSerializable("mfaType", mfaTypeBean)
        findNavController().navigate(R.id.action_accountHomeFragment_to_mfaFragment, bundle)
    }

    fun navigateToSetPassword(tenantConfig: TenantConfigBean) {
        val bundle = Bundle()
        bundle.putBoolean("account_set", true)
        // The whole tenant config is passed under "pwd_rule", so the set-password screen receives
        // the entire bean.
        bundle.putSerializable("pwd_rule", tenantConfig)
        findNavController().navigate(R.id.action_accountHomeFragment_to_setPassword, bundle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        val accountHomeFragment = LayoutInflater.from(activity)
            .inflate(R.layout.fragment_account_home, null as ViewGroup?, false)
        // Id of the first required view that could not be found
        var missingId = R.id.item_email
        run {
            val infoLayout = accountHomeFragment.findViewById<InfoLayout>(R.id.item_email) ?: return@run
            missingId = R.id.item_log
            val infoLayout2 = accountHomeFragment.findViewById<InfoLayout>(R.id.item_log) ?: return@run
            missingId = R.id.item_mobile
            val infoLayout3 = accountHomeFragment.findViewById<InfoLayout>(R.id.item_mobile) ?: return@run
            missingId = R.id.item_name
            val infoLayout4 = accountHomeFragment.findViewById<InfoLayout>(R.id.item_name) ?: return@run
            missingId = R.id.item_pwd
            val infoLayout5 = accountHomeFragment.findViewById<InfoLayout>(R.id.item_pwd) ?: return@run
            missingId = R.id.space_top
            val space = accountHomeFragment.findViewById<Space>(R.id.space_top) ?: return@run
            missingId = R.id.toolbar
            val toolbarView = accountHomeFragment.findViewById<View>(R.id.toolbar) ?: return@run
            val toolbar = ToolbarBinding.bind(toolbarView)
            // The layout's root must be a ConstraintLayout, or this cast fails.
            binding = FragmentAccountHomeBinding(
                accountHomeFragment as ConstraintLayout,
                infoLayout,
                infoLayout2,
                infoLayout3,
                infoLayout4,
                infoLayout5,
                space,
                toolbar
            )
            // Returning here skips the throw. The throw is only reached through a return@run.
            return binding.root
        }
        val resourceName = accountHomeFragment.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.titleText.setText(R.string.home_drawer_menu_item_account)
        binding.toolbar.backIcon?.setOnClickListener(ActionClickListener(0, this))
        binding.itemName.setRightText(accountViewModel.userInfo.fullName)
        binding.itemEmail.setRightText(accountViewModel.userInfo.email)
        binding.itemMobile.setRightText(accountViewModel.userInfo.mobile)
        binding.itemMobile.setOnClickListener(ActionClickListener(1, this))
        // The same flag sets the highlight, picks the "set" or "change" label, and, when there is
        // no selfHelp config, decides between fetching the MFA type and going to set the password.
        val useStartPassword = CacheManager.getInstance().getLoginBoolean("use_start_password", false)
        binding.itemPwd.setHighLight(useStartPassword)
        val config = tenantConfig
        if (config != null) {
            // The top space is hidden only when both rows are disabled. With passwordDisable true
            // and mobileDisable false, the space and the mobile row stay visible and the password
            // row is gone. If there is no config, the layout's default visibility is kept.
            binding.spaceTop.visibility =
                if (config.passwordDisable && config.mobileDisable) View.GONE else View.VISIBLE
            binding.itemMobile.visibility = if (config.mobileDisable) View.GONE else View.VISIBLE
            binding.itemPwd.visibility = if (config.passwordDisable) View.GONE else View.VISIBLE
        }
        if (!useStartPassword) {
            binding.itemPwd.setLeftText(getString(R.string.account_home_item_pwd_change))
        } else {
            binding.itemPwd.setLeftText(getString(R.string.account_home_item_pwd_set))
        }
        binding.itemPwd.setOnClickListener {
            // The company examplecorp changes the password on its web account page
            if ("examplecorp" == CacheManager.getInstance().getGlobalString("activate_code", "")) {
                val activity = activity
                if (activity != null) {
                    RouterManager.open(activity, "https://account.corp.example/modify/index")
                }
            } else {
                issue = "change_password"
                val tenantConfig = tenantConfig
                // This condition is true only when the config and its selfHelp both exist. The
                // password section then follows the same rules as the mobile row: MFA when both
                // type fields are set, the tips dialog otherwise, and nothing when password is
                // missing or disabled.
                if (tenantConfig?.selfHelp != null) {
                    val selfHelp = this.tenantConfig?.selfHelp
                    val password = selfHelp?.password
                    if (password != null && password.enable) {
                        val mfaType = password.mfaType
                        if (!mfaType.isNullOrEmpty() && !CollectionUtils.isEmpty(password.mfaTypes)) {
                            navigateToMfa(password)
                        } else {
                            val activity = activity
                            if (activity != null) {
                                Logger2.showCommonDialog(
                                    activity,
                                    getString(
                                        R.string.login_v2_change_pwd_tips,
                                        getString(R.string.app_name)
                                    ), "", null
                                )
                            }
                        }
                    }
                } else if (!useStartPassword) {
                    accountViewModel.getMfaType()
                } else {
                    // The config is read again here because the check above also fails when only
                    // selfHelp is null. If the config itself is missing, the view model is asked
                    // to load it, and navigation is left to the observer registered in onCreate.
                    val tenantConfig2 = this.tenantConfig
                    if (tenantConfig2 != null) {
                        navigateToSetPassword(tenantConfig2)
                    } else {
                        accountViewModel.getTenantConfig()
                    }
                }
            }
        }
        // The log row uses type 2, which navigates straight to the account log screen.
        binding.itemLog.setOnClickListener(ActionClickListener(2, this))
    }

    override fun onDestroyHook() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val DEFAULT_TYPE = 0
    }
}
