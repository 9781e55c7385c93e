/*
 * Runs the employee Wi-Fi certificate screen. It gets a client certificate through the shared view
 * model, or reuses one already stored in CorpCertPreference, and passes the PKCS#12 bundle to the
 * system KeyChain installer. It then connects to the configured SSID through WifiUtils. Progress
 * moves through CertConnectState, and setConnectState redraws the status image, texts and button
 * for each step. Wi-Fi settings come from the cached guest setting or from view-model LiveData and
 * fill the SSID list and backup SSID. binding exists only after onCreateView, and onViewCreated
 * creates the connector before any connect call can reach it.
 */
package com.bytedance.topgo.fragment

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.security.KeyChain
import android.text.TextUtils
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.activity.LocalHtmlActivity
import com.bytedance.topgo.bean.WifiSettingBean
import com.bytedance.topgo.utils.wifi.WifiPeapConnErr
import com.bytedance.topgo.viewmodel.EmployeeWifiViewModel
import com.mi.oa.R
import unnamed.AppConfig
import unnamed.ApplyCertResultHandler
import unnamed.EmployeeWifiBackClickListener
import unnamed.ButtonClickListener
import unnamed.CacheManager
import unnamed.CertErrorLogger
import unnamed.CorpCertPreference
import unnamed.CertStatusObserver
import unnamed.CompositionLoadListener
import unnamed.DialogClickListener
import unnamed.DisconnectCallback
import unnamed.FragmentEmployeeWifiCertBinding
import com.airbnb.lottie.LottieComposition
import unnamed.Logger2
import unnamed.MainHandler
import androidx.lifecycle.Observer
import unnamed.PermissionUtils
import unnamed.ReportInternalIpRunnable
import unnamed.WifiCertInfoStore
import unnamed.WifiCertPermissionCallback
import unnamed.WifiConfigDoneEvent
import unnamed.WifiConnectListener
import unnamed.WifiConnectedEvent
import unnamed.WifiSettingObserver
import unnamed.WifiSsidFragment
import unnamed.WifiUtils
import org.greenrobot.eventbus.EventBus
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable

/**
 * selectedSsid, getSsidList, getGuestWifiSetting, bottomSheetDialog and onSsidSelected come from
 * the WifiSsidFragment base.
 */
class EmployeeWifiCertFragment : WifiSsidFragment() {
    /**
     * Always the name of the first SSID in the list, even when the user picked another one.
     * onConnectError compares against it to decide whether the backup SSID should be tried.
     */
    var currentSsidName: String? = null

    /**
     * Taken from employeeSetting.backupSsid. A null value means a failed primary connection goes
     * straight to error handling.
     */
    var backupSsidName: String? = null
    /**
     * When this is null, the connecting state keeps the static status icon and plays no animation.
     */
    var lottieComposition: LottieComposition? = null
    /**
     * Set in onViewCreated when the device id changed. It makes startCertConfig request a renewed
     * certificate with applyCert(true). In STEP_CSR_CONFIG_NO it shows tvTips and the reconfigure
     * label.
     */
    var certExpired = false
    /**
     * Set to true just before a certificate request is sent from startCertConfig.
     */
    var certApplying = false
    /**
     * Re-entry guard for installWifiCert. It is cleared in onActivityResult, or when launching the
     * installer throws.
     */
    var certInstalling = false

    lateinit var binding: FragmentEmployeeWifiCertBinding

    @JvmField
    var connectState = CertConnectState.STEP_CSR_CONFIG_NO

    /**
     * activityViewModels shares this view model with other fragments of the same activity, so
     * certificate results outlive this fragment's view.
     */
    val viewModel: EmployeeWifiViewModel by activityViewModels()

    val certPrefs by lazy { CorpCertPreference() }

    private val userSessionLazy by lazy { WifiCertInfoStore() }

    /**
     * Created in onViewCreated only if still null. If activity is null it stays null, and every
     * connector?. call then does nothing.
     */
    var connector: WifiUtils? = null

    /**
     * Declared in the order of the normal flow: no certificate configured, configured but not
     * connected, connecting, connected.
     */
    enum class CertConnectState {
        STEP_CSR_CONFIG_NO, STEP_CONNECT_NO, STEP_CONNECTING, STEP_CONNECTED
    }

    /**
     * Callbacks can arrive after the screen has closed, so each one checks that the activity is
     * alive before touching binding.
     */
    val connectCallback = object : WifiConnectListener {
        override fun onConnectError(connectionError: WifiPeapConnErr) {
            Logger2.logDebug(TAG)
            if (!AppConfig.isActivityAlive(activity)) {
                return
            }
            // Trace: the primary SSID "A" fails while the connector reports "A", and a backup "B"
            // exists, so connectWifi("B") is called. If that attempt fails and the connector no
            // longer reports "A", the else branch shows the error.
            if (connector?.currentSsid == currentSsidName) {
                // 备份 ssid
                setConnectState(CertConnectState.STEP_CONNECT_NO)
                if (backupSsidName != null) {
                    connectWifi(backupSsidName!!)
                } else {
                    handleConnectError(connectionError)
                }
            } else {
                setConnectState(CertConnectState.STEP_CONNECT_NO)
                handleConnectError(connectionError)
            }
        }

        override fun onConnectSuccess() {
            Logger2.logDebug(TAG)
            try {
                // The success flag is written before the activity check, so it persists even if
                // the screen is already gone. A failed write is only logged.
                certPrefs.store.edit().putBoolean(certPrefs.keyConfigSuccess, true).apply()
            } catch (e: Exception) {
                Logger2.logError(certPrefs.tag, "failed to save isConfigSuccess = true", e)
            }
            if (!AppConfig.isActivityAlive(activity)) {
                return
            }
            setConnectState(CertConnectState.STEP_CONNECTED)
            EventBus.getDefault().post(WifiConnectedEvent())
            Logger2.showToast(TopGoApplication.instance.getString(R.string.employee_wifi_connect_success), 0)
            // The internal-IP report runs 2000 ms later on the main handler, and the runnable
            // holds a reference to this fragment.
            MainHandler.handler.postDelayed(ReportInternalIpRunnable(this@EmployeeWifiCertFragment), 2000L)
            // Posted as sticky, so subscribers that register later still receive the config-done
            // event.
            EventBus.getDefault().postSticky(WifiConfigDoneEvent())
        }
    }

    val disconnectCallback = object : DisconnectCallback {
        override fun onDisconnectError() {
            if (!AppConfig.isActivityAlive(activity)) {
                return
            }
            // A failed disconnect means the link is still up, so the state goes back to connected.
            setConnectState(CertConnectState.STEP_CONNECTED)
            Logger2.showToast(getString(R.string.employee_wifi_disconnect_fail), 0)
        }

        override fun onDisconnectSuccess() {
            if (!AppConfig.isActivityAlive(activity)) {
                return
            }
            setConnectState(CertConnectState.STEP_CONNECT_NO)
        }
    }

    /**
     * LocalHtmlActivity reads the page from the "url" extra and the heading from the "title"
     * extra.
     */
    fun openLocalHtml(url: String, title: String) {
        val intent = Intent(activity, LocalHtmlActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("url", url)
        startActivity(intent)
    }

    /**
     * An existing old configuration gets its own dialog. A hidden SSID gets the hidden-SSID dialog
     * and returns early. Any other error shows a toast with the error text, then a retry dialog
     * whose two buttons go to DialogClickListener tagged 0 and 1 with this fragment.
     */
    fun handleConnectError(err: WifiPeapConnErr) {
        if (err == WifiPeapConnErr.ERR_OLD_CONFIG_EXIST) {
            showOldConfigError()
        } else {
            val connTip: String
            var isHiddenSsid: Boolean = (selectedSsid?.isHide == true)
            if (isHiddenSsid) {
                showHiddenSsidError()
                return
            } else {
                connTip = getConnErrorText(err)
                Logger2.showToast(connTip, 0)
            }
            Logger2.showCommonDialog(activity,
                    getString(R.string.wifi_connect_fail_msg),
                    4,
                    getString(R.string.connectedFail),
                    getString(R.string.home_vpn_connect_failed_dialog_action2),
                    getString(R.string.wifi_cert_retry),
                    true,
                    false,
                    resources.getColor(R.color.text_title_black),
                    resources.getColor(R.color.blue_base),
                    DialogClickListener(0, this),
                    DialogClickListener(1, this))
        }
    }

    /**
     * There are three paths. An expired certificate requests renewal and clears certExpired so the
     * next tap takes a normal path. A missing pk12 requests a new certificate. Otherwise the
     * stored pk12 is installed. Request results arrive through the applyCertResult observer set up
     * in onViewCreated.
     */
    fun startCertConfig() {
        Logger2.logInfo(TAG, "wifiCertConfig isCertExpired = ${certExpired}")
        if (certExpired) {
            certApplying = true
            binding.btnConfig.startLoading()
            viewModel.applyCert(true)
            certExpired = false
        } else {
            if (TextUtils.isEmpty(certPrefs.getPk12())) {
                certApplying = true
                binding.btnConfig.startLoading()
                viewModel.applyCert(false)
            } else {
                installWifiCert()
            }
        }
    }

    /**
     * Picks the first SSID in the list that the connector reports as connected. If none matches,
     * or the connector is null, the state depends on whether certificate config ever succeeded. It
     * runs from both onViewCreated and onStart, so returning to the screen refreshes it.
     */
    fun syncSelectedSsid() {
        Logger2.logDebug(TAG, "syncSelectedSsid connected = ${connector?.getCurrentSsid()}")

        val ssidList = getSsidList()
        var foundConnected = false
        if (ssidList != null) {
            for (i in ssidList) {
                val isConnected = connector?.isConnectedToSsid(i.name)
                if (isConnected == true) {
                    selectedSsid = i
                    binding.tvWifiName.text = i.name
                    setConnectState(CertConnectState.STEP_CONNECTED)
                    foundConnected = true
                    break
                }
            }
        }
        if (!foundConnected) {
            if (!certPrefs.isCertConfigSuccess()) {
                setConnectState(CertConnectState.STEP_CSR_CONFIG_NO)
            } else {
                setConnectState(CertConnectState.STEP_CONNECT_NO)
            }
        }
    }

    fun onWifiSettingLoaded(bean: WifiSettingBean) {
        saveGuestWifiSetting(bean)
        // A status of -1 counts as expired unless enable is true. Any other status counts as
        // expired unless it is 0. For example, status 0 is kept, status 2 is expired, and a null
        // status or null employeeSetting is expired, which finishes the activity.
        val settingExpired = if (bean.employeeSetting?.status == -1) {
            bean.employeeSetting?.enable != true
        } else {
            bean.employeeSetting?.status != 0
        }
        if (settingExpired) {
            Logger2.showToast(R.string.license_employee_expired_tips)
            activity?.finish()
            return
        }

        // When the first auth type is not "eap-tls", the title switches. When "eap-tls" is first
        // and more types follow, a link to the password screen is shown.
        if (bean.employeeSetting?.supportAuthTypes != null && bean.employeeSetting?.supportAuthTypes?.size!! > 0) {
            val list = bean.employeeSetting!!.supportAuthTypes
            if (list?.get(0) != "eap-tls") {
                binding.layoutTitlebar.toolbarTvTitle.text = getString(R.string.wifi_cert_conn)
            }
            if (list != null && list.size > 1 && list.get(0) == "eap-tls") {
                binding.tvConnPwd.visibility = View.VISIBLE
                binding.tvConnPwd.setOnClickListener {
                    findNavController().navigate(R.id.action_employeeWifiCertFragment_to_employeeWifiPwdFragment)
                }
            }
        }
        backupSsidName = bean.employeeSetting?.backupSsid
        val ssidList = getSsidList()
        if (ssidList != null) {
            if (ssidList.isNotEmpty()) {
                binding.tvWifiName.visibility = View.VISIBLE
                // A selection made earlier is kept. Otherwise the first SSID becomes selected,
                // while currentSsidName always tracks the first entry.
                if (selectedSsid == null)
                    selectedSsid = ssidList[0]
                currentSsidName = ssidList[0].name
                selectedSsid?.let {
                    binding.tvWifiName.text = it.name
                    syncSelectedSsid()
                }
                // The picker is enabled only when there is more than one SSID to choose from.
                if (ssidList.size > 1) {
                    setSsidClickable(true)
                    binding.tvWifiName.setOnClickListener {
                        showSsidBottomSheet()
                    }
                }
            } else {
                // With a null or empty SSID list, the config button is disabled because there is
                // nothing to connect to.
                binding.btnConfig.isEnabled = false
            }
        } else {
            binding.btnConfig.isEnabled = false
        }
    }

    /**
     * The Wi-Fi icon stays on the left. The down-arrow on the right appears only while the name is
     * clickable.
     */
    fun setSsidClickable(clickable: Boolean) {
        binding.tvWifiName.isClickable = clickable
        binding.tvWifiName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_wifi_white,
                0,
                if (clickable) R.drawable.ic_arr_down_tri_white else 0, 0)
    }

    /**
     * tvTips is hidden first and shown again only in STEP_CSR_CONFIG_NO when certExpired is set.
     * Every branch rewrites the background, status text, description and button, so the previous
     * state leaves no leftover UI.
     */
    fun setConnectState(state: CertConnectState) {
        Logger2.logInfo(TAG, "setConnectState state = $state")
        connectState = state
        binding.tvTips.visibility = View.GONE
        when (state) {
            CertConnectState.STEP_CSR_CONFIG_NO -> {
                stopAnimation()
                if (certExpired) {
                    // 证书过期
                    binding.tvTips.visibility = View.VISIBLE
                    binding.btnConfig.setText(getString(R.string.wifi_cert_reconfig))
                } else {
                    binding.btnConfig.setText(getString(R.string.wifi_cert_config))
                }
                binding.ivBg.setImageResource(R.drawable.bg_wifi_gray)
                binding.ivStatus.visibility = View.VISIBLE
                binding.ivStatus.setImageResource(R.drawable.ic_cert_config_gray)
                binding.tvStatus.text = getString(R.string.wifi_cert_not_config)
                binding.tvConfigDesc.text = getString(R.string.wifi_cert_config_desc)
                binding.btnConfig.apply {
                    setBackgroundResource(R.drawable.bg_blue_blueborder_conner2)
                    setTextColor(resources.getColor(R.color.white))
                }
                binding.tvHelp.visibility = View.VISIBLE
                binding.layoutConfigFailedHelp.visibility = View.GONE
            }
            CertConnectState.STEP_CONNECT_NO -> {
                stopAnimation()
                // Android needs fine location permission and location services to read the current
                // SSID. With both available, the screen prompts to connect. Otherwise it shows the
                // not-connected text with a retry-styled button.
                if (PermissionUtils.hasPermission(
                        activity,
                        Manifest.permission.ACCESS_FINE_LOCATION
                        ) && PermissionUtils.isLocationEnabled(activity)
                ) {
                    binding.ivBg.setImageResource(R.drawable.bg_wifi_gray)
                    binding.ivStatus.visibility = View.VISIBLE
                    binding.ivStatus.setImageResource(R.drawable.ic_wifi_cert_state_connect)
                    binding.tvStatus.text = getString(R.string.wifi_cert_not_connect)
                    binding.tvConfigDesc.text = getString(R.string.wifi_cert_connect_desc)
                    binding.btnConfig.setText(getString(R.string.wifi_cert_connect))
                    binding.btnConfig.apply {
                        setBackgroundResource(R.drawable.bg_blue_blueborder_conner2)
                        setTextColor(resources.getColor(R.color.white))
                    }
                } else {
                    binding.ivBg.setImageResource(R.drawable.bg_wifi_blue)
                    binding.ivStatus.visibility = View.VISIBLE
                    binding.ivStatus.setImageResource(R.drawable.ic_wifi_cert_state_connect)
                    binding.tvStatus.text = getString(R.string.wifi_state_not_connect)
                    binding.tvConfigDesc.text = getString(R.string.wifi_state_not_connect_desc)
                    binding.btnConfig.setText(getString(R.string.wifi_btn_retry))
                    binding.btnConfig.apply {
                        setBackgroundResource(R.drawable.bg_f6f8fa_corner8)
                        setTextColor(resources.getColor(R.color.text_color_41464F))
                    }
                }
                binding.tvHelp.visibility = View.GONE
                binding.layoutConfigFailedHelp.visibility = View.VISIBLE

                // connectWifi turns the picker off, so it is turned back on here when several
                // SSIDs exist.
                if ((getSsidList()?.size ?: 0) > 1) {
                    setSsidClickable(true)
                }
            }
            CertConnectState.STEP_CONNECTING -> {
                // The view is cancelled, cleared and reset to progress 0 so the loop restarts from
                // the beginning. ivStatus becomes INVISIBLE rather than GONE, which keeps its
                // layout space.
                if (lottieComposition != null) {
                    binding.ivStatus.visibility = View.INVISIBLE
                    binding.animationView.apply {
                        cancelAnimation()
                        clearAnimation()
                        progress = 0f
                        setComposition(lottieComposition!!)
                        playAnimation()
                        repeatCount = LottieDrawable.INFINITE
                        visibility = View.VISIBLE
                    }
                }
                binding.ivBg.setImageResource(R.drawable.bg_wifi_blue)
                binding.tvStatus.text = getString(R.string.wifi_cert_connecting)
                binding.tvConfigDesc.text = ""
                binding.btnConfig.setText(getString(R.string.employee_wifi_disconnect))
                binding.btnConfig.apply {
                    setBackgroundResource(R.drawable.bg_f6f8fa_corner8)
                    setTextColor(resources.getColor(R.color.text_color_333c47))
                }
                binding.tvHelp.visibility = View.GONE
                binding.layoutConfigFailedHelp.visibility = View.GONE
            }
            CertConnectState.STEP_CONNECTED -> {
                stopAnimation()
                binding.ivBg.setImageResource(R.drawable.bg_wifi_blue)
                binding.ivStatus.visibility = View.VISIBLE
                binding.ivStatus.setImageResource(R.drawable.ic_wifi_cert_connected)
                binding.tvStatus.text = getString(R.string.employee_wifi_connected)
                binding.tvConfigDesc.text = ""
                binding.btnConfig.setText(getString(R.string.employee_wifi_disconnect))
                binding.btnConfig.apply {
                    setBackgroundResource(R.drawable.bg_f6f8fa_corner8)
                    setTextColor(resources.getColor(R.color.text_color_333c47))
                }
                binding.tvHelp.visibility = View.GONE
                binding.layoutConfigFailedHelp.visibility = View.GONE
            }
        }
    }

    /**
     * Confirming the dialog asks for location permission. The outcome goes to
     * WifiCertPermissionCallback with this fragment.
     */
    fun showPermissionDialog() {
        Logger2.showCommonDialog(activity,
                getString(R.string.wifi_permission_denied_desc),
                4,
                getString(R.string.wifi_permission_title),
                getString(R.string.wifi_permission_agree),
                getString(R.string.wifi_permission_reject),
                true,
                true,
                { _, _ ->
                    // 触发授权
                    requestLocationPermission(WifiCertPermissionCallback(this))
                })
    }

    /**
     * Resets the Lottie view to frame 0 and hides it. Every state except connecting calls this.
     */
    fun stopAnimation() {
        binding.animationView.apply {
            cancelAnimation()
            clearAnimation()
            progress = 0f
            visibility = View.GONE
        }
    }

    /**
     * The UI switches to connecting before the inputs are checked. SSID, email, root certificate
     * and pk12 must all be non-empty. If any is missing, the failure is toasted and logged with
     * the pk12 shown only as "<empty>" or "<hidden>", and the state falls back to STEP_CONNECT_NO.
     */
    fun connectWifi(ssid: String) {
        binding.tvWifiName.text = ssid
        setSsidClickable(false)
        setConnectState(CertConnectState.STEP_CONNECTING)
        val rootCert = certPrefs.getRootCert()
        val pk12 = certPrefs.getPk12()
        val email = userSessionLazy.loadCertInfo().email
        if (ssid.isNotEmpty()
            && !email.isNullOrEmpty()
            && !rootCert.isNullOrEmpty()
            && !pk12.isNullOrEmpty()
        ) {
            // Also passes the trusted server names and certificate domain name from the employee
            // setting, and whether the selected SSID is hidden.
            connector?.doConnect(
                    ssid,
                    email,
                    "",
                    rootCert,
                    pk12,
                    true,
                    connectCallback,
                    getEmployeeSetting()?.trustedServerNames,
                    getCertDomainName(),
                    selectedSsid?.isHide == true
            )
        } else {
            Logger2.showToast(R.string.connectedFail)
            Logger2.logInfo(TAG, " wifi cert connect failed ssid=${ssid} identity=${email} cacert=${rootCert} pfxcert=${if (pk12.isNullOrEmpty()) "<empty>" else "<hidden>"}")
            setConnectState(CertConnectState.STEP_CONNECT_NO)
        }
    }

    /**
     * A null selection leaves the name and state unchanged, but the bottom sheet is still
     * dismissed.
     */
    override fun onSsidSelected(ssid: WifiSettingBean.EmployeeSetting.SSID?) {
        selectedSsid = ssid
        selectedSsid?.let {
            binding.tvWifiName.text = it.name
            // 是否已连接上该 ssid
            val isConnected = connector?.isConnectedToSsid(it.name)
            if (isConnected == true) {
                setConnectState(CertConnectState.STEP_CONNECTED)
            } else {
                setConnectState(CertConnectState.STEP_CONNECT_NO)
            }
        }
        bottomSheetDialog?.dismiss()
    }

    /**
     * Only request code 101 from installWifiCert is handled. RESULT_OK marks config as successful
     * and then connects, or first asks for location permission. Any other result returns to
     * STEP_CSR_CONFIG_NO and offers a dialog whose confirm button calls connectWifi with the
     * selected SSID.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == INSTALL_CERT_REQ_CODE) {
            certInstalling = false
            if (resultCode == Activity.RESULT_OK) {
                certPrefs.setCertConfigSuccess(true)
                setConnectState(CertConnectState.STEP_CONNECT_NO)
                if (PermissionUtils.hasPermission(
                                activity,
                                Manifest.permission.ACCESS_FINE_LOCATION)
                ) {
                    connectOrRequestLocation()
                } else {
                    showPermissionDialog()
                }
            } else {
                // 用户取消
                Logger2.logError(TAG, "failed to install wifi cert, user cancel", null)
                setConnectState(CertConnectState.STEP_CSR_CONFIG_NO)
                Logger2.showCommonDialog(context,
                        getString(R.string.employee_wifi_cert_install_failed),
                        2,
                        "",
                        TopGoApplication.instance.getString(R.string.employee_wifi_one_click),
                        TopGoApplication.instance.getString(R.string.dialog_cancel),
                        false,
                        { dialog, _ ->
                            dialog.cancel()
                            selectedSsid?.name?.let {
                                connectWifi(it)
                            }
                        }, DialogInterface.OnClickListener { dialog, _ ->
                            dialog.cancel()
                        })
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Inflated without the container and not attached to it. The fragment manager adds the
        // returned root view itself.
        binding = FragmentEmployeeWifiCertBinding.inflate(LayoutInflater.from(activity), null, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        syncSelectedSsid()
    }

    /**
     * Order matters here. The connector is created first, then the title bar is pushed below the
     * status bar and the animation starts loading. Next the buttons get ButtonClickListener tags 0
     * to 3, the certificate state is checked, the SSID is synced and cached settings are applied.
     * Observers are registered last and are bound to the view lifecycle.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init wifi connector
        if (connector == null) {
            connector = activity?.let { WifiUtils(it, it.lifecycleScope) }
        }
        binding.layoutTitlebar.root.apply {
            (layoutParams as ConstraintLayout.LayoutParams).topMargin = Logger2.getStatusBarHeight(TopGoApplication.instance)
        }
        binding.layoutTitlebar.toolbarTvTitle.text = getString(R.string.employee_wifi_title)
        binding.layoutTitlebar.backButton.setOnClickListener(EmployeeWifiBackClickListener(this))
        binding.layoutTitlebar.ivScan.visibility = View.GONE
        LottieCompositionFactory.fromAsset(activity, "wifi_cert_config_anim.json").addListener(CompositionLoadListener(this))
        binding.btnConfig.setOnButtonClicked(ButtonClickListener(0, this))
        binding.tvMessageDes.setOnClickListener(ButtonClickListener(1, this))
        binding.tvManualHelp.setOnClickListener(ButtonClickListener(2, this))
        binding.tvHelp.setOnClickListener(ButtonClickListener(3, this))

        // 订阅证书下发
        if (!certPrefs.isCertConfigSuccess()) {
            viewModel.applyCert(false)
        }
        if (!TextUtils.isEmpty(certPrefs.getCertId())) {
            // A stored certificate plus a changed device id marks the certificate as wrong. The
            // success flag is cleared and certExpired is set, so the next tap renews it.
            if (userSessionLazy.store.getBoolean("key_did_change", false)) {
                Logger2.logInfo(TAG, "cert did is not right")
                binding.tvTips.text = getString(R.string.wifi_cert_info_wrong)
                certPrefs.setCertConfigSuccess(false)
                certExpired = true
                setConnectState(CertConnectState.STEP_CSR_CONFIG_NO)
            }
            viewModel.getCertStatus(CertErrorLogger)
        }
        syncSelectedSsid()
        // The cached setting is applied right away so the screen fills in before the LiveData
        // delivers.
        val wifiSetting = getGuestWifiSetting()
        if (wifiSetting != null) {
            onWifiSettingLoaded(wifiSetting)
        }
        viewModel.wifiSetting.observe(viewLifecycleOwner, WifiSettingObserver(this))
        viewModel.certStatus.observe(viewLifecycleOwner,
                Observer(CertStatusObserver(this)))
        viewModel.applyCertResult.observe(viewLifecycleOwner,
                Observer(ApplyCertResultHandler(this)))

        Logger2.logInfo(TAG, "current conn state = $connectState")
    }

    /**
     * Connects to the SSID currently shown in tvWifiName, so the name on screen is the one that
     * gets used.
     */
    fun connectOrRequestLocation() {
        if (!PermissionUtils.isLocationEnabled(activity)) {
            showLocationPermissionDialog()
        } else {
            connectWifi(binding.tvWifiName.text.toString())
        }
    }

    /**
     * Returns an empty string when the setting or its domain name is absent.
     */
    fun getCertDomainName(): String {
        return getGuestWifiSetting()?.employeeSetting?.certDomainName ?: ""
    }

    /**
     * The checks run in order: empty pk12, base64 decode failure, null data, then an install
     * already in progress. Each check returns quietly with a log entry. Only after all of them
     * does the system installer open with the decoded bytes.
     */
    fun installWifiCert() {
        val pk12 = certPrefs.getPk12()
        if (TextUtils.isEmpty(pk12)) {
            return
        }
        val pk12Data = try {
            Base64.decode(pk12, Base64.DEFAULT)
        } catch (e: Exception) {
            Logger2.logError(TAG, "failed to base64 decode pk12", e)
            return
        }
        if (pk12Data == null) {
            Logger2.logError(TAG, "wifi cert install cert is null", null)
            return
        }
        if (certInstalling) {
            Logger2.logInfo(TAG, "wifi cert is install ing")
            return
        }
        try {
            certInstalling = true
            val intent = KeyChain.createInstallIntent()
            intent.putExtra(KeyChain.EXTRA_PKCS12, pk12Data)
            // The installer label depends on whether the activation code matches one of three
            // fixed codes. A missing code defaults to "" and gets the generic label.
            val vid = CacheManager.getInstance().getGlobalString("activate_code", "")
            val isSpecCorpcode = when (vid) {
                "bytedance", "douyin", "tiktok" -> {
                    true
                }
                else -> {
                    false
                }
            }

            val userCertName = if (isSpecCorpcode) {
                "Inspire Creativity Wi-Fi User Certificate"
            } else {
                "Wi-Fi User Certificate"
            }

            intent.putExtra(KeyChain.EXTRA_NAME, userCertName)
            startActivityForResult(intent, INSTALL_CERT_REQ_CODE)
        } catch (e: Exception) {
            // Covers failures such as no activity being able to handle the install intent, so a
            // later tap can try again.
            certInstalling = false
            Logger2.logError(TAG, "failed to parse pk12", e)
        }
    }

    override fun onDestroyHook() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val ZERO_CODE = 0
        private const val TAG = "EmployeeWifiCertFragment"
        /**
         * Must match the requestCode check in onActivityResult.
         */
        private const val INSTALL_CERT_REQ_CODE = 101

        /**
         * Uses the same code-to-label mapping that installWifiCert applies inline.
         */
        @JvmStatic
        fun getCertDisplayName(corpCode: String): String {
            return when (corpCode) {
                "bytedance", "douyin", "tiktok" -> {
                    "Inspire Creativity Wi-Fi User Certificate"
                }
                else -> {
                    "Wi-Fi User Certificate"
                }
            }
        }
    }
}
