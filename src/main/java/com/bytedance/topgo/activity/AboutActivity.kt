/*
 * Builds the About screen: a list of items for updates, feedback, agreements and links, plus a
 * version label and a debug dialog opened by a long press. onCreate fills the list in initData,
 * then starts the update check, the agreement fetch and the feature-flag request. The observers
 * registered in initViewModel feed those results back into the shared mAboutList and mAdapter:
 * they append agreement links, remove the feedback item or highlight the update item. Clicks go
 * through performItemClick to one handler per action. Upgrade download progress, success and
 * failure arrive as EventBus events, which drive the progress dialog and then ApkInstaller.
 */
package com.bytedance.topgo.activity

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.app.JobIntentService
import androidx.lifecycle.Observer

import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.activity.adapter.AboutAdapter
import com.bytedance.topgo.base.BaseActivity
import com.bytedance.topgo.bean.AboutItemBean
import com.bytedance.topgo.bean.AboutItemBean.Companion.ACTION_APP
import com.bytedance.topgo.bean.AboutItemBean.Companion.ACTION_FEEDBACK
import com.bytedance.topgo.bean.AboutItemBean.Companion.ACTION_FILING
import com.bytedance.topgo.bean.AboutItemBean.Companion.ACTION_LINK
import com.bytedance.topgo.bean.AboutItemBean.Companion.ACTION_OPEN_SOURCE
import com.bytedance.topgo.bean.AboutItemBean.Companion.ACTION_PRIVACY
import com.bytedance.topgo.bean.AboutItemBean.Companion.ACTION_PROTOCOL
import com.bytedance.topgo.bean.AboutItemBean.Companion.ACTION_SDK
import com.bytedance.topgo.bean.AboutItemBean.Companion.ACTION_UPDATE
import com.bytedance.topgo.bean.AgreementBean
import com.bytedance.topgo.bean.FlagResultBean
import com.bytedance.topgo.bean.FlagResultListBean
import com.bytedance.topgo.bean.VpnSettingBean
import com.bytedance.topgo.service.UpgradeVersionService
import com.bytedance.topgo.viewmodel.AboutViewModel
import com.bytedance.topgo.viewmodel.AgreementViewmodel
import com.bytedance.topgo.viewmodel.HomeViewModel

import java.util.regex.Pattern

import org.greenrobot.eventbus.ThreadMode

import com.mi.oa.R

import unnamed.ActivityAboutBinding
import unnamed.ApkInstaller
import unnamed.MainHandler
import unnamed.AppHandlers
import unnamed.CacheManager
import unnamed.DialogSingleTextBinding
import unnamed.DisplayUtils
import org.greenrobot.eventbus.EventBus
import unnamed.InstallApkEvent
import unnamed.IntHolder
import unnamed.AppConfig
import unnamed.Logger2
import unnamed.ProgressDialog
import unnamed.RequestViewModel
import unnamed.RouterManager
import unnamed.StringUtils
import org.greenrobot.eventbus.Subscribe
import unnamed.UpgradePreference
import unnamed.UpgradeFailEvent

class AboutActivity : BaseActivity() {

    companion object {

        /**
         * Used by the upgrade, EventBus and install logging, while TAG below is used by the
         * agreement parsing logs.
         */
        private val logTag = AboutActivity::class.java.simpleName

    }

    val TAG: String = "AboutActivity"

    private val mViewModel by viewModels<AboutViewModel>()

    private val mAgreementViewmodel by viewModels<AgreementViewmodel>()

    private lateinit var binding: ActivityAboutBinding

    private var mAdapter: AboutAdapter? = null

    private var mProgressDialog: ProgressDialog? = null

    /**
     * The one list shared by initData, performAgreementInfo, performFlagResultConfig and
     * performUpdate. Each of them mutates it in place, so the order in which the async results
     * arrive decides where appended agreement items land relative to other changes.
     */
    private var mAboutList: ArrayList<AboutItemBean>? = null

    /**
     * Becomes true only after the user taps the update item. Nothing in this class clears it, so
     * every later settingInfo emission also opens the upgrade dialog or the newest-version toast.
     */
    private var showUpgrade = false

    /**
     * Kept in a field so that onActivityResult can call install again on the same installer after
     * request 2018 returns.
     */
    private var mInstallUtil: ApkInstaller? = null

    private val mHomeViewModel by viewModels<HomeViewModel>()

    /**
     * Set by performFlagResultConfig and checked by initData when it decides whether to add the
     * feedback item.
     */
    private var isHiddenFeedback = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAboutBinding.inflate(LayoutInflater.from(this))
        // Paired with unregister in onDestroy. The @Subscribe methods below receive upgrade events
        // only between these two calls.
        EventBus.getDefault().register(this)
        Logger2.setupStatusBar(this)
        Logger2.setupStatusBar(this, 112)
        Logger2.setupStatusBar(this)
        setContentView(binding.root)
        setToolbar(getString(R.string.about_toolbar_title), false)
        val versionName = getString(R.string.app_name) + " v" + Logger2.getVersionName(this)
        binding.tvApp.text = versionName
        binding.ivAppIcon.isLongClickable = true
        // A long press on the app icon opens the debug dialog. Returning true consumes the press,
        // so no normal click follows it.
        binding.ivAppIcon.setOnLongClickListener {
            showDebugInfo()
            true
        }
        initData()
        // At this point showUpgrade is still false, so the resulting performUpdate only sets the
        // highlight on the update item and shows no dialog.
        mViewModel.checkUpdate()
        val gms = "flavor_a" != "flavor_a"
        // On error a null bean is passed, so performAgreementInfo takes the same branch as an
        // empty agreement list.
        mAgreementViewmodel.getAgreement(gms, onError = {
            performAgreementInfo(null)
        })
        mHomeViewModel.getFeatureFlagConfig()
    }

    override fun initViewModel(): RequestViewModel {
        // All three observers use the activity as lifecycle owner, so results are delivered only
        // while it is active and the observers are removed when it is destroyed.
        mViewModel.settingInfo.observe(this, Observer {
            performUpdate(it)
        })
        mAgreementViewmodel.agreementInfo.observe(this, Observer {
            performAgreementInfo(it)
        })
        mHomeViewModel.flagResultBean.observe(this, Observer {
            performFlagResultConfig(it)
        })
        return mViewModel
    }


    /**
     * Any result flagged as hidden feedback removes the feedback item from the current list, so
     * items appended earlier by performAgreementInfo stay in place.
     */
    private fun performFlagResultConfig(it: FlagResultListBean?) {
        it?.results?.forEach { item: FlagResultBean ->
            val isHidden = item.isFeedbackFlagAndHidden().run { first && second }
            if (isHidden) {
                isHiddenFeedback = true
                mAboutList?.removeAll { v -> v.action == ACTION_FEEDBACK }
                // Hands the adapter a fresh copy instead of the mutated list, so the list object
                // it receives differs from the one it last got.
                mAboutList?.let { list -> mAdapter?.submitList(ArrayList(list)) }
            }
        }
    }

    private fun performAgreementInfo(it: AgreementBean?) {
        val agreementList = it?.getAgreementList()
        // No usable agreement data, whether the request failed or the list is empty: default
        // privacy and protocol items are built here instead of link items.
        if (it == null || agreementList.isNullOrEmpty()) {
            val privacyItem = AboutItemBean(ACTION_PRIVACY, getString(R.string.about_item_privacy))
            val protocolItem = AboutItemBean(ACTION_PROTOCOL, getString(R.string.about_item_protocol))
            if ("flavor_a" != "flavor_a") {
                mAboutList?.add(privacyItem)
                mAboutList?.add(protocolItem)
            }
        }
        // Runs only when the bean carries a list. The null path above submits nothing, because the
        // adapter already holds the list from initData.
        it?.getAgreementList()?.let { list ->
            list.forEach { agre ->
                try {
                    // For a link value of <a href="p">《T》</a>, group 1 (href) captures href="p"
                    // and group 2 (label) captures 《T》. The lazy quantifiers stop each match at
                    // the first closing > and the first </a>.
                    val pattern = Pattern.compile("<a\\s*(?<href>.*?)>(?<label>.*?)</a>")
                    Logger2.logInfo(TAG, "link=${agre.link}")
                    val link = agre.link
                    val matcher = if (link != null) {
                        pattern.matcher(link)
                    } else null
                    // find() is repeated until no match is left, so a single link string with
                    // several anchors adds several ACTION_LINK items, in the order they appear.
                    while (matcher?.find() == true) {
                        val extractHref = matcher.group(1)
                        val extractLabel = matcher.group(2)
                        if (extractHref != null && extractLabel != null) {
                            // Strips a leading 《 and a trailing 》, then a leading and a trailing
                            // quote mark, so both 《T》 and "T" end up as the label T.
                            val label = StringUtils.removeSuffixChar(
                                StringUtils.removeLeadingChar(
                                    StringUtils.removeSuffixChar(
                                        StringUtils.removeLeadingChar(
                                            extractLabel, '《'
                                        ), '》'
                                    ), '"'
                                ), '"'
                            )
                            val agreementItem = AboutItemBean(ACTION_LINK, label)
                            // Drops the href=" prefix and the closing quote, so href="p" becomes
                            // p, which onLinkItemClick later routes to.
                            agreementItem.link = StringUtils.removeSuffixChar(
                                extractHref.replace("href=\"", ""), '"'
                            )
                            mAboutList?.add(agreementItem)
                        }

                        Logger2.logInfo(TAG, "agreement item link=$extractHref")
                        Logger2.logInfo(TAG, "agreement item label=$extractLabel")
                    }

                } catch (e: Throwable) {
                    Logger2.logError(TAG, "agreement parse error ", e)
                }
            }
            Logger2.logInfo(TAG, "about list =${mAboutList}")
            // Submits the same list instance that was mutated above, after every agreement has
            // been parsed.
            mAboutList?.let {
                mAdapter?.submitList(it)
            }
        }
    }

    private fun initData() {
        mAboutList = ArrayList()
        // The update item is always added first. performUpdate finds it by action and sets its
        // highlight.
        val updateItem = AboutItemBean(ACTION_UPDATE, getString(R.string.about_item_update))
        val feebackItem = AboutItemBean(ACTION_FEEDBACK, getString(R.string.about_item_feedback))
        val sdkItem = AboutItemBean(ACTION_SDK, getString(R.string.about_item_sdk))
        val appItem = AboutItemBean(ACTION_APP, getString(R.string.about_item_app))
        mAdapter = AboutAdapter().apply {
            setOnItemClickListener {
                performItemClick(it)
            }
        }
        mAboutList?.apply {
            add(updateItem)
            // Feedback is left out when a flag result has already hidden it or when the cached
            // activate_code is one of the three listed values. An empty code matches none of them,
            // so the item is added.
            if (!isHiddenFeedback && CacheManager.getInstance().getGlobalString("activate_code", "") !in listOf("douyin", "tiktok", "bytedance")) {
                add(feebackItem)
            }
            if ("flavor_a" != "flavor_a" && "flavor_b" != "flavor_a" && "flavor_c" != "flavor_a") {
                add(appItem)
            }
            if ("flavor_a" != "flavor_a" && "flavor_b" != "flavor_a" && "flavor_c" != "flavor_a") {
                add(sdkItem)
            }
            if ("flavor_a" == "flavor_d") {
                add(AboutItemBean(ACTION_FILING, getString(R.string.about_item_filing)))
            }
            if ("flavor_a" == "flavor_d"
                    || "flavor_a" == "flavor_c"
            ) {
                add(AboutItemBean(ACTION_OPEN_SOURCE, getString(R.string.about_item_open_source)))
            }
        }
        // mAboutList was assigned at the top of this method, so the assertion cannot meet null
        // here.
        mAdapter?.submitList(mAboutList!!)
        binding.listAbout.adapter = mAdapter
    }

    /**
     * Dispatches on the item's action constant. An action that matches none of the branches is
     * ignored.
     */
    private fun performItemClick(item: AboutItemBean) {
        val action = item.action
        if (action == ACTION_PRIVACY) {
            onPrivacyItemClick()
        } else if (action == ACTION_PROTOCOL) {
            onProtocolItemClick()
        } else if (action == ACTION_UPDATE) {
            onUpdateItemClick()
        } else if (action == ACTION_FEEDBACK) {
            onFeedBackItemClick()
        } else if (action == ACTION_SDK) {
            onSDKItemClick()
        } else if (action == ACTION_APP) {
            onAppItemClick()
        } else if (action == ACTION_LINK) {
            onLinkItemClick(item)
        } else if (action == ACTION_FILING) {
            onFilingItemClick()
        } else if (action == ACTION_OPEN_SOURCE) {
            onOpenSourceItemClick()
        }
    }

    private fun onProtocolItemClick() {
        val router = RouterManager.instance
        val agreementBean = mAgreementViewmodel.agreementInfo.value
        // Uses the agreement text held by the view model only when it is enabled and non-empty,
        // which also guards the !! below. Otherwise it routes to the fixed protocol URL resource.
        if (agreementBean != null && agreementBean.enable && !TextUtils.isEmpty(agreementBean.userAgreement)) {
            val title = getString(R.string.about_item_protocol)
            goAgreementPage(title, agreementBean.userAgreement!!)
        } else {
            router.route(
                    this,
                getString(R.string.about_protocol_url),
                    getString(R.string.about_item_protocol)
            )
        }
    }

    private fun onPrivacyItemClick() {
        val router = RouterManager.instance
        val agreementBean = mAgreementViewmodel.agreementInfo.value
        // Follows the same rule as onProtocolItemClick, but uses the privacy policy text and the
        // privacy URL resource.
        if (agreementBean != null && agreementBean.enable && !TextUtils.isEmpty(agreementBean.privacyPolicy)) {
            val title = getString(R.string.about_item_privacy)
            goAgreementPage(title, agreementBean.privacyPolicy!!)
        } else {
            router.route(
                    this,
                getString(R.string.about_privacy_url),
                    getString(R.string.about_item_privacy)
            )
        }
    }

    private fun goAgreementPage(title: String, content: String) {
        // AgreementActivity receives the page title and the raw agreement content through the
        // title and content extras.
        val intent = Intent(this, AgreementActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("content", content)
        startActivity(intent)
    }

    /**
     * 项目链接
     */
    private fun onLinkItemClick(item: AboutItemBean) {
        val link = item.link
        // An item whose href could not be extracted has a null link and does nothing when tapped.
        if (link != null) {
            RouterManager.instance.route(context, link, item.content)
        }
    }

    private fun onUpdateItemClick() {
        // The flag has to be set before the check, so that the settingInfo emission this check
        // produces reaches the dialog branch of performUpdate.
        showUpgrade = true
        mViewModel.checkUpdate()
    }

    private fun onFeedBackItemClick() {
        startActivity(Intent(this, FeedbackActivity::class.java).let {
            it
        })
    }

    private fun onFilingItemClick() {
        RouterManager.open(this, getString(R.string.about_icp_url))
    }

    private fun onSDKItemClick() {
        val router = RouterManager.instance
        router.route(this, getString(R.string.about_sdk_url), getString(R.string.about_item_sdk))
    }

    private fun onAppItemClick() {
        val router = RouterManager.instance
        router.route(this, getString(R.string.about_app_url), getString(R.string.about_item_app))
    }

    private fun onOpenSourceItemClick() {
        RouterManager.open(this, getString(R.string.about_opensource_url))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // When the result for request 2018 arrives, install is called again on the installer
            // kept from openAPKFile. If no install has started, the safe call does nothing.
            2018 -> {
                mInstallUtil?.install()
            }
        }
    }

    private fun performUpdate(settingBean: VpnSettingBean) {
        val itemBeans: List<AboutItemBean>? = mAboutList
        val updateItem = itemBeans?.find { v ->
            ACTION_UPDATE == v.action
        }
        val update = settingBean.update
        // The update item is highlighted in place without a new list being submitted, so
        // notifyDataSetChanged is what redraws it.
        updateItem?.apply {
            highLight = settingBean.isUpdate
        }
        mAdapter?.notifyDataSetChanged()
        // Checks that run without a user tap, such as the one in onCreate, stop here after
        // refreshing the highlight.
        if (!showUpgrade) {
            return
        }
        if (update.isUpdate) {
            // When mustUpgrade is true, no cancel label is passed and the cancelable argument is
            // false, so the user can only confirm.
            Logger2.showCommonDialog(this, update.info, 2,
                    getString(R.string.upgrade_title),
                    getString(R.string.upgrade_confirm),
                    if (!update.mustUpgrade) getString(R.string.upgrade_cancel) else null,
                    !update.mustUpgrade,
                    false,
                    { _: DialogInterface, _: Int ->
                        UpgradePreference.savePromptRecord(update.versionStr)
                        installApk(settingBean)
                    },
                    { dialog: DialogInterface, _: Int -> dialog.cancel() })
        } else {
            Logger2.showToast(R.string.about_update_newest)
        }
    }

    private fun installApk(bean: VpnSettingBean) {
        try {
            showProgressDialog()
            val intent = Intent(
                    this,
                UpgradeVersionService::class.java
            )
            intent.action = "upgrade"
            intent.putExtra("extra1", bean)
            // JobIntentService needs the same job id, here 1000, for every enqueue to this service
            // class. An exception thrown by the enqueue is swallowed, and the progress dialog
            // shown above stays open.
            try {
                JobIntentService.enqueueWork(
                    this,
                    UpgradeVersionService::class.java, 1000, intent
                )
            } catch (ignore: Exception) {
            }
        } catch (e: Exception) {
            Logger2.logError(logTag, "[-] failed to open upgrade", e)
        }
    }

    private fun showProgressDialog() {
        val builder = ProgressDialog.Builder(this)
        // Cancelable, so the user can close the dialog while the download continues in the
        // service.
        builder.cancelable = true
        // The toast shows when the user closes the dialog. Install and fail events clear the
        // field before dismissing, so no toast shows then.
        mProgressDialog = builder.build()?.apply {
            setOnDismissListener {
                if (mProgressDialog != null) Logger2.showToast(R.string.upgrade_download_start)
            }
        }
        mProgressDialog?.show()
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    fun onUpgradeProgress(event: IntHolder) {
        EventBus.getDefault().cancelEventDelivery(event)
        Logger2.logTrace(logTag)
        // POSTING runs on the thread that posted the event, so the dialog update is moved to the
        // main handler.
        MainHandler.handler.post {
            performUploadProgress(event.value)
        }
    }

    private fun performUploadProgress(progress: Int) {
        // Does nothing once the dialog has been cleared by an install or fail event.
        mProgressDialog?.setProgress(progress)
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    fun onInstallApk(event: InstallApkEvent) {
        EventBus.getDefault().cancelEventDelivery(event)
        Logger2.logTrace(logTag)
        MainHandler.handler.post {
            // also returns the original dialog, so dismiss still runs on it after the field is set
            // to null, and the dismiss listener then sees null.
            mProgressDialog?.also { mProgressDialog = null }?.dismiss()
            // Runs on the main thread after the dialog is gone. The installer built there is kept
            // for the 2018 result path.
            openAPKFile(this, event.filePath)
        }
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    fun onUpgradeFail(event: UpgradeFailEvent) {
        EventBus.getDefault().cancelEventDelivery(event)
        Logger2.logTrace(logTag)
        MainHandler.handler.post {
            mProgressDialog?.also { mProgressDialog = null }?.dismiss()
        }
    }


    private fun openAPKFile(activity: Activity, filePath: String) {
        Logger2.logTrace(logTag)
        try {
            // The installer's text and button label come from string resources and are passed to
            // it. Any exception from building it or from install is logged, and the field may then
            // keep the new or the previous installer.
            mInstallUtil = ApkInstaller(activity, filePath,
                TopGoApplication.instance.getString(R.string.unknown_source_apk_install_text),
                activity.getString(R.string.unknown_source_apk_install_button))
            mInstallUtil?.install()
        } catch (e: Exception) {
            Logger2.logError(logTag, "[-] failed to install apk = $filePath", e)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Shows username, version, build number, company code, OS SDK level and device id in a dialog.
     * A long press on the text copies that text to the clipboard.
     */
    private fun showDebugInfo() {
        val bind = DialogSingleTextBinding.inflate(LayoutInflater.from(this))
        val username = CacheManager.getInstance()
                .getLoginString("ur_full", null)
        val buildNumber = 1556
        // An empty activate_code falls back to the cached activate_name.
        val corpCode =
                CacheManager.getInstance().getGlobalString("activate_code", "").let {
                    if (it.isNullOrEmpty()) CacheManager.getInstance()
                            .getGlobalString("activate_name", "") else it
                }
        val debugInfo = """
            ${getString(R.string.debug_username, username)}
            ${getString(R.string.debug_version, Logger2.getVersionName(this))}
            Build Number: $buildNumber
            ${getString(R.string.debug_corpcode, corpCode)}
            ${getString(R.string.debug_os_version, Build.VERSION.SDK)}
            ${getString(R.string.debug_did, AppConfig.getDeviceId(this))}
            """.trimIndent()
        bind.tvDebugInfo.text = debugInfo
        bind.tvDebugInfo.setOnLongClickListener {
            val clipboard: ClipboardManager =
                    getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip: ClipData = ClipData.newPlainText(null, debugInfo)
            clipboard.setPrimaryClip(clip)
            Logger2.showToast(R.string.about_debug_clipped)
            true
        }
        val builder = AlertDialog.Builder(this, R.style.AlertDialog)
                .setView(bind.root)
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        // Called after show(), so the 270dp width and the transparent background apply to the
        // window that has already been created.
        dialog.window!!.setLayout(DisplayUtils.dp2px(TopGoApplication.instance, 270f), ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        bind.btnClose.setOnClickListener {
            dialog.dismiss()
        }
    }


}
