/*
 * Drives the first login screen: it reads the login setting and the third-party login list from
 * activity-scoped view models, merges them into one ordered list of login methods, shows the first
 * as the main form or quick-login button, and puts the rest in a grid. LiveData observers and an
 * EventBus subscription feed results back into updateLoginAuthList, handleLoginSetting and
 * updateAgreement. Each third-party entry point first checks the required agreements, then finds
 * its ThirdPartyLoginInfoBean by the current mLoginPlatform and opens a URL, a webview or a
 * DingTalk SDK request. privacyCheckboxGroup follows whichever agreement layout is on screen.
 */
package com.bytedance.topgo.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory
import com.android.dingtalk.share.ddsharemodule.IDDShareApi
import com.android.dingtalk.share.ddsharemodule.message.SendAuth
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.activity.adapter.LoginAuthAdapter
import com.bytedance.topgo.activity.common.CommonWebviewActivity
import com.bytedance.topgo.bean.AgreementBean
import com.bytedance.topgo.bean.AgreementItemBean
import com.bytedance.topgo.bean.LoginAuthOrder
import com.bytedance.topgo.bean.LoginSettingBean
import com.bytedance.topgo.bean.ThirdPartyLoginInfoBean
import com.bytedance.topgo.bean.protobuf.KnockBean
import com.bytedance.topgo.loginv2.activity.LoginV2Activity
import com.bytedance.topgo.view.PrivacyCheckboxGroupLayout
import com.bytedance.topgo.viewmodel.LoginViewModel
import com.bytedance.topgo.viewmodel.SpaViewModel
import com.bytedance.topgo.viewmodel.ThirdPartyLoginViewModel
import com.bytedance.topgo.widget.NoScrollGirdLayoutManger
import com.mi.oa.R
import com.tencent.wework.api.IWWAPI
import com.tencent.wework.api.WWAPIFactory
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AppConfig
import unnamed.AgreementObserver
import unnamed.CacheManager
import unnamed.Callback
import unnamed.CollectionUtils
import unnamed.DingTalkEvent
import unnamed.DingTalkConfig
import unnamed.DisplayUtils
import unnamed.FeilianLoginClickHandler
import unnamed.FragmentLoginFirstPageBinding
import unnamed.FunctionClickListener
import unnamed.LoginAccountFirstLambda
import unnamed.LoginAccountFirstResultObserver
import unnamed.LoginClickListener
import unnamed.LoginErrorObserver
import unnamed.LoginLookUpObserver
import unnamed.LoginSettingDataObserver
import unnamed.Logger2
import unnamed.PrivacyCheckClickListener
import unnamed.RouterManager
import unnamed.ThirdPartyInfoObserver
import unnamed.ThirdTokenObserver
import unnamed.LoginAccountFirstUserInfoObserver

class LoginAccountFirstFragment : LoginBaseAccountFragment() {

    /**
     * Assigned in onCreateView; as a lateinit property, any read before that throws.
     */
    lateinit var binding: FragmentLoginFirstPageBinding

    /**
     * Points at the agreement layout that is visible; updateLoginAuthList switches it between the
     * two layouts, so isPrivacyChecked and showPrivacyHint act on the group the user can see.
     */
    var privacyCheckboxGroup: PrivacyCheckboxGroupLayout? = null
    /**
     * Adapter for the grid of extra login methods (moreAuthList); its item click is wired in
     * onViewCreated.
     */
    var authAdapter: LoginAuthAdapter? = null
    /**
     * Created only when a DingTalk login starts, using the appid of the matching login entry.
     */
    var ddShareApi: IDDShareApi? = null
    /**
     * Created in onViewCreated and released in onDestroyView.
     */
    var wwApi: IWWAPI? = null
    val mLogTag = "LoginAccountFirstFragment"

    /**
     * Scoped to the host activity, so this state, including mLoginPlatform, is shared with the
     * activity and outlives this fragment's view.
     */
    val loginViewModelLazy: Lazy<LoginViewModel> = activityViewModels()

    val thirdPartyViewModelLazy: Lazy<ThirdPartyLoginViewModel> = activityViewModels()

    val spaViewModelLazy: Lazy<SpaViewModel> = activityViewModels()

    companion object {
        const val DEFAULT_VALUE = 0

        // Takes the fragment as a parameter because it lives in the companion object. It rebuilds
        // the auth list from the given info, finds the entry for the current mLoginPlatform in
        // that same list and opens its loginUrl with an ACTION_VIEW intent.
        fun openFeishuLogin(
                fragment: LoginAccountFirstFragment,
                loginInfoBean: List<ThirdPartyLoginInfoBean>?
        ) {
            // Stops after showing the hint, so no URL is opened until every required agreement is
            // ticked.
            if (!fragment.isPrivacyChecked()) {
                //协议未勾选
                fragment.showPrivacyHint()
                return
            }

            // Besides rebuilding allAuthList, this also dismisses the progress dialog that
            // refreshLoginInfo showed.
            fragment.updateLoginAuthList(loginInfoBean)
            val thirdInfo = fragment.loginViewModelLazy.value.mLoginPlatform?.run {
                fragment.findThirdPartyLoginInfo(this, loginInfoBean)
            }

            // Returns quietly when no entry matches or the entry has no loginUrl.
            val url = thirdInfo?.loginUrl ?: return
            Logger2.logInfo(fragment.mLogTag,"feishuLogin url = $url")
            fragment.activity?.run {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                // When no installed app can handle the URL, resolveActivity returns null and
                // nothing opens; any exception from startActivity is only logged.
                try {
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent)
                    }
                } catch (e: Exception) {
                    Logger2.logError("RouterManager", "openByActionView failed to start any Activity", e)
                }
            }
        }
    }

    /**
     * Sorts ascending by order. Example: orders 2 and 0 give 2 - 0 = 2, so the order-0 entry comes
     * first; entries never placed by loginOrders keep Int.MAX_VALUE and sort last.
     */
    object LoginOrderComparator : Comparator<LoginAuthOrder> {
        override fun compare(o1: LoginAuthOrder, o2: LoginAuthOrder): Int = o1.order - o2.order
    }

    /**
     * Every entry of allAuthList after the first; this is the list the grid adapter shows.
     */
    val moreAuthList: MutableList<LoginAuthOrder> = ArrayList<LoginAuthOrder>()
    /**
     * Rebuilt from scratch on every call to updateLoginAuthList; index 0 is the method shown as
     * the main login.
     */
    val allAuthList: MutableList<LoginAuthOrder> = ArrayList<LoginAuthOrder>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentLoginFirstPageBinding.inflate(LayoutInflater.from(activity))
        return binding.root
    }

    /**
     * Undoes what onViewCreated set up: the WeWork API is unregistered and detached, ignoring any
     * exception, and EventBus delivery to this fragment stops.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        try {
            wwApi?.unregisterApp()
            wwApi?.detach()
        } catch (e: Exception) {
            //do nothing at present.
        }
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Default platform before the user picks one; item clicks overwrite it.
        loginViewModelLazy.value.mLoginPlatform = "feilian"
        // Registered here and unregistered in onDestroyView, so onDingtalkCallback only runs while
        // the view exists.
        EventBus.getDefault().register(this)

        wwApi = WWAPIFactory.createWWAPI(this.activity)

        // updateLoginAuthList dismisses this dialog when it rebuilds the list.
        showProgressDialog()
        loginViewModelLazy.value.getLoginSetting()

        privacyCheckboxGroup = binding.layoutPrivacyFeilian
        authAdapter = LoginAuthAdapter().apply {
            // Stores the entry's auth key in mLoginPlatform before dispatching, because every
            // handler looks up its login info by mLoginPlatform. Aliases not listed, including
            // ldap and radius, go to loginWithCustomInfo with whatever authInfo the entry carries,
            // which is null for the native entries.
            setOnItemClickListener(Callback<LoginAuthOrder> { loginAuthOrder ->
                loginViewModelLazy.value.mLoginPlatform = loginAuthOrder.auth
                when (loginAuthOrder.alias) {
                    "feilian" -> openPlatformPage()
                    "weixin" -> openWeixinLogin()
                    "dingtalk" -> loginWithDingTalk()
                    "lark" -> refreshLoginInfo()
                    "aad" -> openPlatformUrl()
                    "larksuite" -> openPlatformUrl()
                    "okta" -> openPlatformUrl()
                    "authing" -> openAuthingLogin()
                    else -> loginWithCustomInfo(loginAuthOrder.authInfo)
                }
            })
        }
        binding.listAuthType.adapter = authAdapter
        // LoginClickListener gets code 1 for the quick-login button, 2 for the corp switch and 0
        // for the back toolbar.
        binding.btnThirdLogin.setOnClickListener(LoginClickListener(1,this))

        binding.loginBtnNext.setOnButtonClicked(FunctionClickListener(FeilianLoginClickHandler(this@LoginAccountFirstFragment)))
        // Placeholder with empty usage text; updateLoginAuthList later fills in the accepted
        // account types.
        binding.etLoginAccount.hint = getString(R.string.login_account_input_hint, "")

        // Applies values the shared view models already hold, so the screen fills in without
        // waiting for a new load.
        val loginInfoList = thirdPartyViewModelLazy.value.thirdLoginInfo.value

        loginInfoList?.run {
            updateLoginAuthList(loginInfoList)
        }

        loginViewModelLazy.value.mLoginSettingData.value?.run {
            handleLoginSetting(this)
        }

        // PrivacyCheckClickListener gets code 0 for the native-login agreements and 1 for the
        // third-party ones.
        binding.layoutPrivacyFeilian.setOnCbClickListener(PrivacyCheckClickListener(0,this))
        binding.layoutPrivacyThird.setOnCbClickListener(PrivacyCheckClickListener(1,this))

        binding.tvChangeCorp.visibility = if (TextUtils.isEmpty("https://corp.example:10443")) View.VISIBLE else View.GONE

        binding.tvChangeCorp.setOnClickListener(LoginClickListener(2,this))

        // When the request completes, updateAgreement(null) rebuilds the agreement from defaults
        // while keeping ticks already given for matching ids.
        agreementViewModel.getAgreement {
            updateAgreement(null)
        }
        binding.toolbarRlBack.setOnClickListener(LoginClickListener(0,this))

        binding.tvThirdTips.text = getString(R.string.login_feilian_label, getString(R.string.app_name))


        // If an agreement is already held, it is bound only to the native-login group; otherwise
        // both groups receive the default agreement.
        val currentAgreementBean = agreementViewModel.mCurrentAgreementBean
        if (currentAgreementBean == null) {
            updateAgreement(null)
        } else {
            currentAgreementBean.let {
                privacyCheckboxGroup?.bindAgreement(it)
            }
        }

        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed and
        // are added again on the next onViewCreated. ThirdPartyInfoObserver takes code 0, 1 or 2
        // for the three LiveData it watches.
        loginViewModelLazy.value.lookUp.observe(viewLifecycleOwner, LoginLookUpObserver(this@LoginAccountFirstFragment))
        thirdPartyViewModelLazy.value.thirdLoginInfo.observe(viewLifecycleOwner,ThirdPartyInfoObserver(0,
                this@LoginAccountFirstFragment))

        thirdPartyViewModelLazy.value.larkTokenInfo.observe(viewLifecycleOwner, ThirdPartyInfoObserver(1,this@LoginAccountFirstFragment))

        thirdPartyViewModelLazy.value.authResult.observe(viewLifecycleOwner, LoginAccountFirstResultObserver(this@LoginAccountFirstFragment))
        loginViewModelLazy.value.userInfo.observe(viewLifecycleOwner, LoginAccountFirstUserInfoObserver(this@LoginAccountFirstFragment))
        loginViewModelLazy.value.mAuthToken.observe(viewLifecycleOwner, ThirdTokenObserver(this@LoginAccountFirstFragment))
        loginViewModelLazy.value.mLoginSettingData.observe(viewLifecycleOwner,LoginSettingDataObserver(this@LoginAccountFirstFragment))
        loginViewModelLazy.value.mLoginErr404.observe(viewLifecycleOwner,LoginErrorObserver(this@LoginAccountFirstFragment))
        thirdPartyViewModelLazy.value.customTokenInfo.observe(viewLifecycleOwner,ThirdPartyInfoObserver(2,this@LoginAccountFirstFragment))
        // Uses a cached detect response, if any, to decide at once whether the back arrow shows.
        spaViewModelLazy.value.mCurrentKnockDetectResp.value?.run {
            updateToolbarBack(this)
        }
        agreementViewModel.agreementInfo.observe(viewLifecycleOwner,AgreementObserver(this@LoginAccountFirstFragment))
        loginViewModelLazy.value
    }

    /**
     * Shows the back arrow only when code is 0, data is present and data.enable is true. INVISIBLE
     * rather than GONE keeps the toolbar layout in place.
     */
    fun updateToolbarBack(detectResp: KnockBean.response) {
        if (detectResp.code == 0 && detectResp.data != null && detectResp.data.enable) {
            binding.toolbarRlBack.visibility = View.VISIBLE
        } else {
            binding.toolbarRlBack.visibility = View.INVISIBLE
        }

    }

    /**
     * Receives the DingTalk auth result on the main thread. errCode 0 exchanges code and state
     * through loginByCode, -2 means the user cancelled, and any other value is a failure. Both
     * non-zero branches dismiss the dialog shown before sendReq.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDingtalkCallback(event: DingTalkEvent) {
        val errcode = event.errCode
        if (errcode == 0) {
            val code = event.code
            val state = event.state
            Logger2.logTrace(mLogTag)
            showProgressDialog()
            thirdPartyViewModelLazy.value.loginByCode("dingtalk", code, state, LoginAccountFirstLambda(this))

        } else if (-2 == errcode) {
            getString(R.string.login_auth_canceled).run { Logger2.showToast(this) }
            dismissProgressDialog()
        } else {
            dismissProgressDialog()
            getString(R.string.login_auth_failed).run { Logger2.showToast(this) }
        }
    }

    /**
     * Refreshes the custom login info, then opens the loginUrl of the authInfo captured when the
     * item was clicked, not the refreshed data. The title falls back to an empty string, and
     * nothing opens when the URL is null.
     */
    fun loginWithCustomInfo(authInfo: ThirdPartyLoginInfoBean?) {
        if (!isPrivacyChecked()) {
            showPrivacyHint()
            return
        }
        showProgressDialog()
        thirdPartyViewModelLazy.value.refreshCustomLoginInfo {
            dismissProgressDialog()
            authInfo?.loginUrl?.run {
                openWebviewPage(this, authInfo.fullTitle ?: "")
            }
        }
    }

    /**
     * After the refresh, it passes larkTokenInfo to openFeishuLogin, which checks the agreements
     * again, rebuilds the list from that info and opens the matching entry.
     */
    fun refreshLoginInfo() {
        if (!isPrivacyChecked()) {
            showPrivacyHint()
            return
        }
        showProgressDialog()
        thirdPartyViewModelLazy.value.refreshThirdPartyLoginInfo {
            dismissProgressDialog()
            thirdPartyViewModelLazy.value.larkTokenInfo.value?.run {
                openFeishuLogin(this@LoginAccountFirstFragment, this)
            }
        }
    }

    /**
     * Needs the matching entry to have scope, state and appid; if any is missing or no entry
     * matches, it returns without a message.
     */
    fun loginWithDingTalk() {
        Logger2.logInfo(mLogTag,"dingTalkLogin mLoginPlatform=" + loginViewModelLazy.value.mLoginPlatform)
        if (!isPrivacyChecked()) {
            showPrivacyHint()
            return
        }

        val thirdInfo = loginViewModelLazy.value.mLoginPlatform?.run {
            findThirdPartyLoginInfo(this, thirdPartyViewModelLazy.value.thirdLoginInfo.value)
        }

        if (thirdInfo == null) {
            return
        }
        val scope = thirdInfo.scope
        val state = thirdInfo.state
        val appid = thirdInfo.appid
        if (scope == null) {
            return
        }
        if (state == null) {
            return
        }
        if (appid == null) {
            return
        }
        // The appid is stored in DingTalkConfig and used to create the SDK API.
        DingTalkConfig.appId = appid
        ddShareApi = DDShareApiFactory.createDDShareApi(this.activity, appid, true)

        ddShareApi?.run {
            val req = SendAuth.Req()
            req.scope = scope
            req.state = state
            // Three outcomes: DingTalk not installed, installed version below what the request
            // needs, or the request is sent and its result comes back as a DingTalkEvent in
            // onDingtalkCallback.
            if (!isDDAppInstalled) {
                Logger2.showToast(R.string.login_dingtalk_not_install)
            } else if (req.supportVersion > ddSupportAPI) {
                "钉钉版本过低，不支持登录授权".run { Logger2.showToast(this, 0) }
            } else {
                // Shown only when the request is actually sent; onDingtalkCallback dismisses it on
                // cancel or failure.
                showProgressDialog()
                sendReq(req)
            }
        }
    }

    /**
     * Opens the entry's loginUrl in the in-app webview with a fixed title; nothing happens when no
     * entry or URL exists.
     */
    fun openWeixinLogin() {
        if (!isPrivacyChecked()) {
            showPrivacyHint()
            return
        }

        loginViewModelLazy.value.mLoginPlatform?.run {
            findThirdPartyLoginInfo(this, thirdPartyViewModelLazy.value.thirdLoginInfo.value)
        }?.loginUrl?.run {
            openWebviewPage(this, getString(R.string.login_auth_weixin))
        }
    }

    /**
     * Same lookup as openWeixinLogin, with a different fixed title.
     */
    fun openAuthingLogin() {
        if (!isPrivacyChecked()) {
            showPrivacyHint()
            return
        }

        loginViewModelLazy.value.mLoginPlatform?.run {
            findThirdPartyLoginInfo(this, thirdPartyViewModelLazy.value.thirdLoginInfo.value)
        }?.loginUrl?.run {
            openWebviewPage(this, getString(R.string.login_auth_authing))
        }
    }

    /**
     * Opens the URL through RouterManager instead of the webview; the page for this alias uses the
     * same logic as openPlatformUrl.
     */
    fun openPlatformPage() {
        if (!isPrivacyChecked()) {
            showPrivacyHint()
            return
        }

        loginViewModelLazy.value.mLoginPlatform?.run {
            findThirdPartyLoginInfo(this, thirdPartyViewModelLazy.value.thirdLoginInfo.value)
        }?.loginUrl?.let { url ->
            activity?.run {
                RouterManager.open(this, url)
            }
        }
    }

    /**
     * Used for the aad, larksuite and okta aliases.
     */
    fun openPlatformUrl() {
        if (!isPrivacyChecked()) {
            showPrivacyHint()
            return
        }

        loginViewModelLazy.value.mLoginPlatform?.run {
            findThirdPartyLoginInfo(this, thirdPartyViewModelLazy.value.thirdLoginInfo.value)
        }?.loginUrl?.let { url ->
            activity?.run {
                RouterManager.open(this, url)
            }
        }
    }

    /**
     * Treats a missing group as agreed; otherwise defers to isRequiredAgreed on whichever layout
     * privacyCheckboxGroup points to.
     */
    fun isPrivacyChecked(): Boolean {
        return privacyCheckboxGroup?.isRequiredAgreed() ?: true

    }

    /**
     * Intent extras: the page shows the given title and is opened with from_splash false,
     * use_cookie false and renew true.
     */
    fun openWebviewPage(url: String, title: String) {
        val intent = Intent(activity, CommonWebviewActivity::class.java)
        intent.run {
            putExtra("title", title)
            putExtra("url", url)
            putExtra("from_splash", false)
            putExtra("use_cookie", false)
            putExtra("renew", true)
        }
        startActivity(intent)
    }

    /**
     * Merges the server's third-party entries with the native methods from the login setting,
     * keeps only known or custom aliases, orders them, then sets up the main area from entry 0 and
     * the grid from the rest.
     */
    fun updateLoginAuthList(authInfoBeanList: List<ThirdPartyLoginInfoBean>?) {
        dismissProgressDialog()
        // Clearing first keeps repeated calls from adding duplicate entries.
        allAuthList.clear()
        val loginSettingBean = loginViewModelLazy.value.mLoginSettingData.value

        authInfoBeanList?.run {
            if (this.isNotEmpty()) {
                for (authInfo in this) {
                    // Entries without an alias are skipped. The auth key is aliasKey when it is
                    // non-null, else alias, which is what item clicks store in mLoginPlatform.
                    val alias = authInfo.alias ?: continue
                    val aliasKey = authInfo.aliasKey
                    val quickAuth = aliasKey ?: alias
                    // Order starts at Int.MAX_VALUE, so entries that loginOrders never places sort
                    // after all placed ones.
                    allAuthList.add(
                            LoginAuthOrder(
                                    Int.MAX_VALUE, quickAuth, authInfo, "", 0, alias
                            )
                    )

                    // Records the DingTalk appid as soon as the list arrives.
                    if ("dingtalk" == alias) {
                        DingTalkConfig.appId = authInfo.appid
                    }
                }
            }
        }

        // Without a login setting, the list keeps server order and has no native entries, and the
        // main area is not set up.
        if (loginSettingBean == null) {
            return
        }

        loginSettingBean.run {
            // Each position in loginOrders becomes that entry's order. Example: ["dingtalk",
            // "feilian"] with enableCorplink gives DingTalk order 0 and adds feilian at 1, so
            // DingTalk becomes the quick-login button and feilian moves to the grid.
            if (!CollectionUtils.isEmpty(this.loginOrders)) {
                for (index in this.loginOrders.indices) {
                    val auth = this.loginOrders[index]
                    when {
                        //原生登录
                        "feilian" == auth && this.enableCorplink -> {
                            allAuthList.add(LoginAuthOrder(index, "feilian", null, alias = "feilian"))
                        }
                        "ldap" == auth && this.enableLdap -> {
                            allAuthList.add(LoginAuthOrder(index, "ldap", null, alias = "ldap"))
                        }
                        //第三方登录
                        else -> {
                            // Only the first entry with this auth is reordered; later duplicates
                            // keep Int.MAX_VALUE.
                            allAuthList.firstOrNull { auth == it.auth }?.order = index
                        }
                    }
                }
                // Removes entries whose auth is not named in loginOrders. Of the rest, custom
                // entries always stay, and other entries stay only if their alias is one of the
                // listed known aliases.
                allAuthList.removeIf {

                    if ((!this.loginOrders.isNullOrEmpty() && !this.loginOrders.any { order -> it.auth == order })) {
                        return@removeIf true
                    } else if (it.authInfo?.isCustom == true) {
                        return@removeIf false
                    } else if (it.alias != "dingtalk" &&
                            it.alias != "lark" &&
                            it.alias != "feilian" &&
                            it.alias != "ldap"&&
                            it.alias != "weixin"&&
                            it.alias != "aad"&&
                            it.alias != "authing"&&
                            it.alias != "larksuite"&&
                            it.alias != "okta"&&
                            it.alias != "radius") {
                        return@removeIf true
                    }
                    false
                }
                // Sorted after filtering, so index 0 is the lowest order. Ties, such as several
                // Int.MAX_VALUE entries, keep their insertion order because the sort is stable.
                allAuthList.sortWith(LoginOrderComparator)
            } else {
                // With no loginOrders, native entries go in front of the server entries. When ldap
                // is enabled, feilian is inserted ahead of it only if enableCorplink is set,
                // giving [feilian, ldap, ...]. When ldap is off, feilian is added regardless of
                // enableCorplink.
                if (this.enableLdap) {
                    allAuthList.add(
                            0, LoginAuthOrder(
                            0, "ldap", null, alias = "ldap"
                    )
                    )
                    if (this.enableCorplink) {
                        allAuthList.add(
                                0,
                                LoginAuthOrder(0, "feilian", null, alias = "feilian")
                        )
                    }
                } else {
                    allAuthList.add(
                            0, LoginAuthOrder(0, "feilian", null, alias = "feilian")
                    )
                }
            }
        }

        Logger2.logInfo(mLogTag,"mAllAuthList = $allAuthList")
        if (allAuthList.size > 0) {
            // The first entry becomes the quick-login method that the view model keeps in
            // mQuickLoginAuthOrder.
            val firstAuthKey = allAuthList[0].alias
            val firstAuthInfo: ThirdPartyLoginInfoBean? = allAuthList[0].authInfo
            loginViewModelLazy.value.mQuickLoginAuthOrder = allAuthList[0]
            when (firstAuthKey) {
                "feilian", "ldap", "radius" -> {
                    // Native methods use the account form, so agreement checks move to its
                    // checkbox group.
                    privacyCheckboxGroup = binding.layoutPrivacyFeilian
                    binding.layoutLoginFeilian.visibility = View.VISIBLE
                    binding.layoutTopThirdLogin.visibility = View.GONE

                    when (firstAuthKey) {
                        "feilian" -> {
                            // Builds the list of accepted account types. Example: loginAccount
                            // ["email", "mobile"] gives "<email>/<phone>/", then removeSuffix
                            // drops the last slash. Unknown values add nothing, and userid uses
                            // loginUserIdName when it is set.
                            var useway = ""
                            val accountUseWayList = loginViewModelLazy.value.mLoginSettingData.value?.loginAccount
                            accountUseWayList?.run {
                                for (accountUse in this) {
                                    when (accountUse) {
                                        "email" -> useway = "${useway + getString(R.string.login_account_email)}/"
                                        "mobile" -> useway = "${useway + getString(R.string.login_account_phone)}/"
                                        "userid" -> useway =useway + (if (TextUtils.isEmpty(loginViewModelLazy.value.mLoginSettingData.value?.loginUserIdName)) getString(R.string.login_auth_userid) else loginViewModelLazy.value.mLoginSettingData.value?.loginUserIdName) + "/"
                                    }
                                }
                                useway = useway.removeSuffix("/")
                            }

                            binding.etLoginAccount.hint = getString(R.string.login_account_input_hint, useway)
                            // The label gets a capitalised first letter while the hint keeps the
                            // original text; a single character is left unchanged.
                            if (useway.length > 1) {
                                useway = useway.substring(0, 1).uppercase(Locale.getDefault()) + useway.substring(1, useway.length)
                            }
                            binding.tvLabel.text = useway
                            binding.tvTitle.text = getString(R.string.login_title_welcome)
                        }
                        "ldap" -> {
                            // Falls back to the default LDAP label when loginLdapName is null or
                            // empty.
                            var ldapName = loginViewModelLazy.value.loginSetting?.loginLdapName
                            if (ldapName.isNullOrEmpty()) {
                                ldapName = getString(R.string.login_auth_ldap)
                            } else {
                                ldapName = loginViewModelLazy.value.loginSetting?.loginLdapName
                            }
                            binding.etLoginAccount.hint = getString(R.string.login_account_input_hint, getString(R.string.login_hint_ldap, ldapName))
                            binding.tvLabel.text = getString(R.string.login_label_ldap, ldapName)
                            binding.tvTitle.text = getString(R.string.login_title_ldap, ldapName)
                        }
                        "radius" -> {
                            val radiusName = getString(R.string.login_auth_radius)
                            binding.etLoginAccount.hint = getString(R.string.login_account_input_hint, getString(R.string.login_hint_ldap, radiusName))
                            binding.tvLabel.text = getString(R.string.wifi_guest_account)
                            binding.tvTitle.text = getString(R.string.login_title_ldap, radiusName)
                        }
                    }

                }
                else -> {
                    // Third-party first method: only the quick-login button shows, and agreement
                    // checks move to the third-party checkbox group.
                    privacyCheckboxGroup = binding.layoutPrivacyThird
                    binding.layoutLoginFeilian.visibility = View.GONE
                    binding.layoutTopThirdLogin.visibility = View.VISIBLE
                    // Button text priority: the entry's fullTitle, then a per-alias string, then
                    // the generic quick-login text when the alias has none (the 0 result).
                    val title = firstAuthInfo?.fullTitle
                    if (title != null) {
                        binding.btnThirdLogin.text = title
                    } else {
                        val btnText = when (firstAuthKey) {
                            "lark" -> {
                                R.string.login_quick_lark
                            }
                            "weixin" -> {
                                R.string.login_quick_weichat
                            }
                            "dingtalk" -> {
                                R.string.login_quick_dingtalk
                            }
                            "aad" -> {
                                R.string.login_quick_aad
                            }
                            "authing" -> {
                                R.string.login_quick_authing
                            }
                            "larksuite" -> {
                                R.string.login_quick_larksuite
                            }
                            "okta" -> {
                                R.string.login_quick_okta
                            }
                            else -> {
                                0
                            }
                        }

                        binding.btnThirdLogin.text = if (btnText == 0) {
                            getString(R.string.login_v2_quick_login_btn)
                        } else {
                            getString(btnText)
                        }
                    }

                }
            }

            // Rebuilt on every call, so the grid never keeps entries from an earlier list.
            moreAuthList.clear()
            for (i in 1 until allAuthList.size) {
                moreAuthList.add(allAuthList[i])
            }
            Logger2.logInfo(mLogTag,"more auth list = $moreAuthList")
            // Views are only touched while the host activity is still alive.
            if (AppConfig.isActivityAlive(activity)) {
                if (moreAuthList.size > 0) {
                    binding.layoutThirdLogin.visibility = View.VISIBLE
                    // Columns are capped at five. Example: 3 entries give 3 columns in one row; 7
                    // entries give 5 columns over two rows.
                    val spans = if (moreAuthList.size >= 5) 5 else moreAuthList.size
                    binding.listAuthType.layoutManager = context?.let { NoScrollGirdLayoutManger(it, spans) }
                    authAdapter?.updateCustomLdapName(loginViewModelLazy.value.loginSetting?.loginLdapName)
                    authAdapter?.submitList(moreAuthList)
                    authAdapter?.notifyDataSetChanged()

                    // 78dp side margins for one or two entries, 24dp for three or more, converted
                    // to pixels for the current display.
                    val margin = if (moreAuthList.size < 3) 78 else 24
                    val layoutParams = binding.listAuthType.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.leftMargin = DisplayUtils.dp2px(activity, margin)
                    layoutParams.rightMargin = DisplayUtils.dp2px(activity, margin)
                } else {
                    binding.layoutThirdLogin.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Shows the agreement dialog for the group currently in use; does nothing when there is none.
     */
    fun showPrivacyHint() {
        privacyCheckboxGroup?.run {
            showPrivacyDialog(this)
        }
    }

    /**
     * A null or empty agreement list is replaced by one required privacy item. Ticks from the
     * previous bean carry over by matching id, so a refresh does not clear them. The result is
     * stored in the view model and the cache under "agreement_info", then bound to both checkbox
     * groups.
     */
    fun updateAgreement(agreement: AgreementBean?) {
        val updateAgreemBean: AgreementBean = agreement ?: AgreementBean()
        if (updateAgreemBean.getAgreementList().isNullOrEmpty()) {
            updateAgreemBean.setAgreementList(mutableListOf<AgreementItemBean>().apply {
                val agreementItemBean = AgreementItemBean()
                agreementItemBean.copy = TopGoApplication.instance.getString(R.string.privacy_protocol_label)
                agreementItemBean.isRequired = true
                this.add(agreementItemBean)
            })
        }
        agreementViewModel.mCurrentAgreementBean?.getAgreementList()?.run {
            for (oldAgreement in this) {
                for (newAgreement in updateAgreemBean.getAgreementList().orEmpty()) {
                    if (oldAgreement.id == newAgreement.id) {
                        newAgreement.isAgreed = oldAgreement.isAgreed
                    }
                }
            }
        }
        agreementViewModel.mCurrentAgreementBean = updateAgreemBean
        CacheManager.getInstance().attributes.put("agreement_info", agreementViewModel.mCurrentAgreementBean)
        binding.layoutPrivacyFeilian.bindAgreement(updateAgreemBean)
        binding.layoutPrivacyThird.bindAgreement(updateAgreemBean)
    }

    /**
     * When isV1Login is true, it opens LoginV2Activity and finishes the host. Otherwise it loads
     * the third-party info; the callback passes null, so that call builds the list from the login
     * setting alone.
     */
    fun handleLoginSetting(loginSettingBean: LoginSettingBean?) {
        if (loginSettingBean != null && loginSettingBean.isV1Login == true) {
            activity?.run {
                startActivity(Intent(this, LoginV2Activity::class.java))
                finish()
            }
        } else {
            thirdPartyViewModelLazy.value.getThirdPartyLoginInfo {
                updateLoginAuthList(null)
            }
        }
    }

    /**
     * Matches aliasKey when it is non-empty, otherwise alias. Example: an entry with aliasKey "x"
     * and alias "dingtalk" matches "x" but not "dingtalk". It returns the first match, or null for
     * a null list or no match.
     */
    fun findThirdPartyLoginInfo(alias: String, loginInfoBean: List<ThirdPartyLoginInfoBean>?): ThirdPartyLoginInfoBean? {
        loginInfoBean?.run {
            for (authInfoBean in this) {
                if (if (!TextUtils.isEmpty(authInfoBean.aliasKey)) {
                            authInfoBean.aliasKey == alias
                        } else {
                            authInfoBean.alias == alias
                        }) {
                    return authInfoBean
                }
            }
        }
        return null
    }

}
