/*
 * Hosts the home screen notice card and switches it between four contents: the first pushed notify
 * message, the banner carousel, a Wi-Fi certificate setup prompt, and a VPN kick-out or recovery
 * card. updateNotifyInfos chooses between a message and the banner, and with no messages it asks
 * updateWifiSettingBanner whether the certificate prompt should replace the banner. The two
 * perform methods read VPN events from MMKV stores and swap layoutVpnEvent in for layoutNotify;
 * their close buttons clear the stored event and redraw the saved message list. isVpnEventShowing,
 * set only on the kick-out path, makes updateNotifyInfos store a new list without drawing it until
 * that card is closed.
 */
package com.bytedance.topgo.widget

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.bean.BannerBean
import com.bytedance.topgo.bean.WifiSettingBean
import com.bytedance.topgo.bean.WsNotifyMsgBean
import com.mi.oa.R
import com.tencent.mmkv.MMKV
import java.util.Objects
import unnamed.CacheManager
import unnamed.Callback
import unnamed.CorpCertPreference
import unnamed.LayoutHomeNotifyInfoBinding
import unnamed.Logger2
import unnamed.PermissionUtils
import unnamed.RouterManager
import unnamed.TimeUtils
import unnamed.VpnConfigKv
import unnamed.VpnTipEventKv
import unnamed.VpnTipsEvent
import unnamed.WifiUtils

class HomeNotifyInfoLayout : ConstraintLayout {
    private lateinit var mBinding: LayoutHomeNotifyInfoBinding
    /**
     * Last list given to updateNotifyInfos, kept even while a VPN event hides it so the close
     * handlers can redraw it.
     */
    private var notifyInfos: ArrayList<WsNotifyMsgBean>? = null
    private var installCertListener: Callback<Boolean>? = null
    var viewCache: HashMap<Int, View?>? = null
    /**
     * Icon and text colors as inflated, saved so a message can restore them after the Wi-Fi prompt
     * swaps in its own icon and black text.
     */
    private var defaultStatusIcon: Drawable? = null
    private lateinit var defaultContentColors: ColorStateList
    /**
     * True only while a kick-out card is shown; updateNotifyInfos returns early while it holds.
     */
    private var isVpnEventShowing = false
    val TAG = "HomeNotifyInfoLayout"
    private val mCertRequestSp by lazy { CorpCertPreference() }
    private val mVpnTipEventKV by lazy { VpnTipEventKv() }
    private val mVpnConfigKV by lazy { VpnConfigKv() }

    /**
     * Each required child is looked up by ID and any missing one throws with its resource name, so
     * the binding is built only from non-null views.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val layout =
            LayoutInflater.from(context).inflate(R.layout.layout_home_notify_info, this, false)
        addView(layout)
        val ivStatus = layout.findViewById<ImageView>(R.id.iv_status)
            ?: throw missingViewException(layout, R.id.iv_status)
        val ivVpnEvent = layout.findViewById<ImageView>(R.id.iv_vpn_event)
            ?: throw missingViewException(layout, R.id.iv_vpn_event)
        val ivVpnEventClose = layout.findViewById<ImageView>(R.id.iv_vpn_event_close)
            ?: throw missingViewException(layout, R.id.iv_vpn_event_close)
        val layoutBanner = layout.findViewById<HomeBannerLayout>(R.id.layout_banner)
            ?: throw missingViewException(layout, R.id.layout_banner)
        val layoutNotify = layout.findViewById<ConstraintLayout>(R.id.layout_notify)
            ?: throw missingViewException(layout, R.id.layout_notify)
        val layoutVpnEvent = layout.findViewById<ConstraintLayout>(R.id.layout_vpn_event)
            ?: throw missingViewException(layout, R.id.layout_vpn_event)
        val tvContent = layout.findViewById<TextView>(R.id.tv_content)
            ?: throw missingViewException(layout, R.id.tv_content)
        val tvDesc = layout.findViewById<TextView>(R.id.tv_desc)
            ?: throw missingViewException(layout, R.id.tv_desc)
        val tvPerform = layout.findViewById<TextView>(R.id.tv_perform)
            ?: throw missingViewException(layout, R.id.tv_perform)
        val tvVpnEventDesc = layout.findViewById<TextView>(R.id.tv_vpn_event_desc)
            ?: throw missingViewException(layout, R.id.tv_vpn_event_desc)
        mBinding = LayoutHomeNotifyInfoBinding(
            layout as ConstraintLayout,
            ivStatus,
            ivVpnEvent,
            ivVpnEventClose,
            layoutBanner,
            layoutNotify,
            layoutVpnEvent,
            tvContent,
            tvDesc,
            tvPerform,
            tvVpnEventDesc,
        )
        defaultStatusIcon = ivStatus.drawable
        defaultContentColors = tvContent.textColors
    }

    // Error raised when a view required by the layout is absent
    private fun missingViewException(root: View, id: Int): NullPointerException =
        NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

    /**
     * Writing an empty string makes the next performVpnKickOutEvent see no event; the redraw at
     * the end shows any message that arrived while the card was up.
     */
    fun clearAndCloseVpnKickOutEvent() {
        Logger2.logInfo(TAG, "clearAndCloseVpnKickOutEvent")
        isVpnEventShowing = false
        Logger2.logInfo("vpn_tips_event", "clearKickOutEvent")
        mVpnTipEventKV.mmkv.encode("vpn_tips_event", "")
        if (mBinding.layoutVpnEvent.visibility != GONE) {
            mBinding.layoutVpnEvent.visibility = GONE
        }
        if (mBinding.layoutNotify.visibility != VISIBLE) {
            mBinding.layoutNotify.visibility = VISIBLE
        }
        updateNotifyInfos(notifyInfos)
    }

    fun performVpnKickOutEvent(isVpnOn: Boolean) {
        // touching the lazy store keeps its initialization before the flag is read
        Objects.requireNonNull(mVpnConfigKV)
        // A missing key reads as false, so the tips stay off until the flag is written, and a
        // disabled flag returns without touching any view.
        val enable = MMKV.mmkvWithID("vpn_config", MMKV.MULTI_PROCESS_MODE).decodeBool("vpn_tips_enable")
        if (!enable) return
        val kickOutJson = mVpnTipEventKV.mmkv.decodeString("vpn_tips_event", "")
        val vpnKickOutEvent: VpnTipsEvent? = if (!kickOutJson.isNullOrEmpty()) {
            try {
                // The stored event is erased only after it parses, so each event is shown at most
                // once; a string that fails to parse is logged, stays stored and is treated as no
                // event.
                val event = TopGoApplication.getGson().fromJson(kickOutJson, VpnTipsEvent::class.java)
                mVpnTipEventKV.mmkv.encode("vpn_tips_event", "")
                event
            } catch (e: Throwable) {
                Logger2.logError("vpn_tips_event", "saveVpnRecoveryEvent error", e)
                null
            }
        } else {
            null
        }
        Logger2.logInfo(TAG, "performVpnKickOutEvent vpnKickOutEvent = $vpnKickOutEvent isVpnOn=$isVpnOn")
        if (vpnKickOutEvent != null) {
            when (vpnKickOutEvent.action) {
                "kick_out_by_server" -> {
                    // The event is already erased here, so a kick-out read while the VPN is on is
                    // dropped, not kept for later.
                    if (isVpnOn) return
                    mBinding.tvVpnEventDesc.text =
                        TopGoApplication.getInstance().getString(R.string.vpn_tips_desc_kick_out)
                    mBinding.layoutVpnEvent.visibility = VISIBLE
                    mBinding.layoutNotify.visibility = GONE
                    mBinding.ivVpnEventClose.setOnClickListener {
                        clearAndCloseVpnKickOutEvent()
                    }
                    isVpnEventShowing = true
                }
                else -> {
                    // Unknown actions leave views and the flag as they were and skip the closing
                    // log.
                    return
                }
            }
        } else {
            isVpnEventShowing = false
            if (mBinding.layoutVpnEvent.visibility != GONE) {
                mBinding.layoutVpnEvent.visibility = GONE
            }
            if (mBinding.layoutNotify.visibility != VISIBLE) {
                mBinding.layoutNotify.visibility = VISIBLE
            }
        }
        Logger2.logInfo(TAG, "performVpnKickOutEvent isVpnEventShowing = $isVpnEventShowing")
    }

    fun clearAndCloseVpnRecoveryEvent() {
        Logger2.logInfo(TAG, "clearAndCloseVpnRecoveryEvent")
        isVpnEventShowing = false
        Logger2.logInfo("vpn_tips_event", "clearRecoveryEvent")
        // Only the recovery key is cleared; a stored kick-out event is left alone.
        mVpnTipEventKV.mmkv.encode("vpn_recovery_event", "")
        if (mBinding.layoutVpnEvent.visibility != GONE) {
            mBinding.layoutVpnEvent.visibility = GONE
        }
        if (mBinding.layoutNotify.visibility != VISIBLE) {
            mBinding.layoutNotify.visibility = VISIBLE
        }
        updateNotifyInfos(notifyInfos)
    }

    /**
     * Unlike the kick-out path this never sets isVpnEventShowing, so updateNotifyInfos keeps
     * writing into the hidden notify views while a recovery card is shown.
     */
    fun performVpnRecoveryEvent() {
        // touching the lazy store keeps its initialization before the flag is read
        Objects.requireNonNull(mVpnConfigKV)
        val enable = MMKV.mmkvWithID("vpn_config", MMKV.MULTI_PROCESS_MODE).decodeBool("vpn_tips_enable")
        if (!enable) return
        // The recovery event is read without being erased, so it is shown again on every call
        // until it expires or the card is closed.
        val vpnRecoveryEvent = mVpnTipEventKV.readRecoveryEvent()
        if (vpnRecoveryEvent != null) {
            Logger2.logInfo(TAG, "performVpnRecoveryEvent vpnRecoveryEvent = $vpnRecoveryEvent")
            when (vpnRecoveryEvent.action) {
                "fixing" -> {
                    // Seconds since the event, truncated: an event 5.8 s old gives diff 5 and 15 s
                    // left; a timestamp in the future gives a negative diff and the full 20 s.
                    val diff = (System.currentTimeMillis() - vpnRecoveryEvent.timestamp) / 1000
                    // Past 20 s only the text is changed and the method returns before the
                    // visibility lines, so the card is updated only if it is already visible.
                    if (diff > 20) {
                        mBinding.tvVpnEventDesc.text =
                            TopGoApplication.getInstance().getString(R.string.vpn_recovery_wait_fixing)
                        return
                    }
                    val leftTime = if (diff < 0) 20L else 20 - diff
                    mBinding.tvVpnEventDesc.text =
                        TopGoApplication.getInstance().getString(R.string.vpn_recovery_desc_fixing, leftTime)
                }
                "fixedByChangeProtocol" -> {
                    // Protocol and tunnel results stay for ten minutes (600000 ms) after their
                    // timestamp; after that the first call clears and hides them.
                    if (System.currentTimeMillis() - vpnRecoveryEvent.timestamp > 10 * 60 * 1000) {
                        clearAndCloseVpnRecoveryEvent()
                        return
                    }
                    val timeStr = TimeUtils.formatTime(vpnRecoveryEvent.timestamp, "HH:mm:ss")
                    mBinding.tvVpnEventDesc.text =
                        TopGoApplication.getInstance().getString(R.string.vpn_recovery_desc_switch_protocol, timeStr)
                }
                "fixedByChangeTunnel" -> {
                    if (System.currentTimeMillis() - vpnRecoveryEvent.timestamp > 10 * 60 * 1000) {
                        clearAndCloseVpnRecoveryEvent()
                        return
                    }
                    mBinding.tvVpnEventDesc.text =
                        TopGoApplication.getInstance()
                            .getString(R.string.vpn_recovery_desc_switch_node, vpnRecoveryEvent.from, vpnRecoveryEvent.to)
                }
                else -> {
                    // Unknown actions return before the card is made visible and leave the views
                    // unchanged.
                    return
                }
            }
            // Reached only by the three known actions that did not return early; the close button
            // then clears the stored recovery event.
            mBinding.layoutVpnEvent.visibility = VISIBLE
            mBinding.layoutNotify.visibility = GONE
            mBinding.ivVpnEventClose.setOnClickListener {
                clearAndCloseVpnRecoveryEvent()
            }
        } else {
            if (mBinding.layoutVpnEvent.visibility != GONE) {
                mBinding.layoutVpnEvent.visibility = GONE
            }
            if (mBinding.layoutNotify.visibility != VISIBLE) {
                mBinding.layoutNotify.visibility = VISIBLE
            }
        }
    }

    fun updateBanners(list: List<BannerBean>, position: Int) {
        mBinding.layoutBanner.setBanners(list, position)
    }

    fun updateNotifyInfos(notifyInfos: ArrayList<WsNotifyMsgBean>?) {
        Logger2.logInfo(TAG, "updateNotifyInfos mNotifyInfos = ${this.notifyInfos}")
        Logger2.logInfo(TAG, "updateNotifyInfos isVpnEventShowing = $isVpnEventShowing")
        // The list is saved before the check below so a list that arrives under a kick-out card is
        // the one drawn when that card closes.
        this.notifyInfos = notifyInfos
        if (isVpnEventShowing) {
            return
        }
        mBinding.tvDesc.visibility = GONE
        if (!this.notifyInfos.isNullOrEmpty()) {
            mBinding.layoutNotify.setBackgroundResource(R.drawable.bg_e8f3ff_radius8)
            // Only the first message is displayed; later entries wait until the list is replaced.
            val notifyInfo = this.notifyInfos!![0]
            mBinding.ivStatus.visibility = VISIBLE
            mBinding.tvContent.visibility = VISIBLE
            mBinding.ivStatus.setImageDrawable(defaultStatusIcon)
            mBinding.tvContent.setTextColor(defaultContentColors)
            val isEmptyLink = TextUtils.isEmpty(notifyInfo.linkTitle)
            // The action button appears only for a non-empty link title, so skipping the text
            // update for a null title is never seen.
            mBinding.tvPerform.visibility = (if (isEmptyLink) GONE else VISIBLE)
            mBinding.layoutBanner.visibility = GONE
            mBinding.tvContent.text = notifyInfo.content
            notifyInfo.linkTitle?.let { linkTitle ->
                mBinding.tvPerform.text = linkTitle
            }
            // The listener is replaced on each update and captures this message; a message with a
            // null link does nothing on click.
            mBinding.tvPerform.setOnClickListener {
                val link = notifyInfo.link
                if (link != null) {
                    context?.let { context ->
                        RouterManager.open(context, link)
                    }
                }
            }
        } else {
            Logger2.logTrace(TAG)
            // Resource 0 clears the background; the banner shown next may still be replaced by the
            // certificate prompt below.
            mBinding.layoutNotify.setBackgroundResource(0)
            mBinding.ivStatus.visibility = GONE
            mBinding.tvContent.visibility = GONE
            mBinding.tvPerform.visibility = GONE
            mBinding.layoutBanner.visibility = VISIBLE
            updateWifiSettingBanner()
        }
    }

    /**
     * The prompt needs every gate to pass: a cached WifiSettingBean whose employee setting has
     * status 0 and lists eap-tls, no messages, no successful cert setup or connection, and a
     * stored PKCS#12 string. When any gate fails, nothing here changes the views.
     */
    fun updateWifiSettingBanner() {
        val wifiSettingBean = CacheManager.getInstance()
            .attributes["guest_wifi_setting"] as? WifiSettingBean

        val employeeSetting = wifiSettingBean?.employeeSetting
        if (employeeSetting != null && employeeSetting.status == 0) {
            if (employeeSetting.supportAuthTypes?.contains("eap-tls") == true) {
                val isCertInstallSuccess = mCertRequestSp.isCertConfigSuccess()
                // A failing read of the connect flag counts as not connected, which leaves the
                // prompt allowed.
                val isConnectSuccess = try {
                    mCertRequestSp.store.getBoolean(mCertRequestSp.keyConnectSuccess, false)
                } catch (e: Exception) {
                    Logger2.logError(mCertRequestSp.tag, "failed to get cert config success", e)
                    false
                }
                val pk12b64enc = mCertRequestSp.getPk12()

                var isEmptyNotify = false
                // Checked here as well because the method is public and can be called while
                // messages are shown.
                if (this.notifyInfos.isNullOrEmpty()) {
                    isEmptyNotify = true
                }

                if (isEmptyNotify &&
                    !isCertInstallSuccess &&
                    !isConnectSuccess &&
                    !TextUtils.isEmpty(pk12b64enc)
                ) {
                    // A null or empty ssid list gives a null ssid.
                    val ssid = employeeSetting.ssidList?.firstOrNull()?.name

                    // The already-connected check runs only with an Activity context and granted
                    // fine location; otherwise the prompt is shown without it, and when it does
                    // show a connection the method returns and the banner stays.
                    if (context is Activity) {
                        if (PermissionUtils.hasPermission(context as Activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                            if (WifiUtils.isAlreadyConnected(
                                    TopGoApplication.getInstance().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager,
                                    TopGoApplication.getInstance().applicationContext.getSystemService(
                                        Context.CONNECTIVITY_SERVICE) as ConnectivityManager,
                                    ssid)) {
                                return
                            }
                        }
                    }
                    // Changes the icon, text color and background that updateNotifyInfos restores
                    // when a message arrives.
                    mBinding.layoutBanner.visibility = GONE
                    mBinding.layoutNotify.setBackgroundResource(R.drawable.bg_white_radius8)
                    mBinding.ivStatus.visibility = VISIBLE
                    mBinding.tvContent.visibility = VISIBLE
                    mBinding.tvContent.setTextColor(resources.getColor(R.color.text_title_black))
                    mBinding.tvDesc.visibility = GONE
                    mBinding.tvPerform.visibility = VISIBLE
                    mBinding.ivStatus.setImageResource(R.drawable.ic_home_wifi_logo)
                    mBinding.tvContent.text = TopGoApplication.getInstance()
                        .getString(R.string.wifi_home_banner_content)
                    mBinding.tvPerform.text = TopGoApplication.getInstance()
                        .getString(R.string.wifi_cert_config)
                    mBinding.tvPerform.setOnClickListener {
                        // Does nothing until setOnInstallCertListener has been called.
                        installCertListener?.onCallback(true)
                    }
                }
            }
        }
    }

    /**
     * Holds one listener; each call replaces the previous one.
     */
    fun setOnInstallCertListener(listener: Callback<Boolean>) {
        installCertListener = listener
    }
}
