/*
 * Shows employee Wi-Fi credentials (account, optional decrypted password and SSID) and connects or
 * disconnects the device through a WifiUtils helper. onViewCreated creates the helper, registers
 * view-model observers and requests the setting; bindEmployeeSetting then fills the views and
 * picks a default SSID. updateConnectButton is the single place that switches the screen between
 * connected and disconnected looks, and the picker, onStart and both callback classes all funnel
 * into it. The fragment's selectedSsid, binding and connectHelper are shared by every step, and
 * binding must exist before any of them run.
 */
package com.bytedance.topgo.fragment

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.activity.common.CommonWebviewActivity
import com.bytedance.topgo.bean.WifiSettingBean
import com.bytedance.topgo.utils.wifi.WifiPeapConnErr
import com.bytedance.topgo.view.LoadingButton
import com.bytedance.topgo.viewmodel.EmployeeWifiViewModel
import com.mi.oa.R
import unnamed.AppConfig
import unnamed.Logger2
import unnamed.CacheManager
import unnamed.EmployeeSettingActionListener
import unnamed.EmployeeSettingClickListener
import unnamed.EmployeeWifiObserver
import unnamed.FragmentEmployeeWifiPwdBinding
import android.os.Handler
import android.os.Looper
import unnamed.LocationPermissionListener
import unnamed.ReportInternalIpRunnable
import unnamed.ResetPasswordObserver
import unnamed.WifiConfigDoneEvent
import unnamed.WifiConnectListener
import unnamed.WifiSsidFragment
import unnamed.WifiUtils
import org.greenrobot.eventbus.EventBus

/**
 * Credentials screen built on WifiSsidFragment, which supplies the SSID list, the selected SSID,
 * the bottom sheet and the error helpers used below.
 */
class EmployeeWifiPwdFragment: WifiSsidFragment() {
    /**
     * Read only by updatePasswordView, where it decides between showing the plain password and
     * showing the mask.
     */
    var isPasswordVisible = false
    /**
     * Stays null if the fragment has no activity when the view is created; every use is null-safe
     * and counts a missing helper as not connected.
     */
    var connectHelper: WifiUtils? = null
    val viewModel: EmployeeWifiViewModel by activityViewModels()
    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentEmployeeWifiPwdBinding
    /**
     * Cleared by both connect outcomes.
     */
    var isConnectInProgress: Boolean = false
    /**
     * One callback instance of each kind is reused for every connect and disconnect request.
     */
    val connectCallback = WifiConnectCallback()
    val disconnectCallback = DisconnectCallback()

    /**
     * A null choice is still stored and still closes the sheet, but leaves the label and button
     * untouched.
     */
    override fun onSsidSelected(selectedSsid: WifiSettingBean.EmployeeSetting.SSID?) {
        this.selectedSsid = selectedSsid
        selectedSsid?.let {
            binding.tvWifiName.text = it.name
            updateConnectButton(connectHelper?.isConnectedToSsid(it.name) ?: false)
        }
        bottomSheetDialog?.dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Must be assigned here because onViewCreated and every later method dereference binding.
        binding = FragmentEmployeeWifiPwdBinding.inflate(LayoutInflater.from(activity))
        return binding.root
    }

    override fun onDestroyHook() {}

    override fun onDestroy() {
        super.onDestroy()
        // Frees the receivers the helper registered; this runs once per fragment instance,
        // matching the single helper kept in onViewCreated.
        connectHelper?.releaseReceivers()
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the screen becomes visible, so a connection made or lost elsewhere is
        // reflected on return.
        checkConnectedSsid()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The guard keeps one helper for the fragment's lifetime even when its view is recreated.
        if (connectHelper == null) {
            connectHelper = activity?.let { WifiUtils(it, it.lifecycleScope) }
        }

        (binding.layoutTitlebar.root.layoutParams as ConstraintLayout.LayoutParams).topMargin =
            Logger2.getStatusBarHeight(TopGoApplication.getInstance())

        // bindEmployeeSetting may later replace this title with the certificate-password title.
        binding.layoutTitlebar.toolbarTvTitle.text = getString(R.string.employee_wifi_title)

        binding.layoutTitlebar.ivBack.setOnClickListener {
            activity?.onBackPressed()
        }

        binding.layoutTitlebar.ivScan.visibility = View.GONE

        // pwdWifiSetting is tied to the view's lifecycle; the two registrations below are tied to
        // the fragment's own lifecycle.
        viewModel.pwdWifiSetting.observe(viewLifecycleOwner, EmployeeWifiObserver(0, this))
        viewModel.refreshPasswordResult.observe(this, EmployeeWifiObserver(1, this))
        viewModel.resetResult.observe(this, ResetPasswordObserver(this))

        // Reset is shown only when the cached server_version is at least 2060; a missing key falls
        // back to -1, so for example 2059 or no entry both hide it.
        binding.tvReset.visibility = if((CacheManager.getInstance().attributes["server_version"] ?: -1) as Int >= 2060) View.VISIBLE else View.GONE

        // The result is delivered through the pwdWifiSetting observer registered above.
        viewModel.loadPwdWifiSetting()
    }

    /**
     * A null SSID list returns before the button is touched; otherwise the first SSID, in list
     * order, that the helper reports as connected becomes the selection.
     */
    fun checkConnectedSsid() {
        val ssidList = getSsidList() ?: return
        val connectedSsid = ssidList.firstOrNull {
            connectHelper?.isConnectedToSsid(it.name) ?: false
        }
        if (connectedSsid != null) {
            selectedSsid = connectedSsid
            binding.tvWifiName.text = connectedSsid.name
            updateConnectButton(true)
        } else {
            updateConnectButton(false)
        }
    }

    /**
     * Resource id 0 removes the end drawable, so the drop-down arrow appears only when the label
     * is clickable.
     */
    fun setWifiNameClickable(clickable: Boolean) {
        binding.tvWifiName.isClickable = clickable
        binding.tvWifiName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_wifi_white,
            0, if (clickable) R.drawable.ic_arr_down_tri_white else 0, 0)
    }

    /**
     * Connected: gray button that is either an enabled Disconnect action (when the cached
     * wifi_occupy flag is true) or a disabled label, tips from content, blue background.
     * Disconnected: one-click connect that asks for location permission first, tips chosen by
     * tellWifiState, gray background.
     */
    fun updateConnectButton(isConnected: Boolean) {
        if (isConnected) {
            setWifiNameClickable(false)
            binding.btnConnect.apply {
                setBackgroundResource(R.drawable.bg_gray_corner8)
                // getGlobalBoolean may yield null; the elvis and the == true comparison both turn
                // that into false.
                val isOccupying: Boolean = (CacheManager.getInstance().getGlobalBoolean("wifi_occupy", false) ?: false) == true
                if (isOccupying) {
                    setText(getString(R.string.employee_wifi_disconnect))
                    setTextColor(resources.getColor(R.color.blue_base))
                    setOnButtonClicked(ConnectClickListener(this, this@EmployeeWifiPwdFragment))
                    setEnable(true)
                } else {
                    setText(getString(R.string.employee_wifi_connected))
                    setTextColor(resources.getColor(R.color.text_vpn_black))
                    setEnable(false)
                }
            }
            val employeeSetting = getEmployeeSetting()
            val wifiPrompt = employeeSetting?.wifiPrompt
            if (employeeSetting == null || wifiPrompt == null) {
                binding.tvTips.visibility = View.GONE
            } else {
                // An empty content string leaves tvTips at whatever visibility it already had.
                if (!TextUtils.isEmpty(wifiPrompt.content)) {
                    binding.tvTips.visibility = View.VISIBLE
                    wifiPrompt.content?.let { setWifiTips(it) }
                }
            }
            binding.ivBg.setImageResource(R.drawable.bg_wifi_blue)
        } else {
            // A null list counts as size 0; with exactly one SSID the label is not made clickable
            // here.
            if (getSsidList()?.size ?: 0 > 1) {
                setWifiNameClickable(true)
            }
            binding.btnConnect.apply {
                setEnable(getSsidList()?.isNotEmpty())
                setBackgroundResource(R.drawable.bg_blue_blueborder_conner2)
                setText(getString(R.string.employee_wifi_one_click))
                setTextColor(resources.getColor(R.color.white))
                setOnButtonClicked {
                    requestLocationPermission(LocationPermissionListener(this@EmployeeWifiPwdFragment))
                }
            }
            val employeeSetting = getEmployeeSetting()
            val wifiPrompt = employeeSetting?.wifiPrompt
            if (employeeSetting == null || wifiPrompt == null) {
                binding.tvTips.visibility = View.GONE
            } else {
                // Example: with tellWifiState true the disconnected-state text contentDiscon is
                // used, while false or null falls back to content.
                val prompt = if (wifiPrompt.tellWifiState == true) wifiPrompt.contentDiscon else wifiPrompt.content
                if (!TextUtils.isEmpty(prompt)) {
                    binding.tvTips.visibility = View.VISIBLE
                    prompt?.let { setWifiTips(it) }
                }
            }
            binding.ivBg.setImageResource(R.drawable.bg_wifi_gray)
        }
    }

    /**
     * Parses the HTML tips and replaces every link with a span that opens the URL in
     * CommonWebviewActivity, drawn in blue without underline.
     */
    fun setWifiTips(tips: String) {
        val spanned = Html.fromHtml(tips)
        binding.tvTips.text = spanned
        binding.tvTips.movementMethod = LinkMovementMethod.getInstance() //注册点击事件，可以使ClickableSpan生效
        val text = binding.tvTips.text
        if (text is Spannable) {
            val sp = binding.tvTips.text as Spannable
            val end = text.length
            // Spans are read from the original text because the builder copy is cleared on the
            // next lines.
            var spans = sp.getSpans(0, end, URLSpan::class.java)
            val sb = SpannableStringBuilder(sp)
            // Removes every span from the copy, so only the spans added in the loop remain; other
            // HTML styling is not kept.
            sb.clearSpans()
            for (span in spans) {
                val start = sp.getSpanStart(span)
                val end = sp.getSpanEnd(span)
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val intent = Intent(activity, CommonWebviewActivity::class.java)
                        // An empty title and no cookie are passed to the web view along with the
                        // link's URL.
                        intent.putExtra("title", "")
                        intent.putExtra("url", span.url)
                        intent.putExtra("from_splash", false)
                        intent.putExtra("use_cookie", false)
                        activity?.startActivity(intent)
                    }
                }.also { sb.setSpan(it, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
                object : UnderlineSpan() {
                    /**
                     * Although declared as UnderlineSpan, this override turns underlining off and
                     * only applies the blue colour.
                     */
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = TopGoApplication.getInstance().resources.getColor(R.color.blue_base)
                        ds.isUnderlineText = false
                    }
                }.also { sb.setSpan(it, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
            }
            binding.tvTips.text = sb
        }
    }

    /**
     * When hidden, the mask covers the field and the text is emptied, so the plain password is not
     * held in the view; the icon then offers the show action.
     */
    fun updatePasswordView(decryptPassword: String) {
        binding.ivPwdMask.visibility = (if (isPasswordVisible) View.GONE else View.VISIBLE)
        binding.ivShowPassword.setImageResource(if (isPasswordVisible) R.drawable.ic_wifi_pwd_hide else R.drawable.ic_wifi_pwd_show)
        binding.tvWifiPassword.text = if (isPasswordVisible) decryptPassword else ""
    }

    /**
     * Attached only in the connected state when wifi_occupy is true; the SSID to drop is taken
     * from the label text, and the spinner started here is stopped by DisconnectCallback.
     */
    private class ConnectClickListener(val button: LoadingButton, private val fragment: EmployeeWifiPwdFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            // disconnect
            button.startLoading()
            fragment.connectHelper?.doDisconnect(fragment.binding.tvWifiName.text.toString(), fragment.disconnectCallback)
        }
    }

    /**
     * Every handler returns early once the activity is no longer alive, so no view is touched
     * after it is gone.
     */
    inner class WifiConnectCallback : WifiConnectListener {
        override fun onConnectSuccess() {
            Logger2.logInfo(TAG)
            if (!AppConfig.isActivityAlive(activity)) {
                return
            }
            isConnectInProgress = false
            setWifiOccupied(true)
            updateConnectButton(true)
            binding.btnConnect.stopLoading()
            Logger2.showToast(getString(R.string.employee_wifi_connect_success), 0)
            // After 2000 ms on the main thread, ReportInternalIpRunnable runs for this fragment.
            Handler(Looper.getMainLooper()).postDelayed(ReportInternalIpRunnable(this@EmployeeWifiPwdFragment), 2000L)
            // Sticky, so a subscriber that registers later still receives the event.
            EventBus.getDefault().postSticky(WifiConfigDoneEvent())
        }

        override fun onConnectError(connectionError: WifiPeapConnErr) {
            val message = "onConnectError $connectionError"
            Logger2.logInfo(TAG)
            if (!AppConfig.isActivityAlive(activity)) {
                return
            }
            isConnectInProgress = false
            updateConnectButton(false)
            binding.btnConnect.stopLoading()
            // An old saved configuration clears the occupied flag and shows its own dialog;
            // otherwise a hidden selected SSID gets the hidden-SSID dialog and anything else a
            // toast mapped from the error.
            if (connectionError == WifiPeapConnErr.ERR_OLD_CONFIG_EXIST) {
                setWifiOccupied(false)
            }
            if (connectionError == WifiPeapConnErr.ERR_OLD_CONFIG_EXIST) {
                showOldConfigError()
            } else {
                if (selectedSsid?.isHide == true) {
                    showHiddenSsidError()
                } else {
                    Logger2.showToast(getConnErrorText(connectionError), 0)
                }
            }
        }
    }

    /**
     * Both outcomes stop the spinner; only success re-renders the button as disconnected, while
     * failure keeps the current look and shows a toast.
     */
    inner class DisconnectCallback : unnamed.DisconnectCallback {
        override fun onDisconnectSuccess() {
            if (!AppConfig.isActivityAlive(activity)) {
                return
            }
            setWifiOccupied(true)
            updateConnectButton(false)
            binding.btnConnect.stopLoading()
        }

        override fun onDisconnectError() {
            if (!AppConfig.isActivityAlive(activity)) {
                return
            }
            binding.btnConnect.stopLoading()
            setWifiOccupied(false)
            Logger2.showToast(getString(R.string.employee_wifi_disconnect_fail), 0)
        }
    }

    companion object {
        private const val TAG = "EmployeeWifiActivity"
        const val R0 = 0

        /**
         * Does nothing for a null setting. The first auth type decides the title: for
         * ["eap-peap","eap-tls"] the title is kept and the certificate link appears, while for
         * ["eap-tls"] the title becomes wifi_cert_pwd and no link appears.
         */
        fun bindEmployeeSetting(fragment: EmployeeWifiPwdFragment, employeeSetting: WifiSettingBean.EmployeeSetting?) {
            employeeSetting?.let { setting ->
                val supportAuthTypes = setting.supportAuthTypes
                if (supportAuthTypes != null && supportAuthTypes.size > 0) {
                    val authType = supportAuthTypes[0]
                    if (authType != "eap-peap") {
                        fragment.binding.layoutTitlebar.toolbarTvTitle.text = fragment.getString(R.string.wifi_cert_pwd)
                    }
                    if (supportAuthTypes.contains("eap-tls") && authType == "eap-peap") {
                        fragment.binding.tvConnCert.visibility = View.VISIBLE
                        fragment.binding.tvConnCert.setOnClickListener(EmployeeSettingActionListener(0, fragment, setting))
                    }
                }
                // Enabled up front, then disabled again further down when the SSID list is null or
                // empty.
                fragment.binding.btnConnect.setEnable(true)
                employeeSetting.account?.let {
                    fragment.binding.tvWifiAccount.text = it
                    // The account text is also stored in the fragment's ssidName.
                    fragment.ssidName = it
                    fragment.binding.ivCopyAccount.visibility = View.VISIBLE
                    fragment.binding.ivCopyAccount.setOnClickListener(EmployeeSettingClickListener(0, it, fragment, setting))
                }
                // Hides the password row and Reset; the need-password link appears only when
                // adminUserName is non-empty.
                if (setting.hidePassword) {
                    fragment.binding.tvPasswordLabel.visibility = View.GONE
                    fragment.binding.layoutPwd.visibility = View.GONE
                    fragment.binding.ivCopyPassword.visibility = View.GONE
                    fragment.binding.ivShowPassword.visibility = View.GONE
                    fragment.binding.tvReset.visibility = View.GONE
                    fragment.binding.tvNeedPwd.visibility = if (TextUtils.isEmpty(setting.adminUserName)) View.GONE else View.VISIBLE
                    fragment.binding.tvNeedPwd.setOnClickListener(EmployeeSettingClickListener(1, setting, fragment, setting))
                }
                // Password controls are wired only when a decrypted password is available.
                employeeSetting.getDecryptPassword()?.let {
                    fragment.updatePasswordView(it)
                    fragment.binding.ivCopyPassword.visibility = View.VISIBLE
                    fragment.binding.ivShowPassword.visibility = View.VISIBLE
                    fragment.binding.ivShowPassword.setOnClickListener(EmployeeSettingClickListener(2, it, fragment, setting))
                    fragment.binding.ivCopyPassword.setOnClickListener(EmployeeSettingClickListener(3, it, fragment, setting))
                }
                val ssidList = fragment.getSsidList()
                if (ssidList != null) {
                    if (ssidList.isEmpty()) {
                        fragment.binding.btnConnect.setEnable(false)
                    } else {
                        fragment.binding.tvWifiName.visibility = View.VISIBLE
                        // An SSID already chosen by checkConnectedSsid or the picker is kept; only
                        // an empty selection defaults to the first entry.
                        if (fragment.selectedSsid == null) {
                            fragment.selectedSsid = ssidList[0]
                        }
                        fragment.selectedSsid?.let {
                            fragment.binding.tvWifiName.text = it.name
                            fragment.updateConnectButton(fragment.connectHelper?.isConnectedToSsid(it.name) ?: false)
                        }
                        // The picker opens only when there is a real choice, that is two or more
                        // SSIDs.
                        if (ssidList.size > 1) {
                            fragment.setWifiNameClickable(true)
                            fragment.binding.tvWifiName.setOnClickListener(EmployeeSettingActionListener(1, fragment, setting))
                        }
                    }
                } else {
                    fragment.binding.btnConnect.setEnable(false)
                }
                // The Reset listener is attached even when the view is hidden.
                fragment.binding.tvReset.setOnClickListener(EmployeeSettingActionListener(2, fragment, setting))
            }
        }
    }
}
