/*
 * Drives the home screen: a VPN card with switch, mode and node icons and a scrolling speed chart,
 * an OTP card, a notice list, a guest Wi‑Fi card, an app grid and a toolbox grid. Data arrives two
 * ways: LiveData observers attached in onViewCreated, and EventBus subscribers registered there
 * and unregistered in onDestroyView. VPN events update vpnCardBinding, the shared HomeViewModel
 * (isVpnOn, currentVpnNode, vpnSpeedList) and the isAnimating/isConnecting flags. fixVpnStatus
 * re-syncs the card with the live VPN operator on resume, on reconnect and after disconnects.
 * setupVpnCard must run after vpnCardBinding is inflated, because it attaches that card and the
 * OTP card to layoutHome.
 */
package com.bytedance.topgo.fragment

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.NetworkInfo
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope
import com.bytedance.topgo.R as TopGoR
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.activity.AppListActivity
import com.bytedance.topgo.activity.MainActivity
import com.bytedance.topgo.activity.adapter.HomeFeatAdapter
import com.bytedance.topgo.activity.adapter.VpnLineChartAdapter
import com.bytedance.topgo.base.vpn.ConnStatus
import com.bytedance.topgo.base.vpn.VpnLocationPingManager
import com.bytedance.topgo.base.vpn.VpnOperatorImplKt
import com.bytedance.topgo.base.vpn.VpnUtils
import com.bytedance.topgo.bean.ApplicationListBean
import com.bytedance.topgo.bean.CertAppliedBean
import com.bytedance.topgo.bean.GuestWifiRecordBean
import com.bytedance.topgo.bean.LabInfoBean
import com.bytedance.topgo.bean.UserInfo
import com.bytedance.topgo.bean.VpnInfoBean
import com.bytedance.topgo.bean.VpnLocationBean
import com.bytedance.topgo.bean.WifiSettingBean
import com.bytedance.topgo.bean.WsNotifyMsgBean
import com.bytedance.topgo.utils.NetworkUtils
import com.bytedance.topgo.viewmodel.GuestWifiViewModel
import com.bytedance.topgo.viewmodel.HomeViewModel
import com.bytedance.topgo.viewmodel.MfaViewModel
import com.mi.oa.R
import com.tencent.mmkv.MMKV
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.RouterManager
import unnamed.ActivityViewModelFactory
import unnamed.DigestUtils
import unnamed.AppListUpdateObserver
import unnamed.CacheManager
import unnamed.Logger2
import unnamed.ApplyResultObserver
import unnamed.AutoDisconnectSettings
import unnamed.BaseProgressFragment
import unnamed.BooleanFlag
import unnamed.CancelDialogListener
import unnamed.CertAppliedObserver
import unnamed.CollectionUtils
import unnamed.CommonDialog
import unnamed.ConfigStore
import unnamed.ConfirmDialog
import unnamed.FixVpnStatusEvent
import unnamed.FragmentHomeBinding
import unnamed.HomeBannerObserver
import unnamed.HomeFragmentObserver
import unnamed.HomeStatusObserver
import unnamed.ImageLoader
import unnamed.LayoutVpnCardBinding
import unnamed.NetworkDiagnoseDialogListener
import unnamed.NetworkStateUtils
import unnamed.NonScrollingGridLayoutManager
import unnamed.NotClearStore
import unnamed.NotifyInfoCacheLoader
import unnamed.OtpAddByScanEvent
import unnamed.OtpBottomSheetCallback
import unnamed.OtpCallback
import unnamed.OtpConfigCallback
import unnamed.OtpDeleteCallback
import unnamed.OtpDialogObserver
import unnamed.OtpConfig
import unnamed.PreferenceUtil
import unnamed.TimeUtils
import unnamed.VpnConSuccessEvent
import unnamed.VpnConnectListener
import unnamed.VpnDisconnectFailEvent
import unnamed.VpnLocationLoadFinishEvent
import unnamed.VpnLocationLoadFailedEvent
import unnamed.VpnModeBinding
import unnamed.NetworkChangeNotifyEvent
import unnamed.VpnNodeChangeCallback
import unnamed.VpnSelectedPreference
import unnamed.VpnSettingClickListener
import unnamed.VpnStateInfo
import unnamed.VpnStatusEvent
import unnamed.VpnSwitchListener

/**
 * 首页
 */
class HomeFragment : BaseProgressFragment() {

    private val tag = "HomeFragment"

    /**
     * Assigned in onCreateView, so any member that reads it before then throws; refreshOtpLayout
     * checks isInitialized for that reason.
     */
    lateinit var binding: FragmentHomeBinding
    val homeViewModel: HomeViewModel by activityViewModels()
    val guestWifiViewModel: GuestWifiViewModel by activityViewModels()
    /**
     * This ViewModel needs a custom factory built from the host activity, so the host must be an
     * AppCompatActivity or the cast in the lambda fails.
     */
    val mfaViewModel: MfaViewModel by activityViewModels {
        ActivityViewModelFactory(activity as AppCompatActivity)
    }

    private val lazyDelegateT by lazy(RepositoryFactory)
    val cardPrefs: NotClearStore by lazy(PreferenceHolderFactory)
    val settingsStore: AutoDisconnectSettings by lazy(ProviderFactory)
    val otpStore: OtpConfig by lazy(SessionFactory)

    private var lineChartAdapter: VpnLineChartAdapter? = null
    private var connectFailDialog: CommonDialog? = null
    /**
     * Starts at 0 so the first connected status update always passes the one-second throttle in
     * onVpnStatusUpdate; it is read with !! and is never set to null.
     */
    private var lastStatusUpdateTime: Long? = 0L
    /**
     * Fallback for the VPN card choice when vpnSwitchState is -1 (no stored state); read from
     * PreferenceUtil in onViewCreated.
     */
    var autoConnectEnabled: Boolean = false

    /**
     * Shared notice list shown by layoutNotifyInfo. Pushed messages are inserted at the head, the
     * proxy-check notice is appended at the end, pull messages remove by id, and
     * NotifyInfoCacheLoader fills it from cache. Stays null until one of those paths creates it.
     */
    var notifyMessages: java.util.ArrayList<WsNotifyMsgBean>? = null
    /**
     * One notice object with the fixed id "proxy_check_failed", created once and reused, so
     * contains/remove in updateProxyCheckNotify always find the same entry.
     */
    private var proxyCheckMsg: WsNotifyMsgBean? = null
    /**
     * Stored VPN card state: -1 means nothing stored, 1 hides the card, any other value shows it
     * (see refreshVpnCard and setupVpnCard).
     */
    var vpnSwitchState: Int = -1

    private val notifyInfoCacheKey = "notify_info_cache"
    private var statusUpdateCount: Int = 0
    /**
     * Guards applyVpnModeChange against a second mode change while one is running; set there and
     * cleared only by onVpnNodeChange.
     */
    private var isConnecting: Boolean = false
    /** Set when a guest Wi-Fi request starts from the home card. */
    var flag: Boolean = false
    /**
     * Deep link opened once after the next successful connection, then cleared in
     * onVpnConnSuccess; set by setVpnSwitchOnWithRedirect.
     */
    private var redirectSource: String? = null
    var infoHelper: com.google.android.material.bottomsheet.BottomSheetDialog? = null
    private var hasInitialized: Boolean = false
    /**
     * Keeps the speed-chart loop going: each animation end calls animateSpeedChart again while
     * this is true. resetVpnCard clears it, so the loop stops after the running one-second step
     * finishes.
     */
    private var isAnimating: Boolean = false
    /**
     * Inflated in onViewCreated with attachToParent false; it appears on screen only after
     * setupVpnCard adds it to layoutHome.
     */
    lateinit var vpnCardBinding: LayoutVpnCardBinding

    companion object {
        val INITIAL_VALUE: Int = 0

        /**
         * Switches the VPN mode from the mode sheet. Ignored while isConnecting is true; otherwise
         * it shows a progress dialog that a touch outside does not close, stores the mode, picks a
         * node and asks MainActivity to change the node. The dialog and the flag stay up until
         * onVpnNodeChange dismisses and clears them.
         */
        fun applyVpnModeChange(homeFragment: HomeFragment, mode: VpnInfoBean.VpnMode, modeBinding: VpnModeBinding, activityMode: VpnLocationBean?, outParam: VpnInfoBean.VpnMode?) {
            if (!homeFragment.isConnecting) {
                val progressDialog = homeFragment.getProgressDialog()
                homeFragment.progressDialog = progressDialog
                // Touches outside the dialog must not close it while the node change runs.
                progressDialog?.setCanceledOnTouchOutside(false)
                homeFragment.progressDialog?.show()
                homeFragment.isConnecting = true
                homeFragment.homeViewModel.currentVpnMode = mode.mode
                homeFragment.updateVpnModeText()
                homeFragment.updateVpnModeSelector(mode.mode, modeBinding)
                VpnSelectedPreference.setVpnMode(mode)
                var node = activityMode
                // When mode equals outParam, the given location is kept and its name stored;
                // node!! throws if activityMode is null on this path.
                if (mode == outParam) {
                    VpnSelectedPreference.setVpnNode(node!!.name)
                } else {
                    // The current node does not support the new mode, so a toast names the missing
                    // split or full support before a fitting location replaces it.
                    if (!VpnUtils.isHasVpnNode(homeFragment.homeViewModel.currentVpnNode, mode)) {
                        val msgRes = if (mode == VpnInfoBean.VpnMode.SPLIT) {
                            R.string.vpn_err_not_support_split
                        } else {
                            R.string.vpn_err_not_support_full
                        }
                        Logger2.showToast(msgRes)
                    }
                    // Replaces the node with the best location for the new mode, which may be
                    // null; updateVpnNodeSelector accepts null.
                    node = VpnUtils.getFitVpnLocation(homeFragment.getActivity(), mode)
                }
                homeFragment.updateVpnNodeSelector(node, modeBinding)
                val main = homeFragment.getActivity() as MainActivity
                // Requires the host to be MainActivity; the cast throws for any other activity.
                main.changeVpnNode(VpnNodeChangeCallback)
            }
        }

        fun getBinding(fragment: HomeFragment): FragmentHomeBinding = fragment.binding
        fun getVpnCardBinding(fragment: HomeFragment): LayoutVpnCardBinding = fragment.vpnCardBinding
    }

    override fun onDestroyHook() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 101 with RESULT_OK counts. The success flag is written to an encrypted
        // single-process MMKV before the employee Wi‑Fi route opens; a failed write is logged and
        // the route still opens.
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            val mmkv = MMKV.mmkvWithID("bytedance_corp_cert", MMKV.SINGLE_PROCESS_MODE, Logger2.getMmkvCryptKey(TopGoApplication.getInstance()))
            try {
                mmkv.putBoolean("key_cert_config_success", true)
                mmkv.apply()
            } catch (e: Exception) {
                Logger2.logError("WifiCertRequestPreference", "failed to save isConfigSuccess = true", e)
            }
            val hostActivity = getActivity()
            if (hostActivity != null) {
                RouterManager.instance.route(hostActivity, "corplink://employee_wifi", "")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without the container, so the binding's root gets no parent layout params here;
        // the fragment framework attaches the returned view.
        binding = FragmentHomeBinding.inflate(LayoutInflater.from(getActivity()))
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onViewCreated, so each new view registers once and each
        // destroyed view stops receiving events.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFixVpnStatusUpdate(event: FixVpnStatusEvent) {
        fixVpnStatus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOtpAddByScan(event: OtpAddByScanEvent) {
        val otpUrl = event.otpUrl
        if (!TextUtils.isEmpty(otpUrl)) {
            // The scanned entry gets an order one below the smallest current order. For example,
            // if the smallest is 3, the new entry is saved with order 2.
            val order = binding.layoutOtp.minOtpOrder
            homeViewModel.saveOtpByScan(otpUrl, order - 1)
        }
    }

    /**
     * Leaving the screen ends OTP edit mode, hides the complete button and sets isOtpShow false on
     * every entry, so each code is hidden again when the screen comes back. The list is refreshed
     * only when it has entries.
     */
    override fun onPause() {
        super.onPause()
        val otpView = binding.layoutOtp
        otpView.isEditMode = false
        otpView.mBinding.tvComplete.visibility = View.GONE
        if ("contoso" != "contoso") {
            otpView.mBinding.ivMore.visibility = View.VISIBLE
        }
        if (otpView.otpList.size > 0) {
            for (bean in otpView.otpList) {
                bean.isOtpShow = false
            }
            otpView.refreshList()
            otpView.notifyAdapter()
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onReceiveWsMsg(msg: WsNotifyMsgBean?) {
        // The sticky copy is removed at once, so the same message is not delivered again when the
        // next view registers.
        EventBus.getDefault().removeStickyEvent(WsNotifyMsgBean::class.java)
        if (msg == null) return
        val msgType = msg.type
        if (msgType == null) return
        // The branch is chosen by the string's hash and then confirmed by equality, so any type
        // other than "pull" or "push" does nothing.
        when (msgType.hashCode()) {
            3452485 -> if (msgType == "pull") {
                // Nothing to remove from before the list exists, so a pull that arrives first is
                // ignored and nothing is cached.
                val list = notifyMessages ?: return
                var matchedIndex: Int? = null
                // Matches by id and stops at the first hit, so only one entry with that id is
                // removed per pull.
                for (i in list.indices) {
                    if (msg.id == list[i].id) {
                        matchedIndex = i
                        break
                    }
                }
                if (matchedIndex != null) {
                    list.removeAt(matchedIndex)
                }
                binding.layoutNotifyInfo.updateNotifyInfos(list)
                // The cache key is the MD5 of notifyInfoCacheKey, lowercased. onViewCreated builds
                // the same key for NotifyInfoCacheLoader, and the three places must stay in step
                // or cached notices are not found.
                val key = DigestUtils.getStringMd5(notifyInfoCacheKey)
                // The cache write runs on Dispatchers.IO inside the view model's scope, so it is
                // not cancelled when this view is destroyed.
                homeViewModel.viewModelScope.launch(Dispatchers.IO) {
                    writeCacheList(key.lowercase(Locale.getDefault()), list)
                }
                return
            }
            3452698 -> if (msgType == "push") {
                if (notifyMessages == null) {
                    notifyMessages = java.util.ArrayList()
                }
                val list = notifyMessages
                // Uses the bean's equals, so a re-pushed message replaces its earlier copy instead
                // of appearing twice, and always moves to the head.
                if (list != null && list.contains(msg)) {
                    list.remove(msg)
                }
                notifyMessages?.add(0, msg)
                binding.layoutNotifyInfo.updateNotifyInfos(notifyMessages)
                val key = DigestUtils.getStringMd5(notifyInfoCacheKey)
                homeViewModel.viewModelScope.launch(Dispatchers.IO) {
                    writeCache(key.lowercase(Locale.getDefault()), this@HomeFragment)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-syncs the VPN card with the real VPN state on every resume, because the connection
        // may have changed while the screen was hidden.
        fixVpnStatus()
    }

    override fun onStart() {
        super.onStart()
        // Reapplies the notice list and the kick-out state on each start, since both can change
        // while the fragment is stopped.
        binding.layoutNotifyInfo.updateNotifyInfos(notifyMessages)
        binding.layoutNotifyInfo.performVpnKickOutEvent(homeViewModel.isVpnOn)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger2.setupStatusBar(getActivity())
        val homeTop = binding.layoutToolbar
        val topParams = homeTop.layoutParams as ConstraintLayout.LayoutParams
        // The toolbar is pushed below the status bar by its height, since setupStatusBar lets
        // content draw behind it.
        topParams.topMargin = Logger2.getStatusBarHeight(TopGoApplication.getInstance())
        binding.ivScan.setOnClickListener(ScanDrawerClickListener(0, this))
        binding.ivHead.setOnClickListener(ScanDrawerClickListener(1, this))
        // Current LiveData values are applied right away. The observers below also receive the
        // current value once the view lifecycle is started, so these handlers may run twice with
        // the same data.
        val labList = homeViewModel.labList.value
        if (labList != null) showToolbox(labList)
        val appList = homeViewModel.appList.value
        if (appList != null) showAppList(appList)
        val userInfo = homeViewModel.userInfo.value
        if (userInfo != null) updateUserInfo(userInfo)
        val certAndGuest = guestWifiViewModel.hasAppliedCert.value
        if (certAndGuest != null) updateGuestWifiCard(certAndGuest)
        homeViewModel.labList.observe(viewLifecycleOwner) { showToolbox(it) }
        homeViewModel.appList.observe(viewLifecycleOwner, AppListUpdateObserver(this))
        homeViewModel.vpnEnable.observe(viewLifecycleOwner, HomeFragmentObserver(this))
        homeViewModel.vpnStatus.observe(viewLifecycleOwner, HomeStatusObserver(this))
        val name = CacheManager.getInstance().getLoginString("ur_full", null as String?)
        val email = CacheManager.getInstance().getLoginString("ur_email", null as String?)
        val avatar = CacheManager.getInstance().getLoginString("avatar_link", null as String?)
        binding.tvWelcome.text = getString(R.string.home_welcome, name)
        binding.tvEmail.text = email
        ImageLoader.with(this).loadCircle(binding.ivHead, R.drawable.ic_avatar_placeholder, avatar)
        // The key is wrapped in a Ref so the coroutine-based loader can read it; it is derived the
        // same way as in onReceiveWsMsg.
        val keyRef = Ref.ObjectRef<String>()
        val base = DigestUtils.getStringMd5(notifyInfoCacheKey)
        keyRef.element = base.lowercase(Locale.getDefault())
        homeViewModel.viewModelScope.launch { NotifyInfoCacheLoader(this@HomeFragment, keyRef).load() }
        homeViewModel.banner.observe(viewLifecycleOwner, HomeBannerObserver(this))
        homeViewModel.getBanner()
        val homeViewModelHolder = homeViewModel
        homeViewModelHolder.otpAddResult.observe(viewLifecycleOwner) { Logger2.showToast(it, 0) }
        guestWifiViewModel.hasAppliedCert.observe(viewLifecycleOwner, CertAppliedObserver(this))
        guestWifiViewModel.mApplyResult.observe(viewLifecycleOwner, ApplyResultObserver(this))
        mfaViewModel.mfaTypeBean.observe(viewLifecycleOwner, OtpDialogObserver(this))
        if ("fabrikam" == "contoso") {
            binding.ivScan.visibility = View.GONE
        }
        val inflater = LayoutInflater.from(getActivity())
        // Inflated against layoutHome only for layout params; setupVpnCard decides whether and
        // where it is added.
        vpnCardBinding = LayoutVpnCardBinding.inflate(inflater, binding.layoutHome, false)
        // Registering must follow the vpnCardBinding assignment, because EventBus delivers pending
        // sticky events (such as VpnLocationLoadFinishEvent) during register, and those handlers
        // write to vpnCardBinding.
        EventBus.getDefault().register(this)
        vpnSwitchState = PreferenceUtil.getVpnCardState()
        autoConnectEnabled = PreferenceUtil.isVpnCardEnabled(getActivity())
        // A stored state wins: 1 hides the card and any other stored value shows it. With -1
        // (nothing stored) the card follows autoConnectEnabled. refreshVpnCard repeats the same
        // rule.
        val state = vpnSwitchState
        if (state != -1) {
            setupVpnCard(state != 1)
        } else {
            setupVpnCard(autoConnectEnabled)
        }
        binding.layoutOtp.setupOtpList()
        binding.layoutOtp.setOnMoreClickListener(OtpBottomSheetCallback(this))
        binding.layoutOtp.setOnDeleteClickListener(OtpDeleteCallback(this))
        binding.layoutOtp.setOnNeedVerifyListener(OtpCallback(this))
        binding.layoutNotifyInfo.setOnInstallCertListener(OtpConfigCallback(this))
        val net: NetworkInfo? = NetworkUtils.getActiveNetworkInfo()
        // The initial network state only updates the header; refreshVpn is false so the VPN card
        // is not touched here, because onResume runs fixVpnStatus anyway.
        updateConnectivityUi(net != null && net.isConnected, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVpnConnFailed(event: VpnStateInfo?) {
        // Spinners and the progress dialog are cleared even for a null event; only a non-null
        // event resets the card and disconnects.
        dismissProgressDialog()
        hideVpnLoading()
        if (event == null) return
        resetVpnCard()
        homeViewModel.isVpnOn = false
        val main = getActivity() as MainActivity
        main.disConnectVpn()
        // All three of status, message and errorCode must be present for the dialog; any null ends
        // the handler after the disconnect.
        val status = event.status ?: return
        val message = event.message ?: return
        val errorCode = event.errorCode ?: return
        val code = errorCode.toInt()
        val dialog = connectFailDialog
        // At most one failure dialog shows at a time; a later failure while it is open shows
        // nothing new.
        if (dialog != null && dialog.isShowing) {
            return
        }
        var useDiagnose = false
        // The message is picked by the status enum's ordinal. Ordinals 4, 5, 20, 21 and 24 also
        // set useDiagnose, which turns the third button into a diagnose action. Ordinals 3 and 7
        // show fixed codes, and 24 shows the event's own code rather than the status code.
        val msg: String = when (status.ordinal) {
            3 -> TopGoApplication.getInstance().getString(R.string.home_vpn_connect_failed_dialog_msg_err_network, 21021009)
            4 -> {
                useDiagnose = true
                TopGoApplication.getInstance().getString(R.string.home_vpn_connect_failed_dialog_msg_err_vpnservice, status.getCode())
            }
            5 -> {
                useDiagnose = true
                TopGoApplication.getInstance().getString(R.string.home_vpn_connect_failed_dialog_msg_err_vpn_config, status.getCode())
            }
            6 -> TopGoApplication.getInstance().getString(R.string.home_vpn_connect_failed_no_dot_support)
            7 -> TopGoApplication.getInstance().getString(R.string.http_error_cert, 21021202)
            8, 9, 10, 11, 12, 13, 15 -> TopGoApplication.getInstance().getString(R.string.home_vpn_connect_failed_dialog_msg_err_other, status.getCode())
            14 -> TopGoApplication.getInstance().getString(R.string.home_vpn_connect_failed_dialog_msg_err_tun, status.getCode())
            19 -> TopGoApplication.getInstance().getString(R.string.home_vpn_connect_failed_dialog_msg_err_exception, status.getCode())
            20 -> {
                useDiagnose = true
                TopGoApplication.getInstance().getString(R.string.home_vpn_connect_failed_dialog_msg_err_vpn_communicate, status.getCode())
            }
            21 -> {
                useDiagnose = true
                TopGoApplication.getInstance().getString(R.string.home_vpn_msg_err_handshake_timeout, status.getCode())
            }
            24 -> {
                useDiagnose = true
                TopGoApplication.getInstance().getString(R.string.vpn_error_current_node_ping_failed, code)
            }
            else -> {
                // A non-empty message is shown as text plus code, for example "timeout" with code
                // 7 becomes "timeout(7)". With an empty message, a code of 0 falls back to the
                // status code.
                if (!TextUtils.isEmpty(message)) {
                    "$message($code)"
                } else {
                    val codeForDisplay = if (code == 0) status.getCode() else code
                    TopGoApplication.getInstance().getString(R.string.home_vpn_connect_failed_dialog_msg_err_other, codeForDisplay)
                }
            }
        }

        // The third button reads as diagnose or cancel, and NetworkDiagnoseDialogListener gets the
        // same flag.
        val diagnoseRes = if (useDiagnose) R.string.diagnose_label else R.string.dialog_cancel
        // The dialog is kept in connectFailDialog so the isShowing check above can block
        // duplicates.
        connectFailDialog = Logger2.showCommonDialog(
            getActivity(),
            msg,
            2,
            TopGoApplication.getInstance().getString(R.string.connectedFail),
            TopGoApplication.getInstance().getString(R.string.home_vpn_connect_failed_dialog_action2),
            TopGoApplication.getInstance().getString(diagnoseRes),
            true,
            VpnConnectListener(this),
            NetworkDiagnoseDialogListener(this, useDiagnose)
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVpnConnSuccess(event: VpnConSuccessEvent) {
        dismissProgressDialog()
        Logger2.logInfo(tag, "onVpnConnSuccess = $event")
        fixVpnStatus()
        hideVpnLoading()
        // A successful connection clears any kick-out notice shown by layoutNotifyInfo.
        binding.layoutNotifyInfo.clearAndCloseVpnKickOutEvent()
        vpnCardBinding.tvVpnDuration.text = event.time
        vpnCardBinding.tvVpnUpload.text = formatSpeed(event.sendQps)
        vpnCardBinding.tvVpnDownload.text = formatSpeed(event.receiveQps)
        homeViewModel.isVpnOn = true
        vpnCardBinding.vChart.setBackgroundColor(Color.WHITE)
        vpnCardBinding.layoutBg.visibility = View.GONE
        vpnCardBinding.vBgLine.setBackgroundResource(R.drawable.bg_vpn_line_on)
        // Upload and download rates are summed into one value and queued for the chart;
        // animateSpeedChart takes from this queue.
        val speed = event.sendQps + event.receiveQps
        homeViewModel.vpnQpsQueue.offer(speed.toFloat())
        // isAnimating must be set before animateSpeedChart, because the end of each animation step
        // checks it to schedule the next step.
        isAnimating = true
        animateSpeedChart()

        // The redirect link opens once, as a VIEW intent, and is then cleared whether or not an
        // activity was attached.
        if (!TextUtils.isEmpty(redirectSource)) {
            Logger2.logInfo(tag, "mRedirectSource = $redirectSource")
            val activity = getActivity()
            if (activity != null) {
                redirectSource?.let {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
                }
            }
            redirectSource = null
        }
        // For the Auto node, the node icon shows the live connected dot's icon and is hidden when
        // getCurrentDot returns null. The compare is exact, so other spellings of Auto skip this
        // block.
        if ("Auto" == homeViewModel.currentVpnNode) {
            val dot = getCurrentDot()
            vpnCardBinding.ivVpnAuto.setImageResource(R.drawable.ic_vpn_node_auto)
            vpnCardBinding.ivVpnAuto.visibility = View.VISIBLE
            vpnCardBinding.ivVpnNode.visibility = if (dot != null) View.VISIBLE else View.GONE
            ImageLoader.with(this)
                .load(vpnCardBinding.ivVpnNode, R.mipmap.ic_launcher, dot?.icon)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVpnDisConnFailed(event: VpnDisconnectFailEvent?) {
        hideVpnLoading()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onVpnLocationLoad(event: VpnLocationLoadFinishEvent?) {
        // The sticky event is removed before the null check, so it is consumed even when nothing
        // else runs.
        EventBus.getDefault().removeStickyEvent(VpnLocationLoadFinishEvent::class.java)
        if (event == null) return
        // The mode and location are both chosen by VpnUtils, and the node icon updates only when a
        // location is found.
        val mode = VpnUtils.getFitVpnMode(TopGoApplication.getInstance())
        homeViewModel.currentVpnMode = mode.mode
        updateVpnModeText()
        val location = VpnUtils.getFitVpnLocation(TopGoApplication.getInstance(), mode)
        if (location != null) {
            updateVpnNodeIcon(location)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVpnLocationLoadFailed(event: VpnLocationLoadFailedEvent?) {
        if (event == null) return
        homeViewModel
        // On a load failure only the mode label is refreshed from the view model's current mode;
        // the node icon is left as it was.
        updateVpnModeText()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onVpnNetworkChangeTips(event: NetworkChangeNotifyEvent?) {
        // The sticky event is removed first, so it is consumed even when one of the checks below
        // returns early.
        EventBus.getDefault().removeStickyEvent(NetworkChangeNotifyEvent::class.java)
        if (!homeViewModel.isVpnOn) {
            return
        }
        val latencyManager = VpnLocationPingManager
        if (!latencyManager.notifyEnable) {
            return
        }
        if (event == null) return
        // Ping results are cleared whenever the VPN is on, notifications are enabled and an event
        // arrived, even if the dialog is not shown afterwards.
        latencyManager.clearUsePingResult()
        // The tip shows at most once while connected; onVpnStatusUpdate clears the flag on
        // disconnect.
        if (homeViewModel.isAlreadyShowNeworkChangeTips) {
            return
        }
        with(CacheManager.getInstance()) {
            val lastVpnTipsShowedTime = ConfigStore.open("Global", Context.MODE_MULTI_PROCESS).prefs.getLong("vpn_tips_showed_time", 0L)
            val now = System.currentTimeMillis()
            // Rate limit across processes: the last shown time is stored in multi-process prefs.
            // For example, with a frequency of 3,600,000 ms and a tip shown 1,000,000 ms ago,
            // nothing appears.
            if (now - lastVpnTipsShowedTime > latencyManager.getPopUpFrequencyMillionSeconds()) {
                with(CacheManager.getInstance()) {
                    // The time is stored and the once-per-connection flag set before the dialog
                    // appears, so a quick second event cannot show it again.
                    ConfigStore.open("Global", Context.MODE_MULTI_PROCESS).prefs.edit().putLong("vpn_tips_showed_time", now).apply()
                }
                homeViewModel.isAlreadyShowNeworkChangeTips = true
                Logger2.showCommonDialog(getActivity(), getString(R.string.vpn_network_change_tips),
                    2, TopGoApplication.getInstance().getString(R.string.vpn_network_change_tips_title),
                    TopGoApplication.getInstance().getString(R.string.vpn_network_change_reconnect),
                    TopGoApplication.getInstance().getString(R.string.vpn_network_change_ignore),
                    true, false, VpnConnectListener(this@HomeFragment), CancelDialogListener
                )
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onVpnNodeChange(event: BooleanFlag?) {
        // Removed before anything else so the result is handled once. The progress dialog and
        // isConnecting from applyVpnModeChange are cleared even for a null event.
        EventBus.getDefault().removeStickyEvent(BooleanFlag::class.java)
        dismissProgressDialog()
        isConnecting = false
        if (event == null) return
        // The node name comes from the stored preference, so the view model follows whatever node
        // was saved, whether the change succeeded or failed.
        homeViewModel.currentVpnNode = VpnSelectedPreference.getVpnNode()
        Logger2.showToast(if (event.enabled) R.string.home_vpn_node_change_success else R.string.home_vpn_node_change_failed)
        val main = getActivity() as MainActivity
        main.performVibrate()
        // A failed node change leaves the card in the disconnected look.
        if (!event.enabled) {
            resetVpnCard()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVpnStatusUpdate(event: VpnStatusEvent) {
        Logger2.logDebug(tag)
        hideVpnLoading()
        // Connected updates closer than 1000 ms to the last handled one are dropped; disconnected
        // updates always pass. For example, updates at 0, 400 and 1200 ms keep the first and
        // third.
        if (event.isConnected && System.currentTimeMillis() - lastStatusUpdateTime!! < 1000L) {
            return
        }
        binding.layoutNotifyInfo.performVpnRecoveryEvent()
        lastStatusUpdateTime = System.currentTimeMillis()
        vpnCardBinding.tvVpnDuration.text = event.time
        vpnCardBinding.tvVpnUpload.text = formatSpeed(event.sendQps)
        vpnCardBinding.tvVpnDownload.text = formatSpeed(event.receiveQps)
        homeViewModel.isVpnOn = event.isConnected
        if (homeViewModel.isVpnOn) {
            val speed = event.sendQps + event.receiveQps
            homeViewModel.vpnQpsQueue.offer(speed.toFloat())
            // The proxy check runs on every 16th handled connected update: the count goes 1 to 16,
            // and at 16 it is over 15, so it resets to 0 and the check runs.
            statusUpdateCount += 1
            if (statusUpdateCount > 15) {
                statusUpdateCount = 0
                updateProxyCheckNotify()
            }
        } else {
            // On disconnect, the network-change tip may show again, the speed list is rebuilt via
            // initVpnSpeedList(false), the kick-out notice is cleared and the card is re-synced.
            homeViewModel.isAlreadyShowNeworkChangeTips = false
            homeViewModel.initVpnSpeedList(false)
            binding.layoutNotifyInfo.performVpnKickOutEvent(false)
            fixVpnStatus()
        }
    }

    /**
     * connected switches the header tip, the spacer and the background image. refreshVpn also
     * re-syncs the VPN card when online, or stops status polling and resets the card when offline.
     */
    fun updateConnectivityUi(connected: Boolean, refreshVpn: Boolean) {
        binding.tvTips.visibility = if (connected) View.GONE else View.VISIBLE
        binding.spaceTop.visibility = if (!connected) View.VISIBLE else View.GONE
        binding.ivBg.setImageResource(if (connected) R.drawable.bg_home_head else R.drawable.bg_home_no_network)
        if (refreshVpn) {
            if (connected) {
                fixVpnStatus()
            } else {
                VpnOperatorImplKt.getInstance(true, true).stopStatusQuery()
                resetVpnCard()
            }
        }
    }

    /**
     * Same rule as onViewCreated: a stored vpnSwitchState wins, otherwise autoConnectEnabled
     * decides whether the VPN card shows.
     */
    fun refreshVpnCard() {
        val state = vpnSwitchState
        if (state != -1) {
            setupVpnCard(state != 1)
        } else {
            setupVpnCard(autoConnectEnabled)
        }
    }

    /**
     * Works in steps of 1024, rounding up to one decimal. For example 2048 gives "2.0K", 1,500,000
     * gives 1.43… which rounds to "1.5M", and 12.34 gives "12.4B". Values from 1001 to 1024 read
     * below 1K, so 1010 shows "1.0K".
     */
    fun formatSpeed(speed: Double): String {
        return when {
            speed > 1.048576E6 -> {
                val value = BigDecimal(speed / 1048576.0).setScale(1, RoundingMode.UP)
                value.toString() + "M"
            }
            speed > 1000 -> {
                val value = BigDecimal(speed / 1024).setScale(1, RoundingMode.UP)
                value.toString() + "K"
            }
            else -> {
                val value = BigDecimal(speed).setScale(1, RoundingMode.UP)
                value.toString() + "B"
            }
        }
    }

    /**
     * Returns the current dot only when the operator reports ConnStatusSuccess. It returns null
     * when not connected, when there is no location, or when reading the status throws, and that
     * exception is logged.
     */
    fun getCurrentDot(): VpnLocationBean.VpnDotBean? {
        var dot: VpnLocationBean.VpnDotBean? = null
        try {
            val vpnOperator = VpnOperatorImplKt.getInstance(true, true)
            val status = vpnOperator.getCurrentStatus()
            val connected = status?.getEntity()?.getStatus() == ConnStatus.ConnStatusSuccess
            if (!connected) return null
            val location = status?.getLocation()
            dot = location?.currentDotBean
        } catch (e: Exception) {
            Logger2.logError(tag, "[-] get vpn status error = ", e)
        }
        return dot
    }

    /** Before the OTP verification dialog shows, the OTP card leaves its edit mode. */
    fun resetOtpState() {
        binding.layoutOtp.isEditMode = false
    }

    fun removeOtpLayout() {
        binding.layoutHome.removeView(binding.layoutOtp)
    }

    /**
     * Gates fixVpnStatus. A stored state makes it true for any value other than 0, so 1 and 2 both
     * return true. With no stored state (-1) it is the opposite of autoConnectEnabled; for example
     * -1 with autoConnectEnabled false returns true.
     */
    fun isAutoDisconnectDisabled(): Boolean {
        val state = vpnSwitchState
        return if (state != -1) state != 0 else !autoConnectEnabled
    }

    /**
     * Uses setCheckedNoEvent so showing the connected look does not also fire the switch's change
     * listener, then starts the chart loop.
     */
    fun showVpnConnected() {
        vpnCardBinding.switchVpn.setCheckedNoEvent(true)
        vpnCardBinding.vChart.setBackgroundColor(Color.WHITE)
        vpnCardBinding.vChart.setLineColor(Color.parseColor("#FF20E79B"))
        vpnCardBinding.layoutBg.visibility = View.GONE
        vpnCardBinding.vBgLine.setBackgroundResource(R.drawable.bg_vpn_line_on)
        isAnimating = true
        animateSpeedChart()
    }

    /**
     * The disconnected look: switch off without firing its listener, grey chart line, chart data
     * cleared, and the node icon hidden for Auto. Clearing isAnimating stops the chart loop after
     * its current step.
     */
    fun resetVpnCard() {
        vpnCardBinding.switchVpn.setCheckedNoEvent(false)
        vpnCardBinding.vChart.setLineColor(Color.parseColor("#FFE6E8Eb"))
        vpnCardBinding.layoutBg.visibility = View.VISIBLE
        vpnCardBinding.vBgLine.setBackgroundResource(R.drawable.bg_vpn_line_off)
        lineChartAdapter?.clearData()
        if ("Auto" == homeViewModel.currentVpnNode) {
            vpnCardBinding.ivVpnNode.visibility = View.GONE
        }
        isAnimating = false
    }

    fun showVpnToggleDialog() {
        // The title and the confirm label come from the switch's state when the dialog opens, and
        // the captured value is reused when the user confirms.
        val isCurrentlyOn = vpnCardBinding.switchVpn.isChecked()
        val titleRes = if (isCurrentlyOn) R.string.home_vpn_connect_dialog_title_disconnect else R.string.home_vpn_connect_dialog_title_connect
        val action2Res = if (isCurrentlyOn) R.string.home_vpn_connect_dialog_action2_disconnect else R.string.home_vpn_connect_dialog_action2_connect
        val title = TopGoApplication.getInstance().getString(titleRes)
        val action2 = TopGoApplication.getInstance().getString(action2Res)
        val cancel = TopGoApplication.getInstance().getString(R.string.dialog_cancel)
        Logger2.showCommonDialog(getActivity(), null, 2, title, action2, cancel, true,
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    dialog.cancel()
                    // Confirming flips the switch with setChecked, not the setCheckedNoEvent used
                    // by resetVpnCard and showVpnConnected, so the change listener set in
                    // setupVpnCard sees the flip.
                    vpnCardBinding.switchVpn.setChecked(!isCurrentlyOn)
                }
            },
            DialogCancelListener
        )
    }

    /**
     * Re-enables the switch and hides both progress bars; called at the start of each VPN result
     * handler.
     */
    fun hideVpnLoading() {
        vpnCardBinding.switchVpn.setEnabled(true)
        vpnCardBinding.pbLeft.setVisibility(View.GONE)
        vpnCardBinding.pbRight.setVisibility(View.GONE)
    }

    fun updateProxyCheckNotify() {
        val httpProxyEnable = Logger2.isHttpProxyEnabled()
        // True only when this app's VPN is off and another VPN is active.
        val vpnOn = !homeViewModel.isVpnOn && NetworkStateUtils.isOtherVpnActive(TopGoApplication.getInstance())
        if (proxyCheckMsg == null) {
            proxyCheckMsg = WsNotifyMsgBean().also {
                it.id = "proxy_check_failed"
            }
        }
        // If an HTTP proxy or another VPN is found, the notice is added once at the end of the
        // list, and the HTTP proxy text wins when both hold. Otherwise the notice is removed. The
        // list is pushed to the view either way.
        proxyCheckMsg?.let { msg ->
            if (httpProxyEnable || vpnOn) {
                val httpMessage = getString(R.string.diagnose_proxy_check_fail, TopGoApplication.getInstance().getString(R.string.app_name))
                val vpnMessage = getString(R.string.diagnose_proxy_vpn_check_fail, TopGoApplication.getInstance().getString(R.string.app_name))
                msg.content = if (httpProxyEnable) httpMessage else vpnMessage
                if (notifyMessages == null) {
                    notifyMessages = java.util.ArrayList()
                }
                if (notifyMessages?.contains(msg) == false) {
                    notifyMessages?.add(msg)
                }
            } else {
                val list = notifyMessages
                if (list != null && list.contains(msg)) {
                    list.remove(msg)
                }
            }
            binding.layoutNotifyInfo.updateNotifyInfos(notifyMessages)
        }
    }

    /**
     * The redirect is stored after the switch is turned on; onVpnConnSuccess opens it once and
     * clears it.
     */
    fun setVpnSwitchOnWithRedirect(redirect: String?) {
        vpnCardBinding.switchVpn.setChecked(true)
        redirectSource = redirect
    }

    /**
     * Stores the node name first. A named node shows the icon of its first dot, or the placeholder
     * if it has none. Auto (any case) shows the auto badge plus the live connected dot's icon,
     * hidden when not connected.
     */
    fun updateVpnNodeIcon(location: VpnLocationBean) {
        homeViewModel.currentVpnNode = location.name
        val autoNode = "Auto".equals(location.name, ignoreCase = true)
        if (!autoNode) {
            val icon = location.vpnDotBeans?.getOrNull(0)
            vpnCardBinding.ivVpnAuto.visibility = View.GONE
            vpnCardBinding.ivVpnNode.visibility = View.VISIBLE
            ImageLoader.with(this).load(vpnCardBinding.ivVpnNode, R.mipmap.ic_launcher, icon?.icon)
        } else {
            val dot = getCurrentDot()
            vpnCardBinding.ivVpnAuto.setImageResource(R.drawable.ic_vpn_node_auto)
            vpnCardBinding.ivVpnAuto.visibility = View.VISIBLE
            vpnCardBinding.ivVpnNode.visibility = if (dot != null) View.VISIBLE else View.GONE
            ImageLoader.with(this).load(vpnCardBinding.ivVpnNode, R.mipmap.ic_launcher, dot?.icon)
        }
    }

    /**
     * Both cards are detached first, so re-running this never adds a view that already has a
     * parent, which Android rejects. Index 1 and 2 place them after the first child of layoutHome.
     */
    fun setupVpnCard(enabled: Boolean?) {
        binding.layoutHome.removeView(vpnCardBinding.root)
        binding.layoutHome.removeView(binding.layoutOtp)
        val otp = CacheManager.getInstance().getLoginString("otp", "")
        val store = otpStore
        val hasAddedOtp = store.store.decodeBool(store.otpAddedKey, false)
        // The OTP card counts as present if a login OTP string exists, custom OTPs exist, or the
        // stored added flag is set.
        val hasOtp = !TextUtils.isEmpty(otp)
                || homeViewModel.getCustomOtpCount() > 0
                || hasAddedOtp
        if (enabled != null && enabled) {
            val vpnFirst = PreferenceUtil.getBoolean("is_vpn_first", true)
            // Order when the VPN card is on: VPN only if there is no OTP; otherwise VPN then OTP
            // when is_vpn_first (default true), else OTP then VPN. With the card off, only the OTP
            // card is added if present; with neither, nothing is added.
            if (!hasOtp) {
                binding.layoutHome.addView(vpnCardBinding.root, 1)
            } else if (vpnFirst) {
                binding.layoutHome.addView(vpnCardBinding.root, 1)
                binding.layoutHome.addView(binding.layoutOtp, 2)
            } else {
                binding.layoutHome.addView(binding.layoutOtp, 1)
                binding.layoutHome.addView(vpnCardBinding.root, 2)
            }
            // A distance below 1 means the speed list's geometry was never set up, so it is
            // initialised before the chart uses it.
            if (homeViewModel.onePontDistance < 1.0f) {
                homeViewModel.initVpnSpeedList(true)
            }
            vpnCardBinding.switchVpn.setOnCheckedChangeListener(VpnSwitchListener(this))
            lineChartAdapter = VpnLineChartAdapter()
            // Passing null turns off the chart's own change animation; the scroll effect comes
            // from the TranslateAnimation in animateSpeedChart.
            vpnCardBinding.vChart.setSparkAnimator(null)
            vpnCardBinding.vChart.setAdapter(lineChartAdapter)
            vpnCardBinding.vVpnSet.setOnClickListener(VpnSettingClickListener(this))
            // The stored mode sets the label and picks the location; without a fitting location
            // the node icon is left unchanged.
            val mode = VpnSelectedPreference.getVpnMode()
            homeViewModel.currentVpnMode = mode.mode
            updateVpnModeText()
            val location = VpnUtils.getFitVpnLocation(getActivity(), mode)
            if (location != null) {
                updateVpnNodeIcon(location)
            }
        } else if (hasOtp) {
            binding.layoutHome.addView(binding.layoutOtp, 1)
        }
    }

    /** A signed VPN link whose check failed connects nothing; the user is told so. */
    fun onVpnSchemaFailed() {
        Logger2.showToast(R.string.vpn_schema_failed)
    }

    fun refreshOtpLayout() {
        // Guards calls that may arrive before onCreateView has set binding.
        if (::binding.isInitialized) {
            binding.layoutOtp.setupOtpList()
        }
    }

    fun animateSpeedChart() {
        // Takes the oldest queued speed. If the queue is empty, the last plotted value is reused,
        // so the chart keeps moving at a flat level between status updates.
        val speedValue = homeViewModel.vpnQpsQueue.poll() as Float?
        if (CollectionUtils.isEmpty(homeViewModel.vpnSpeedList)) {
            homeViewModel.initVpnSpeedList(true)
        }
        val current = speedValue ?: homeViewModel.vpnSpeedList?.last()
        val mapped = current?.let { raw ->
            val viewModel = HomeViewModel.Companion
            // Each speed range is scaled into its own band of the chart height
            val ratio: Float
            val scale: Float
            when {
                // Bands by raw value: below 1024 the raw value is used; from 1024 it is divided by
                // 1024; from 1,048,576 by 1024 twice. Each band has its own upper bound and a
                // scale of 28, 32 or 36. For example 65536 falls in the "< 131072" band and passes
                // 64 against 128 with scale 32.
                raw < 64 -> {
                    ratio = viewModel.inverseLerp(raw, 64f, 0f)
                    scale = 28f
                }
                raw < 128 -> {
                    ratio = viewModel.inverseLerp(raw, 128f, 0f)
                    scale = 32f
                }
                raw < 1024 -> {
                    ratio = viewModel.inverseLerp(raw, 1024f, 0f)
                    scale = 36f
                }
                raw < 32768 -> {
                    ratio = viewModel.inverseLerp(raw / 1024f, 32f, 0f)
                    scale = 28f
                }
                raw < 131072 -> {
                    ratio = viewModel.inverseLerp(raw / 1024f, 128f, 0f)
                    scale = 32f
                }
                raw < 1048576 -> {
                    ratio = viewModel.inverseLerp(raw / 1024f, 1024f, 0f)
                    scale = 36f
                }
                raw < 2097152 -> {
                    ratio = viewModel.inverseLerp(raw / 1024f / 1024f, 2f, 0f)
                    scale = 28f
                }
                raw < 5242880 -> {
                    ratio = viewModel.inverseLerp(raw / 1024f / 1024f, 5f, 0f)
                    scale = 32f
                }
                else -> {
                    ratio = viewModel.inverseLerp(raw / 1024f / 1024f, 10f, 0f)
                    scale = 36f
                }
            }
            // The scaled ratio is capped at 34, so the top band's 36 never plots above 34.
            val value = ratio * scale
            if (value > 34f) 34f else value
        }
        // The list slides: the oldest point leaves and the new one joins at the end, keeping its
        // length when a value exists.
        homeViewModel.vpnSpeedList?.removeAt(0)
        mapped?.let {
            homeViewModel.vpnSpeedList?.add(it)
        }
        lineChartAdapter?.updateData(homeViewModel.vpnSpeedList)
        // The chart moves left by one point spacing over one second at a linear speed. fillAfter
        // keeps the shifted position until the next step replaces the animation.
        val animation = TranslateAnimation(0f, -homeViewModel.onePontDistance, 0f, 0f)
        animation.duration = 1000L
        animation.fillAfter = true
        animation.interpolator = LinearInterpolator()
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationStart(animation: Animation?) {}
            // Each finished step starts the next, making a loop paced at one point per second that
            // stops once isAnimating is false.
            override fun onAnimationEnd(animation: Animation?) {
                if (isAnimating) {
                    animateSpeedChart()
                }
            }
        })
        vpnCardBinding.vChart.startAnimation(animation)
    }

    fun updateVpnModeText() {
        // Any mode other than FULL, including an unset one, is shown as split.
        val modeRes = if (homeViewModel.currentVpnMode == VpnInfoBean.VpnMode.FULL.mode) {
            R.string.home_fp_vpn_mode_full
        } else {
            R.string.home_fp_vpn_mode_split
        }
        vpnCardBinding.tvVpnMode.text = getString(modeRes)
    }

    /**
     * Marks exactly one of full and split as selected. For example, with FULL the full check icon
     * shows, its title becomes the full label plus the selected suffix, and split shows its plain
     * title and unselected icon.
     */
    fun updateVpnModeSelector(mode: Int, modeBinding: VpnModeBinding) {
        val isFull = mode == VpnInfoBean.VpnMode.FULL.mode
        modeBinding.ivFullSelected.visibility = if (isFull) View.VISIBLE else View.GONE
        modeBinding.ivSplitSelected.visibility = if (isFull) View.GONE else View.VISIBLE
        modeBinding.tvFullTitle.isSelected = isFull
        modeBinding.tvSplitTitle.isSelected = !isFull
        modeBinding.tvFullTitle.text = if (isFull) {
            getString(R.string.home_fp_vpn_mode_full) + getString(R.string.home_fp_vpn_config_mode_selected_label)
        } else {
            getString(R.string.home_fp_vpn_mode_full)
        }
        modeBinding.tvSplitTitle.text = if (!isFull) {
            getString(R.string.home_fp_vpn_mode_split) + getString(R.string.home_fp_vpn_config_mode_selected_label)
        } else {
            getString(R.string.home_fp_vpn_mode_split)
        }
        modeBinding.ivFullMode.setImageResource(if (isFull) R.drawable.home_body_fp_vpn_mode_full_selected else R.drawable.home_body_fp_vpn_mode_full_not_selected)
        modeBinding.ivSplitMode.setImageResource(if (isFull) R.drawable.home_body_fp_vpn_mode_split_not_selected else R.drawable.home_body_fp_vpn_mode_split_selected)
    }

    fun updateVpnNodeSelector(location: VpnLocationBean?, modeBinding: VpnModeBinding) {
        // A null location or name keeps the previous currentVpnNode. The Auto check below is then
        // false, so the named-node branch runs with a null dot and shows the placeholder icon.
        location?.name?.let {
            homeViewModel.currentVpnNode = it
        }
        val autoNode = "Auto".equals(location?.name, ignoreCase = true)
        // Named nodes show their first dot's icon and name. Auto shows the badge plus the live
        // connected dot, and its name only when one exists; otherwise tvNodeName keeps its old
        // text.
        if (!autoNode) {
            val currentNode = location?.vpnDotBeans?.getOrNull(0)
            modeBinding.ivVpnAuto.visibility = View.GONE
            modeBinding.ivVpnNode.visibility = View.VISIBLE
            ImageLoader.with(this).load(modeBinding.ivVpnNode, R.mipmap.ic_launcher, currentNode?.icon)
            currentNode?.let {
                modeBinding.tvNodeName.text = it.name.toString()
            }
        } else {
            Logger2.logDebug(tag)
            val dot = getCurrentDot()
            modeBinding.ivVpnAuto.visibility = View.VISIBLE
            modeBinding.ivVpnNode.visibility = if (dot != null) View.VISIBLE else View.GONE
            ImageLoader.with(this).load(modeBinding.ivVpnNode, R.mipmap.ic_launcher, dot?.icon)
            dot?.let {
                modeBinding.tvNodeName.text = it.name.toString()
            }
        }
    }

    fun updateGuestWifiCard(certInfo: CertAppliedBean?) {
        if (certInfo == null) return
        // With the guide on, the card reacts only when a cached setting exists with guest status
        // 0. An existing account triggers an apply request (type 2), whose result reaches
        // ApplyResultObserver; otherwise the empty card with an apply button shows. In any other
        // case the card's visibility is left as it is.
        if (certInfo.showGuestWifiGuide) {
            val setting = CacheManager.getInstance().attributes.get("guest_wifi_setting") as? WifiSettingBean
            if (setting != null &&
                setting.guestSetting?.status == 0
            ) {
                val hasAccount = setting.guestSetting?.hasAccount == true
                if (hasAccount) {
                    guestWifiViewModel.applyGuestWifi(null, null, null, 2)
                } else {
                    updateGuestWifiInfo(null)
                }
            }
        } else {
            binding.layoutGuestCard.root.visibility = View.GONE
        }
    }

    fun updateGuestWifiInfo(guestWifi: GuestWifiRecordBean?) {
        binding.layoutGuestCard.root.visibility = View.VISIBLE
        val guestWifiView = binding.layoutGuestCard.root
        val certInfo = guestWifiViewModel.hasAppliedCert.value
        val hasApplied = certInfo != null && certInfo.hasAppliedCert
        val setting = CacheManager.getInstance().attributes.get("guest_wifi_setting") as? WifiSettingBean
        val wifiName = setting?.guestSetting?.wifiName
        guestWifiView.findViewById<AppCompatTextView>(TopGoR.id.tv_wifi_name).text = wifiName
        // A null record means no credentials yet, so only the apply button and bottom spacer show.
        if (guestWifi == null) {
            guestWifiView.findViewById<TextView>(TopGoR.id.btn_guest_wifi_apply).visibility = View.VISIBLE
            guestWifiView.findViewById<TextView>(TopGoR.id.tv_expire).visibility = View.GONE
            guestWifiView.findViewById<TextView>(TopGoR.id.tv_status).visibility = View.GONE
            guestWifiView.findViewById<ConstraintLayout>(TopGoR.id.layout_guest_wifi_pwd).visibility = View.GONE
            guestWifiView.findViewById<TextView>(TopGoR.id.tv_show).visibility = View.GONE
            guestWifiView.findViewById<Space>(TopGoR.id.space_bottom).visibility = View.VISIBLE
            guestWifiView.findViewById<TextView>(TopGoR.id.btn_guest_wifi_apply).setOnClickListener(
                GuestWifiClickListener(0, this, guestWifi)
            )
        } else {
            // The saved choice wins: 1 expands the card and any other stored value collapses it.
            // With none stored (-1), the card is expanded only when no certificate has been
            // applied.
            val userPref = cardPrefs.mmkv.getInt("guest_card_show", -1)
            guestWifiViewModel.isGuestCardShowAll = if (userPref == -1) !hasApplied else userPref == 1
            guestWifiView.findViewById<TextView>(TopGoR.id.tv_show).visibility = View.VISIBLE
            guestWifiView.findViewById<Space>(TopGoR.id.space_bottom).visibility = View.GONE
            guestWifiView.findViewById<TextView>(TopGoR.id.btn_guest_wifi_apply).visibility = View.GONE
            guestWifiView.findViewById<TextView>(TopGoR.id.tv_expire).visibility = View.VISIBLE
            updateGuestCardVisibility(guestWifi)
            guestWifiView.findViewById<TextView>(TopGoR.id.tv_status).visibility = View.VISIBLE
            // Expiration is read in seconds and multiplied by 1000 before formatting as month-day
            // hour:minute.
            guestWifi.expiration?.let { expiry ->
                val millis = expiry.toLong() * 1000L
                val timeString = TimeUtils.formatTime(millis, "MM-dd HH:mm")
                guestWifiView.findViewById<TextView>(TopGoR.id.tv_expire).text =
                    getString(R.string.wifi_guest_expire_label) + " " + timeString
            }
            guestWifiView.findViewById<TextView>(TopGoR.id.tv_show).setOnClickListener(
                GuestWifiClickListener(1, this, guestWifi)
            )
            guestWifiView.findViewById<ImageView>(TopGoR.id.iv_copy_password).setOnClickListener(
                CopyWifiPasswordListener(guestWifiView, this, guestWifi)
            )
        }
    }

    fun showAppList(appCollection: ApplicationListBean?) {
        if (appCollection == null) return
        // The click opens AppListActivity with the whole list bean passed as the "app_list" extra.
        binding.tvShowAllApps.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val hostActivity = getActivity()
                if (hostActivity != null) {
                    val intent = Intent(hostActivity, AppListActivity::class.java)
                    intent.putExtra("app_list", appCollection)
                    hostActivity.startActivity(intent)
                }
            }
        })
        // Four-column grid that does not scroll on its own; a new adapter is built on each call.
        binding.rvApps.layoutManager = NonScrollingGridLayoutManager(getActivity(), 4)
        val adapter = HomeFeatAdapter()
        adapter.submitList(appCollection.applications)
        binding.rvApps.adapter = adapter
    }

    fun updateGuestCardVisibility(guestWifi: GuestWifiRecordBean) {
        val guestWifiView = binding.layoutGuestCard.root
        // The expanded view shows account and password, hides the divider and offers "hide" with
        // an up arrow; collapsed hides the credentials, shows the divider and offers "show" with a
        // down arrow.
        if (guestWifiViewModel.isGuestCardShowAll) {
            guestWifiView.findViewById<ConstraintLayout>(TopGoR.id.layout_guest_wifi_pwd).visibility = View.VISIBLE
            guestWifiView.findViewById<AppCompatTextView>(TopGoR.id.tv_guest_wifi_pwd).text = guestWifi.password
            guestWifiView.findViewById<AppCompatTextView>(TopGoR.id.tv_guest_wifi_account).text = guestWifi.account
            guestWifiView.findViewById<View>(TopGoR.id.v_line).visibility = View.GONE
            guestWifiView.findViewById<TextView>(TopGoR.id.tv_show).text = getString(R.string.guest_wifi_card_hide)
            guestWifiView.findViewById<TextView>(TopGoR.id.tv_show).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arr_top_blue, 0)
        } else {
            guestWifiView.findViewById<ConstraintLayout>(TopGoR.id.layout_guest_wifi_pwd).visibility = View.GONE
            guestWifiView.findViewById<View>(TopGoR.id.v_line).visibility = View.VISIBLE
            guestWifiView.findViewById<TextView>(TopGoR.id.tv_show).text = getString(R.string.guest_wifi_card_show)
            guestWifiView.findViewById<TextView>(TopGoR.id.tv_show).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arr_down_blue, 0)
        }
    }

    fun showToolbox(labs: List<LabInfoBean>?) {
        val featureList = ArrayList<LabInfoBean>()
        if (labs != null) {
            featureList.addAll(labs)
        }
        val activationCode = CacheManager.getInstance().getGlobalString("activate_code", "")
        val shouldShowFeedback = when (activationCode) {
            "woodgrove", "tailspin", "northwind" -> !homeViewModel.isHiddenFeedback
            else -> false
        }
        if (shouldShowFeedback) {
            val feedback = LabInfoBean()
            feedback.link = "corplink://feedback"
            featureList.add(feedback)
        }
        // The toolbox section shows only when the list, including a feedback entry if one was
        // added, is not empty.
        val hasFeatures = featureList.isNotEmpty()
        if (hasFeatures) {
            binding.layoutToolbox.visibility = View.VISIBLE
            binding.rvToolbox.layoutManager = NonScrollingGridLayoutManager(getActivity(), 4)
            val adapter = HomeFeatAdapter()
            adapter.submitList(featureList)
            binding.rvToolbox.adapter = adapter
            Logger2.logDebug("HomeFragment")
        } else {
            binding.layoutToolbox.visibility = View.GONE
        }
    }

    fun updateUserInfo(userInfo: UserInfo?) {
        if (userInfo == null) return
        val appools = userInfo.applications
        // The apps section shows only for a non-empty applications list; a null userInfo changes
        // nothing.
        val hasApplications = appools != null && appools.isNotEmpty()
        binding.layoutApps.visibility = if (hasApplications) View.VISIBLE else View.GONE
        // The hire date row shows only when the hire date text is not empty.
        val showHireDate = "contoso" == "contoso" && !TextUtils.isEmpty(userInfo.hiredate)
        if (showHireDate) {
            binding.tvHiredate.text = userInfo.hiredate
            binding.tvHiredate.visibility = View.VISIBLE
        } else {
            binding.tvHiredate.visibility = View.GONE
        }
    }

    fun fixVpnStatus() {
        Logger2.logDebug(tag)
        // Does nothing when isAutoDisconnectDisabled returns true, so neither the notice nor the
        // card sync below runs.
        if (isAutoDisconnectDisabled()) return
        val disconnectType = with(settingsStore) {
            MMKV.mmkvWithID("multi_process_kv", MMKV.MULTI_PROCESS_MODE).decodeInt("auto_disconnect_type")
        }
        // A non-zero type means an automatic disconnect was recorded. Its reason toast shows only
        // if it happened less than 86,400,000 ms (24 h) ago; for example, one recorded 3 hours ago
        // (10,800,000 ms) shows. Types outside 1–3 show no toast.
        if (disconnectType != 0) {
            val savedTime = with(settingsStore) {
                MMKV.mmkvWithID("multi_process_kv", MMKV.MULTI_PROCESS_MODE).decodeLong("auto_disconnect_time")
            }
            val elapsed = System.currentTimeMillis() - savedTime
            val withinDay = elapsed < 86400000L
            if (withinDay) {
                val msgRes = when (disconnectType) {
                    1 -> R.string.auto_disconnect_idle
                    2 -> R.string.auto_disconnect_overtime
                    3 -> R.string.auto_disconnect_intranet
                    else -> null
                }
                msgRes?.let {
                    Logger2.showToast(it)
                }
            }
            // Type and time reset to 0 either way, so each recorded disconnect gives at most one
            // toast.
            settingsStore.setAutoDisconnectType(0)
            settingsStore.setAutoDisconnectTime(0L)
        }
        val vpnOperator = VpnOperatorImplKt.getInstance(true, true)
        // During a connection attempt the card is left alone, so a half-finished connect is not
        // shown as off.
        if (vpnOperator.isConnecting) {
            Logger2.logDebug(tag)
            return
        }
        try {
            val status = vpnOperator.getCurrentStatus()
            val connected = status?.getEntity()?.getStatus() == ConnStatus.ConnStatusSuccess
            Logger2.logDebug(tag)
            homeViewModel.isVpnOn = connected
            // Not connected stops polling and resets the card. Connected with network starts
            // polling and shows the connected look. Connected without network changes neither, but
            // isVpnOn is still set.
            if (!connected) {
                vpnOperator.stopStatusQuery()
                resetVpnCard()
            } else if (NetworkStateUtils.isNetworkConnected(TopGoApplication.getInstance())) {
                vpnOperator.startStatusQuery()
                showVpnConnected()
            }
        } catch (e: Exception) {
            // Any failure while reading the status is logged; isVpnOn and the card keep whatever
            // was set before the failure.
            Logger2.logError(tag, "fixVpnStatus error", e)
        }
    }
}
