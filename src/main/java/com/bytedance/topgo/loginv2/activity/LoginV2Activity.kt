/*
 * Runs the login screen: it inflates the layout by hand, takes the login settings from the intent
 * or fetches them, and builds the list of sign-in methods from the settings' loginOrders plus the
 * third-party entries the view model returns. The first method in that list becomes the start
 * destination of the nested navigation graph. The others appear as a grid of up to four tiles,
 * with a bottom sheet for any overflow. LiveData observers registered in initViewModel drive the
 * flow: settings trigger a fetch of third-party info that rebuilds the list, a successful auth
 * result leads to user info, and user info leads to the main screen. Most actions are gated on the
 * required privacy boxes, through a dialog whose agree button ticks them and then runs the
 * deferred action; EventBus delivers the "dingtalk" SDK callback between register in onCreate and
 * unregister in onDestroy.
 */
package com.bytedance.topgo.loginv2.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.android.dingtalk.share.ddsharemodule.IDDShareApi
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.activity.LoginError404Activity
import com.bytedance.topgo.activity.SpaKnockActivity
import com.bytedance.topgo.activity.MainActivity
import com.bytedance.topgo.activity.SplashActivity
import com.bytedance.topgo.activity.common.CommonWebviewActivity
import com.bytedance.topgo.bean.AgreementBean
import com.bytedance.topgo.bean.AgreementItemBean
import com.bytedance.topgo.bean.LoginAuthOrder
import com.bytedance.topgo.bean.LoginSettingBean
import com.bytedance.topgo.bean.ThirdPartyLoginInfoBean
import com.bytedance.topgo.bean.protobuf.KnockBean
import com.bytedance.topgo.network.error.ActionError
import com.bytedance.topgo.view.PrivacyCheckboxGroupLayout
import com.bytedance.topgo.viewmodel.SpaViewModel
import com.bytedance.topgo.viewmodel.ThirdPartyLoginViewModel
import com.bytedance.topgo.widget.NoScrollGirdLayoutManger
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mi.oa.R
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.HttpException
import unnamed.AppConfig
import unnamed.CacheManager
import unnamed.Logger2
import unnamed.AuthOrderAdapter
import unnamed.RequestViewModel
import unnamed.Callback
import unnamed.CollectionUtils
import unnamed.CommonDivider
import unnamed.DingTalkConfig
import unnamed.DingTalkEvent
import unnamed.DisasterToleranceManager
import unnamed.LoginV2AuthAdapter
import unnamed.MainHandler
import unnamed.PrivacyCheckboxBinding
import unnamed.SpaManager

/**
 * loginV2ViewModel, mAgreementViewmodel and the loading-dialog helpers used throughout are
 * inherited from LoginV2BaseActivity; this class registers its observers by overriding
 * initViewModel.
 */
class LoginV2Activity : LoginV2BaseActivity() {

    /**
     * Used as the log tag for every Logger2 call in this class.
     */
    val tag = LoginV2Activity::class.java.simpleName

    /**
     * Scoped to this activity by viewModels(), so it is created on first access and kept across
     * configuration changes; its LiveData fields feed the observers in initViewModel.
     */
    val thirdPartyViewModel: ThirdPartyLoginViewModel by viewModels()

    private val spaViewModel: SpaViewModel by viewModels()

    /**
     * Assigned in onCreate; LiveData observers deliver only once the activity is started, which is
     * after onCreate has set this.
     */
    private lateinit var binding: PrivacyCheckboxBinding

    /**
     * Backs the grid of alternative methods; updateMoreAuthList rewrites its orders list, and taps
     * are routed to onAuthItemClick.
     */
    private var authListAdapter: LoginV2AuthAdapter? = null

    var ddShareApi: IDDShareApi? = null

    // 全部第三方登录
    private val allAuthList: ArrayList<LoginAuthOrder> = ArrayList()

    // 除当前第三方登录的其他
    private val moreAuthList = ArrayList<LoginAuthOrder>()

    /**
     * The order matters: the EventBus subscriber and the view binding are set up before settings
     * and tokens are handled, because those paths show dialogs and fill views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        Logger2.setupStatusBar(this)

        Logger2.setupStatusBar(this, 112)
        Logger2.setupStatusBar(this)

        // 注册eventBus订阅者
        EventBus.getDefault().register(this)

        // Inflated with no parent and not attached; the root is later cast to ConstraintLayout, so
        // another root type would throw ClassCastException.
        val rootView = LayoutInflater.from(this).inflate(R.layout.activity_login_v2, null, false)
        // Returns Nothing so it can stand on the right of ?:, and the message names the absent
        // view through its resource name.
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
        val ivLogo = rootView.findViewById<ImageView>(R.id.iv_logo) ?: missingView(R.id.iv_logo)
        val layoutBottom = rootView.findViewById<LinearLayout>(R.id.layout_bottom) ?: missingView(R.id.layout_bottom)
        val layoutPrivacyFeilian = rootView.findViewById<PrivacyCheckboxGroupLayout>(R.id.layout_privacy_feilian)
            ?: missingView(R.id.layout_privacy_feilian)
        val layoutThirdLogin = rootView.findViewById<ConstraintLayout>(R.id.layout_third_login)
            ?: missingView(R.id.layout_third_login)
        val listAuthType = rootView.findViewById<RecyclerView>(R.id.list_auth_type) ?: missingView(R.id.list_auth_type)
        val loginV2NavHost = rootView.findViewById<FragmentContainerView>(R.id.login_v2_nav_host)
            ?: missingView(R.id.login_v2_nav_host)
        val tvAuth = rootView.findViewById<TextView>(R.id.tv_auth) ?: missingView(R.id.tv_auth)
        val tvChangeCorp = rootView.findViewById<TextView>(R.id.tv_change_corp) ?: missingView(R.id.tv_change_corp)
        val tvLanguage = rootView.findViewById<TextView>(R.id.tv_language) ?: missingView(R.id.tv_language)
        val tvSpaAuth = rootView.findViewById<TextView>(R.id.tv_spa_auth) ?: missingView(R.id.tv_spa_auth)
        val vLine = rootView.findViewById<View>(R.id.v_line) ?: missingView(R.id.v_line)
        // The views are passed by position, so their order must match the PrivacyCheckboxBinding
        // constructor.
        binding = PrivacyCheckboxBinding(
            rootView as ConstraintLayout, ivLogo, layoutBottom, layoutPrivacyFeilian, layoutThirdLogin,
            listAuthType, loginV2NavHost, tvAuth, tvChangeCorp, tvLanguage, tvSpaAuth, vLine
        )
        setContentView(binding.root)

        // 接收登录设置
        loginV2ViewModel.mLoginSettingData.value = intent.getSerializableExtra("login_setting") as LoginSettingBean?

        // 接收login跳转携带token
        performLoginToken(intent)

        // 设置登录相关信息
        val loginSettingBean = loginV2ViewModel.mLoginSettingData.value
        // Settings passed in the intent are used at once; otherwise they are fetched, and the
        // observer on mLoginSettingData hands them to performLoginSetting.
        if (loginSettingBean != null) {
            performLoginSetting(loginSettingBean)
        } else {
            showLoadingDialog()
            // The callback always hides the loading dialog; only an HttpException with status 404
            // opens LoginError404Activity and closes this screen, while other errors leave the
            // user here.
            loginV2ViewModel.getLoginSetting { error ->
                hideLoadingDialog()
                if (error is HttpException && error.code() == 404) {
                    startActivity(Intent(this, LoginError404Activity::class.java))
                    finish()
                }
            }
        }

        // Tile taps from the grid go to onAuthItemClick with the tapped LoginAuthOrder.
        authListAdapter = LoginV2AuthAdapter()
        authListAdapter?.listener = Callback { i -> onAuthItemClick(i) }
        binding.listAuthType.adapter = authListAdapter

        // 改变公司
        binding.tvChangeCorp.visibility =
            if (TextUtils.isEmpty("https://portal.example:10443")) View.VISIBLE else View.GONE
        binding.tvChangeCorp.setOnClickListener {
            finish()
        }

        // 切换语言
        binding.tvLanguage.setOnClickListener {
            finish()
        }

        // With required boxes unticked this shows the privacy dialog with a null callback, so
        // agreeing there only ticks the boxes and starts no login.
        binding.privacyCheckboxes.setOnCbClickListener {
            ensurePrivacyAgreed(null)
        }

        binding.tvSpaAuth.setOnClickListener { finish() }

        // 用户协议相关
        val agreementBean = mAgreementViewmodel.mCurrentAgreementBean
        // Without a cached agreement a default single required item is bound at once; getAgreement
        // then refreshes it, and performAgreementInfo keeps the ticks already made.
        if (agreementBean == null) {
            performAgreementInfo(null)
        } else {
            binding.privacyCheckboxes.bindAgreement(agreementBean)
        }
        mAgreementViewmodel.getAgreement {
            performAgreementInfo(mAgreementViewmodel.mCurrentAgreementBean)
        }

        // Detection results arrive through mCurrentKnockDetectResp and performSpaDetect; the
        // delayed call starts the loop 10000 ms later whatever the first result was.
        val enableSpa = CacheManager.getInstance().getGlobalBoolean("activate_spa_enable", false)
        if (enableSpa) {
            // 开启SPA监测，先检测一次
            spaViewModel.tryDetectSpa()
            // 10秒后再触发一次敲门
            MainHandler.handler.postDelayed({
                SpaManager.startLoopSpaAuth()
            }, 10000L)
        }

        // Both the flag and a non-empty domain list are needed; a null list fails the == true
        // test, just as an empty one does.
        val enableBackupDomain = CacheManager.getInstance().getGlobalBoolean("activate_enable_backup_domain", false)
        val backupDomains = AppConfig.getBackupDomain()
        if (enableBackupDomain && backupDomains?.isNotEmpty() == true) {
            // 活动灾备域名检测
            DisasterToleranceManager.startLoopCheck()
        }
    }

    /**
     * Every observer is tied to this activity's lifecycle, so none fires after destruction; the
     * method returns loginV2ViewModel.
     */
    override fun initViewModel(): RequestViewModel? {
        // New settings restart performLoginSetting, which fetches the third-party list again.
        loginV2ViewModel.mLoginSettingData.observe(this, Observer(::performLoginSetting))
        thirdPartyViewModel.thirdLoginInfo.observe(this, Observer { updateLoginAuthList(it) })
        mAgreementViewmodel.agreementInfo.observe(this, Observer { performAgreementInfo(it) })
        // Each emission rebuilds the whole auth list, but only after the required privacy boxes
        // are ticked.
        thirdPartyViewModel.larkTokenInfo.observe(this, Observer { checkPrivacyThenUpdate(it) })
        loginV2ViewModel.userInfo.observe(this, Observer { userInfo ->
            hideLoadingDialog()
            // Saving the user and going to the main screen happen only inside the signing
            // callback, so they always follow agreement signing.
            mAgreementViewmodel.signWithCallback {
                // The user (and the OTP the login kept) is saved before the home reads it, as after MFA.
                MainActivity.SaveOtp.saveUserInfo(userInfo, null, Callback<Boolean> {
                    SplashActivity.startMainActivity(this)
                })
            }
        })
        // Looks up the entry whose aliasKey (or alias when aliasKey is empty) equals
        // mLoginPlatform, which onAuthItemClick sets. Its loginUrl opens in the web view, and
        // nothing happens when no entry matches or the url is empty.
        thirdPartyViewModel.customTokenInfo.observe(this, Observer { loginInfoList ->
            hideLoadingDialog()
            val action: () -> Unit = {
                val loginInfo = findLoginInfoByAlias(loginV2ViewModel.mLoginPlatform, loginInfoList)
                val loginUrl = loginInfo?.loginUrl
                if (loginInfo != null && !loginUrl.isNullOrEmpty()) {
                    openCommonWebview(loginUrl, loginInfo.abbreviation)
                }
            }
            if (!isPrivacyChecked()) {
                showPrivacyDialog(Callback { action() })
            } else {
                action()
            }
        })
        // A null response is ignored. Code 0 stores a non-empty data.url as the "otp" login string
        // and asks for user info, leaving the loading dialog for the userInfo observer to hide.
        // Any other code hides the dialog and passes an ActionError to handleNetworkError.
        thirdPartyViewModel.authResult.observe(this, Observer { response ->
            if (response != null) {
                if (response.code == 0) {
                    if (!TextUtils.isEmpty(response.data.url)) {
                        CacheManager.getInstance().saveLoginString("otp", response.data.url)
                    }
                    loginV2ViewModel.getUserInfo()
                } else {
                    hideLoadingDialog()
                    loginV2ViewModel.handleNetworkError(
                        ActionError(response.code, response.message, response.action, response.logoutReason)
                    )
                }
            }
        })
        // Knock-detection results decide whether the SPA entry is shown and whether the knock page
        // opens.
        spaViewModel.mCurrentKnockDetectResp.observe(this, Observer(::performSpaDetect))
        return loginV2ViewModel
    }

    /**
     * Unregistering here balances the register call in onCreate, so EventBus keeps no reference to
     * a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 注销eventBus订阅者
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread because it shows dialogs and toasts. errCode 0 exchanges the
     * code and state for a login, -2 counts as a cancel, and any other value counts as a failure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDingtalkCallback(eventParams: DingTalkEvent) {
        if (eventParams.errCode == 0) {
            val authCode = eventParams.code
            val state = eventParams.state
            // 成功
            Logger2.logTrace(tag)
            //获取钉钉用户信息
            showLoadingDialog()
            thirdPartyViewModel.loginByCode("dingtalk", authCode, state) {
                hideLoadingDialog()
            }
        } else if (-2 == eventParams.errCode) {
            // 取消
            Logger2.showToast(getString(R.string.login_auth_canceled))
            hideLoadingDialog()
        } else {
            // 失败
            hideLoadingDialog()
            Logger2.showToast(getString(R.string.login_auth_failed))
        }
    }

    /**
     * A later deep link reaching this running instance is handled the same way as the one in
     * onCreate.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        performLoginToken(intent)
    }

    /**
     * A null bean becomes an empty one, and an empty or null list becomes one required item
     * labelled with privacy_protocol_label. Ticks are copied from the current bean by id. For
     * example, a current item with id 7 and isAgreed true marks the new item 7 as agreed, while
     * ids found only in the new list keep their own state.
     */
    fun performAgreementInfo(agreementBean: AgreementBean?) {

        val loginAgreementBean = agreementBean ?: AgreementBean()

        val list = loginAgreementBean.getAgreementList()
        if (list.isNullOrEmpty()) {
            val tempList: ArrayList<AgreementItemBean> = ArrayList()
            val agreementItemBean = AgreementItemBean()
            agreementItemBean.copy = TopGoApplication.instance.getString(R.string.privacy_protocol_label)
            agreementItemBean.isRequired = true
            tempList.add(agreementItemBean)
            loginAgreementBean.setAgreementList(tempList)
        }

        val currentAgreementBean = mAgreementViewmodel.mCurrentAgreementBean
        if (currentAgreementBean != null) {
            val agreementList = currentAgreementBean.getAgreementList()
            val agreementList2 = loginAgreementBean.getAgreementList()
            if (agreementList != null && agreementList2 != null) {
                // Every pair is compared, so if ids repeat, each new item with that id takes the
                // last matching current item's state.
                for (item in agreementList) {
                    for (item2 in agreementList2) {
                        if (item.id == item2.id) {
                            item2.isAgreed = item.isAgreed
                        }
                    }
                }
            }
        }
        // The merged bean replaces the view model's copy and is also put into the CacheManager
        // attributes under "agreement_info".
        mAgreementViewmodel.mCurrentAgreementBean = loginAgreementBean
        CacheManager.getInstance().attributes.put("agreement_info", mAgreementViewmodel.mCurrentAgreementBean)

        // 设置到view上
        binding.privacyCheckboxes.bindAgreement(loginAgreementBean)
    }

    /**
     * Even with null settings the third-party info is still fetched. The fetch callback rebuilds
     * the list with a null third-party list, which also hides the loading dialog, while a list
     * with data arrives through the thirdLoginInfo observer.
     */
    fun performLoginSetting(loginSettingBean: LoginSettingBean?) {
        if (loginSettingBean != null) {
            CacheManager.getInstance().putGlobalString("login_version", loginSettingBean.loginVersion)
        }

        // 设置登录列表
        showLoadingDialog()
        thirdPartyViewModel.getThirdPartyLoginInfo { updateLoginAuthList(null) }
    }

    /**
     * Intents without data do nothing. A non-empty "token" query parameter is checked under a
     * loading dialog, and a missing or empty one goes straight to the main activity. Any exception
     * thrown here is swallowed.
     */
    fun performLoginToken(intent: Intent?) {
        try {
            intent?.let {
                val uri = it.data
                if (uri != null) {
                    val token = uri.getQueryParameter("token")
                    //处理token
                    if (!TextUtils.isEmpty(token)) {
                        Logger2.logTrace(tag)
                        showLoadingDialog()
                        thirdPartyViewModel.checkThirdToken(token!!) {
                            hideLoadingDialog()
                        }
                    } else {
                        SplashActivity.startMainActivity(this)
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The SPA entry and its divider show only when code is 0 and data is enabled; otherwise both
     * are GONE.
     */
    private fun performSpaDetect(detectResp: KnockBean.response) {
        val data = detectResp.data
        if (detectResp.code == 0 && data != null && data.enable) {
            binding.tvSpaAuth.visibility = View.VISIBLE
            binding.vLine.visibility = View.VISIBLE
        } else {
            binding.tvSpaAuth.visibility = View.GONE
            binding.vLine.visibility = View.GONE
        }
        // This test reads data.enable alone, so an enabled response with a non-zero code hides the
        // entry but still starts the loop. The knock page also needs a code other than 10110710
        // and no auth code stored in the "spa" MMKV instance.
        if (detectResp.data?.enable == true) {
            // 本地没有SPA授权码时进入敲门页
            if (10110710 != detectResp.code) {
                val mmkv = MMKV.mmkvWithID("spa")
                if (TextUtils.isEmpty(mmkv.decodeString("key_spa_auth_code", ""))) {
                    val intent = Intent(this, SpaKnockActivity::class.java)
                    intent.putExtra("from_page", "page_login")
                    startActivity(intent)
                }
            }
            SpaManager.startLoopSpaAuth()
        }
    }

    /**
     * 更新登录列表
     * mAllAuthList list顺序为 默认顺序 + 后台下发
     */
    @Suppress("TooGenericExceptionCaught")
    fun updateLoginAuthList(loginInfoList: List<ThirdPartyLoginInfoBean?>?) {
        // The privacy boxes become visible on every rebuild, including one that gets a null list.
        hideLoadingDialog()
        binding.privacyCheckboxes.visibility = View.VISIBLE

        // 0. 获取登录设置相关信息
        val loginSettingBean = loginV2ViewModel.mLoginSettingData.value

        // 1. 处理默认的login order值
        allAuthList.clear()
        //1.1 第三方登录
        val thirdPartyLoginInfoBeanList = loginInfoList
        // Null entries and entries with a null alias are skipped. Each entry is keyed by aliasKey,
        // or by alias when aliasKey is null, and takes order Int.MAX_VALUE, so it sorts last
        // unless loginOrders names it. Its icon always comes from alias.
        if (!thirdPartyLoginInfoBeanList.isNullOrEmpty()) {
            for (loginInfoBean in thirdPartyLoginInfoBeanList) {
                loginInfoBean?.let {
                    if (it.alias == null) {
                        return@let
                    }
                    allAuthList.add(
                        LoginAuthOrder(
                            Int.MAX_VALUE,
                            it.aliasKey ?: it.alias!!,
                            it,
                            getAuthDisplayName(it.aliasKey ?: it.alias!!, it),
                            getAuthIconRes(it.alias!!),
                            it.alias!!
                        )
                    )

                    // The "dingtalk" entry's appid is written to DingTalkConfig, so the SDK login
                    // uses the latest fetched value.
                    if (it.alias == "dingtalk") {
                        DingTalkConfig.appId = it.appid
                    }
                }
            }
        }

        //1.2 内置登录，赋值login order
        if (loginSettingBean != null) {
            // This block runs only with settings; without them the entries are collected but
            // neither the grid nor the start destination changes. "feilian" and "ldap" are added
            // only when named and enabled by their flags, and other names give their index to a
            // matching entry. Example: loginOrders ["ldap","lark","feilian"], enableLdap true,
            // enableCorplink false, fetched "lark" gives ldap order 0 and lark order 1, and
            // "feilian" is left out.
            if (!CollectionUtils.isEmpty(loginSettingBean.loginOrders)) {

                for (index in loginSettingBean.loginOrders!!.indices) {
                    val authName = loginSettingBean.loginOrders[index]
                    if ("feilian" == authName && loginSettingBean.enableCorplink) {
                        allAuthList.add(
                            LoginAuthOrder(
                                index,
                                "feilian",
                                null,
                                getAuthDisplayName("feilian", null),
                                getAuthIconRes("feilian"),
                                "feilian"
                            )
                        )
                        continue
                    }
                    if ("ldap" == authName && loginSettingBean.enableLdap) {
                        allAuthList.add(
                            LoginAuthOrder(
                                index,
                                "ldap",
                                null,
                                getAuthDisplayName("ldap", null),
                                getAuthIconRes("ldap"),
                                "ldap"
                            )
                        )
                        continue
                    }

                    // find stops at the first entry with that auth key, so a duplicate key keeps
                    // Int.MAX_VALUE and sorts last.
                    allAuthList.find { it -> authName == it.auth }?.run {
                        order = index
                    }
                }

                // 过滤不支持的登录方式
                val iterator = allAuthList.iterator()
                var next: LoginAuthOrder
                // Entries not named in loginOrders are removed. Custom entries are kept whatever
                // their alias, and any other entry whose alias is not in the listed set is
                // removed.
                while (iterator.hasNext()) {
                    next = iterator.next()
                    // 后台没有下发
                    if (!loginSettingBean.loginOrders!!.any { next.auth == it }) {
                        iterator.remove()
                        continue
                    }
                    // 自定义登录支持
                    if (next.authInfo?.isCustom == true) {
                        continue
                    }
                    // app端没支持
                    if (!listOf(
                            "feilian",
                            "ldap",
                            "lark",
                            "dingtalk",
                            "weixin",
                            "aad",
                            "authing",
                            "larksuite",
                            "okta",
                            "radius"
                        ).contains(next.alias)
                    ) {
                        iterator.remove()
                    }
                }

                // 根据后台优先级排序
                allAuthList.sortWith(Comparator { o1, o2 -> o1.order.compareTo(o2.order) })
            } else {
                // 未下发登录顺序，默认飞连登录
                allAuthList.add(0, LoginAuthOrder(0, "feilian", null, "", 0, "feilian"))
            }
            // The logged JSON shows the final ordered list that both the grid and the start
            // destination are built from.
            Logger2.logInfo(tag, "mAllAuthList = " + TopGoApplication.getGson().toJson(allAuthList))

            // 2. 生成除当前登录外更多方式登录列表
            val auth = allAuthList.firstOrNull()?.auth ?: "feilian"
            // The first entry is the current method, or "feilian" when the list is empty, and the
            // grid lists every other entry.
            updateMoreAuthList(auth)

            // 3. 最优登录方式
            try {
                // A fresh graph is inflated each time, and setGraph replaces the back stack.
                // "feilian", "ldap" and "radius" have their own fragments, and any other key opens
                // the third-party fragment with allAuthList[0] under "third_login_platform".
                // Errors are only logged, so the old destination stays.
                val navController = Navigation.findNavController(this, R.id.login_v2_nav_host)
                val navInflater = navController.navInflater
                val graph = navInflater.inflate(R.navigation.nav_login_v2)
                val bundle = Bundle()
                when (auth) {
                    "feilian" -> {
                        graph.setStartDestination(R.id.loginV2FeilianFragment)
                    }
                    "ldap" -> {
                        graph.setStartDestination(R.id.loginV2LdapFragment)
                    }
                    "radius" -> {
                        graph.setStartDestination(R.id.loginV2RadiusFragment)
                    }
                    else -> {
                        bundle.putSerializable("third_login_platform", allAuthList[0])
                        graph.setStartDestination(R.id.loginV2ThirdFragment)
                    }
                }
                navController.setGraph(graph, bundle)
            } catch (e: java.lang.Exception) {
                Logger2.logError(tag, "navController.setGraph error:", e)
            }
        }
    }

    /**
     * If the user cancels the dialog the list is not rebuilt, and the cb passed to
     * showPrivacyDialog is never called.
     */
    private fun checkPrivacyThenUpdate(loginInfo: List<ThirdPartyLoginInfoBean>?) {
        val action = {
            updateLoginAuthList(loginInfo)
        }

        if (!isPrivacyChecked()) {
            showPrivacyDialog(cb = Callback {
                action()
            })
        } else {
            action()
        }
    }

    /**
     * Collects every entry whose auth differs from currentLoginType, hiding the section when none
     * remain. The span is the smaller of the size and 4. Example: 6 alternatives give span 4 with
     * three tiles plus the "get_more" tile, 4 give span 4 with all four tiles, and 0 hides the
     * section.
     */
    fun updateMoreAuthList(currentLoginType: String?) {
        moreAuthList.clear()
        for (order in allAuthList) {
            if (order.auth != currentLoginType) {
                moreAuthList.add(order)
            }
        }

        Logger2.logInfo(tag, "more auth list = $moreAuthList")

        val moreListSize = moreAuthList.size
        if (moreListSize > 0) {
            binding.layoutThirdLogin.visibility = View.VISIBLE

            // 设置gridLayoutManager
            val spanCount = if (moreAuthList.size > 4) 4 else moreAuthList.size
            // A null context leaves the list with no layout manager.
            binding.listAuthType.layoutManager = context?.let { NoScrollGirdLayoutManger(it, spanCount) }

            if (authListAdapter != null) {
                val loginSettingBean = loginV2ViewModel.mLoginSettingData.value
            }
            authListAdapter?.let { adapter ->
                // 超过4个时只展示前3个，最后一个为更多
                adapter.orders.clear()
                if (moreAuthList.size > 4) {
                    adapter.orders.addAll(moreAuthList.subList(0, 3))
                    adapter.orders.add(
                        LoginAuthOrder(Int.MAX_VALUE, "get_more", null, "", R.drawable.ic_auth_more, "get_more")
                    )
                } else {
                    adapter.orders.addAll(moreAuthList)
                }
                adapter.notifyDataSetChanged()
            }
        } else {
            binding.layoutThirdLogin.visibility = View.GONE
        }
    }

    /**
     * After privacy is agreed, the third-party info is refreshed under a loading dialog. If
     * larkTokenInfo then holds a value, the list is rebuilt from it; the gate inside
     * checkPrivacyThenUpdate is checked again and now passes.
     */
    fun loginByLark() {

        val action: () -> Unit = {
            showLoadingDialog()
            thirdPartyViewModel.refreshThirdPartyLoginInfo {
                hideLoadingDialog()
                thirdPartyViewModel.larkTokenInfo.value?.let { loginInfo ->
                    checkPrivacyThenUpdate(loginInfo)
                }
            }
        }

        if (!isPrivacyChecked()) {
            showPrivacyDialog(cb = Callback {
                action()
            })
        } else {
            action()
        }
    }

    /**
     * A non-empty abbreviation from the server wins. Otherwise the key picks a string resource,
     * and "ldap" prefers the settings' loginLdapName when that is non-empty. Unknown keys give an
     * empty string.
     */
    fun getAuthDisplayName(key: String?, loginInfoBean: ThirdPartyLoginInfoBean?): String {
        loginInfoBean?.let {
            if (!it.abbreviation.isNullOrEmpty()) {
                return loginInfoBean.abbreviation!!
            }
        }
        return when (key) {
            "feilian" -> TopGoApplication.instance.getString(R.string.app_name)
            "ldap" -> {
                if (loginV2ViewModel.mLoginSettingData.value?.loginLdapName.isNullOrEmpty()) {
                    TopGoApplication.instance.getString(R.string.login_auth_ldap)
                } else {
                    loginV2ViewModel.mLoginSettingData.value?.loginLdapName ?: ""
                }
            }
            "lark" -> TopGoApplication.instance.getString(R.string.login_auth_lark)
            "weixin" -> TopGoApplication.instance.getString(R.string.login_auth_weixin)
            "dingtalk" -> TopGoApplication.instance.getString(R.string.login_auth_dingtalk)
            "aad" -> TopGoApplication.instance.getString(R.string.login_auth_aad)
            "authing" -> TopGoApplication.instance.getString(R.string.login_auth_authing)
            "larksuite" -> TopGoApplication.instance.getString(R.string.login_auth_larksuite)
            "okta" -> TopGoApplication.instance.getString(R.string.login_auth_okta)
            "radius" -> TopGoApplication.instance.getString(R.string.login_auth_radius)
            else -> ""
        }
    }

    /**
     * "lark" and "larksuite" share one icon, and unknown keys return 0.
     */
    fun getAuthIconRes(key: String?): Int {
        return when (key) {
            "feilian" -> R.drawable.ic_auth_feilian
            "ldap" -> R.drawable.ic_auth_ldap
            "lark" -> R.drawable.ic_login_v2_quic_feishu
            "weixin" -> R.drawable.ic_login_v2_quic_weixin
            "dingtalk" -> R.drawable.ic_login_v2_quic_dingtalk
            "aad" -> R.drawable.ic_login_v2_quic_aad
            "authing" -> R.drawable.ic_login_v2_quic_authing
            "larksuite" -> R.drawable.ic_login_v2_quic_feishu
            "okta" -> R.drawable.ic_auth_okta
            "radius" -> R.drawable.ic_auth_radius
            "get_more" -> R.drawable.ic_auth_more
            else -> 0
        }
    }

    /**
     * The first item whose aliasKey, or alias when aliasKey is null or empty, equals alias is
     * returned; a null list returns null.
     */
    fun findLoginInfoByAlias(
        alias: String?,
        infoList: List<ThirdPartyLoginInfoBean?>?
    ): ThirdPartyLoginInfoBean? {
        var result: ThirdPartyLoginInfoBean? = null
        if (infoList == null) {
            return null
        }

        for (item in infoList) {
            val aliasKey = if (!item!!.aliasKey.isNullOrEmpty()) item.aliasKey else item.alias
            if (aliasKey == alias) {
                result = item
                break
            }
        }
        return result
    }

    /**
     * mLoginPlatform is set first because the customTokenInfo observer reads it later. A custom
     * entry with a loginUrl opens that page after the privacy gate and ends here, while any other
     * entry is handled by its alias.
     */
    fun onAuthItemClick(authType: LoginAuthOrder) {
        loginV2ViewModel.mLoginPlatform = authType.auth

        var isReturn = false
        authType.authInfo?.let { authInfo ->
            if (authInfo.isCustom) {
                val loginUrl = authInfo.loginUrl
                if (!loginUrl.isNullOrEmpty()) {
                    isReturn = true
                    if (!isPrivacyChecked()) {
                        showPrivacyDialog(Callback {
                            openCommonWebview(loginUrl, authInfo.abbreviation)
                        })
                    } else {
                        openCommonWebview(loginUrl, authInfo.abbreviation)
                    }
                }
            }
        }
        if (isReturn) {
            return
        }

        when (authType.alias) {
            "weixin", "aad", "authing", "okta" -> {
                val action: () -> Unit = {
                    showLoadingDialog()
                    thirdPartyViewModel.refreshThirdPartyLoginInfo {
                        hideLoadingDialog()
                    }
                }
                if (!isPrivacyChecked()) {
                    showPrivacyDialog(Callback {
                        action()
                    })
                } else {
                    action()
                }
            }
            "feilian", "ldap", "radius" -> {
                // There is no privacy gate here. The current fragment is popped and the chosen one
                // is opened, and then the grid is recomputed so it leaves out the new current
                // method.
                val authPreAlias = authType.alias
                loginV2ViewModel.mLoginPlatform = authPreAlias

                findNavController(R.id.login_v2_nav_host).popBackStack()

                val navGraphId = when (authPreAlias) {
                    "feilian" -> {
                        R.id.loginV2FeilianFragment
                    }

                    "ldap" -> {
                        R.id.loginV2LdapFragment
                    }

                    else -> {
                        R.id.loginV2RadiusFragment
                    }
                }
                // 跳转
                findNavController(R.id.login_v2_nav_host).navigate(navGraphId)
                updateMoreAuthList(authPreAlias)
            }
            "lark", "larksuite" -> loginByLark()
            "dingtalk" -> {
                // The action passes null to checkPrivacyThenUpdate, which rebuilds the list from
                // the settings alone once privacy is agreed.
                Logger2.logInfo(tag, "dingTalkLogin mLoginPlatform=" + loginV2ViewModel.mLoginPlatform)
                val action: () -> Unit = {
                    checkPrivacyThenUpdate(null)
                }
                if (!isPrivacyChecked()) {
                    showPrivacyDialog(Callback {
                        action()
                    })
                } else {
                    action()
                }
            }
            "get_more" -> {
                // The sheet lists index 3 onwards, matching the three tiles the grid shows before
                // "get_more". With 6 alternatives it lists indexes 3, 4 and 5.
                if (moreAuthList.size > 4) {
                    val otherAuthList = ArrayList<LoginAuthOrder>()
                    for (index in (4 - 1) until moreAuthList.size) {
                        otherAuthList.add(moreAuthList[index])
                    }
                    val bottomSheetView = layoutInflater.inflate(R.layout.layout_bottom_sheet_login_more, null) ?: return
                    // Declared before the listeners so the close and item lambdas capture this
                    // variable and dismiss the dialog assigned below.
                    var bottomSheetDialog: BottomSheetDialog? = null
                    bottomSheetView.findViewById<ImageView>(com.bytedance.topgo.R.id.iv_close)
                        ?.setOnClickListener { bottomSheetDialog?.dismiss() }
                    bottomSheetView.findViewById<RecyclerView>(com.bytedance.topgo.R.id.rv_auth_list)?.adapter =
                        AuthOrderAdapter(otherAuthList).apply {
                            // Choosing an item closes the sheet and handles that item as if its
                            // tile had been tapped.
                            listener = Callback { authOrder ->
                                bottomSheetDialog?.dismiss()
                                onAuthItemClick(authOrder)
                            }
                        }
                    bottomSheetView.findViewById<RecyclerView>(com.bytedance.topgo.R.id.rv_auth_list)
                        ?.addItemDecoration(CommonDivider(0.5f, R.color.line_color, false, true))
                    bottomSheetDialog = BottomSheetDialog(this, R.style.CustomBottomSheetDialog).apply {
                        setCanceledOnTouchOutside(true)
                        setCancelable(true)
                        setContentView(bottomSheetView)
                    }
                    bottomSheetDialog.show()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Returns true at once when the required boxes are ticked. Otherwise it shows the dialog and
     * returns false, and cb runs later only if the user agrees.
     */
    fun ensurePrivacyAgreed(cb: Callback<Boolean>?): Boolean {
        if (!isPrivacyChecked()) {
            showPrivacyDialog(cb)
            return false
        }
        return true
    }

    fun isPrivacyChecked(): Boolean {
        // This check on the checkbox group is the only source for every privacy gate in this
        // class.
        return binding.privacyCheckboxes.isRequiredAgreed()
    }

    /**
     * The message is privacy_protocol_prefix plus all protocol links when those are non-empty, and
     * otherwise privacy_protocol_label. Agreeing ticks the required boxes, copies each box's state
     * into the bean, calls cb with true and dismisses; cancelling only dismisses, so cb never
     * runs.
     */
    fun showPrivacyDialog(cb: Callback<Boolean>?) {
        val customPrivacyUrl = mAgreementViewmodel.mCurrentAgreementBean?.getAllProtocolLink()
        var privacyUrl: String? = null
        if (!TextUtils.isEmpty(customPrivacyUrl)) {
            privacyUrl = TopGoApplication.instance.getString(R.string.privacy_protocol_prefix) + customPrivacyUrl
        }
        if (privacyUrl == null) {
            privacyUrl = getString(R.string.privacy_protocol_label)
        }
        Logger2.showCommonDialog(this, privacyUrl, View.TEXT_ALIGNMENT_CENTER, getString(R.string.privacy_read_tips),
                getString(R.string.wifi_permission_agree), getString(R.string.permission_label_cancel), true,
                { dialog, _ ->
                    binding.privacyCheckboxes.agreeRequired()
                    val currentAgreementBeanTmp = mAgreementViewmodel.mCurrentAgreementBean
                    if (currentAgreementBeanTmp != null) {
                        val agreementListTmp = currentAgreementBeanTmp.getAgreementList()
                        if (agreementListTmp != null) {
                            // States are copied by position, so the bean's list and the boxes must
                            // be in the same order, as bindAgreement receives the same bean.
                            for (i in agreementListTmp.indices) {
                                val agreedState = binding.privacyCheckboxes.getAgreementItem(i)?.isAgreed
                                if (agreedState != null) {
                                    agreementListTmp[i].isAgreed = agreedState
                                }
                            }
                        }
                    }
                    cb?.onCallback(true)
                    dialog.dismiss()
                },
                { dialog, _ ->
                    dialog.dismiss()
                })
    }

    /**
     * The extras turn off cookies and the splash flag and set "renew" to true for the web view.
     */
    fun openCommonWebview(url: String, title: String?) {
        val intent = Intent(this, CommonWebviewActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("url", url)
        intent.putExtra("from_splash", false)
        intent.putExtra("use_cookie", false)
        intent.putExtra("renew", true)
        startActivity(intent)
    }
}
