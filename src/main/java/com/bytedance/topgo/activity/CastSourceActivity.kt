/*
 * Lets the user type a cast code, turns it into a receiver (ServiceInfo) through the cast SDK held
 * by the CastSourceManager singleton, and starts or stops screen mirroring to that receiver.
 * onCreate sets up the views and asks for record-audio and notification permissions. It also
 * builds the SDK from cached credentials and asks the view model for fresh ones, whose observer
 * persists them and runs initCastConfig again. A code of four or more characters goes to
 * parseCastCode, whose callback shows the receiver and enables the confirm button. Confirm runs
 * tryStartMirror, which retries startingMirror and requests screen capture; onActivityResult hands
 * the projection to the SDK sources, builds MirrorInfo, starts the mirror and mutes the music
 * stream. Mirror state lives in CastSourceManager, so it outlives this activity, and
 * updateMirrorState and updateServiceInfo rebuild the screen from it.
 */
package com.bytedance.topgo.activity

import android.app.Dialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.activity.viewModels
import com.byted.cast.common.Dispatcher
import com.byted.cast.common.MD5
import com.byted.cast.common.NetworkMonitor
import com.byted.cast.common.api.MirrorInfo
import com.byted.cast.common.config.Config
import com.byted.cast.common.pin.QRPinEventTrack
import com.byted.cast.common.source.ServiceInfo
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.base.BaseActivity
import com.bytedance.topgo.base.cast.CastSourceManager
import com.bytedance.topgo.bean.CastConfigBean
import com.bytedance.topgo.view.VerticalSeekBar
import com.bytedance.topgo.viewmodel.CastViewModel
import com.mi.oa.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ActivityCastSourceBinding
import unnamed.AppConfig
import unnamed.Logger2
import unnamed.CacheManager
import unnamed.Callback
import unnamed.CastInitListener
import unnamed.CastInitTask
import unnamed.CastMirrorListener
import unnamed.CastSdk
import unnamed.CheckConstants
import unnamed.CommonDialog
import unnamed.MirrorListenerAdapter
import unnamed.OnPermissionGranted
import unnamed.ParseErrorNotifier
import unnamed.ParseTask
import unnamed.PermissionHelper
import unnamed.PermissionResultCallbacks
import unnamed.PermissionSp
import unnamed.PermissionUtils
import unnamed.QrPinNetworkAdapter
import unnamed.RationaleResultCallbacks
import unnamed.RemoteConfigNetworkAdapter
import unnamed.RequestViewModel
import unnamed.RetryMirrorTask
import unnamed.ServerEventListenerAdapter
import unnamed.ServiceInfoParseCallback
import unnamed.TimeUtils
import unnamed.UsbMirrorListenerAdapter
import unnamed.VirtualDisplayManager

/**
 * Implements the permission and rationale callback interfaces so that onRequestPermissionsResult
 * can pass this activity to PermissionHelper as the receiver of permission results.
 */
class CastSourceActivity : BaseActivity(), PermissionResultCallbacks,
    RationaleResultCallbacks {
    /**
     * Activity-scoped view model; initViewModel observes its castConfigBean, and both onCreate and
     * parseCastCode call getCastConfig on it.
     */
    private val mCastViewModel by viewModels<CastViewModel>()
    /**
     * Created on first use; it stores the "audio_permission_never_ask" and
     * "notification_permission_never_ask" flags across launches.
     */
    private val mPermissionSp: PermissionSp by lazy { PermissionSp() }
    val TAG = "CastSourceActivity"

    private lateinit var mBinding: ActivityCastSourceBinding
    /**
     * Drives the once-per-second elapsed-time refresh. removeCallbacksAndMessages(null) in onPause
     * and in the stopped branch of updateMirrorState cancels every pending tick at once.
     */
    var mHandler = Handler()
    /**
     * Kept so showMirrorFailedDialog can return early while an earlier failure dialog is still on
     * screen.
     */
    private var mirrorFailedDialog:CommonDialog? = null
    /**
     * Created in tryStartMirror only when needed; it holds the media projection built in
     * onActivityResult and is released when mirroring stops or capture is refused.
     */
    var mVirtualDisplayManager: VirtualDisplayManager? = null
    /**
     * Volume applied to mirrored audio when record-audio is granted; without that permission 0 is
     * used instead.
     */
    private val DEFAULT_CAST_VOLUME = 20
    /**
     * Current mirror audio volume. It starts at 0, is set to 20 or 0 when a mirror starts, and
     * follows the volume seek bar while its dialog is open.
     */
    private var mCurrentCastVolume = 0
    /**
     * Makes checkNotificationPermission run only once per activity instance, even though several
     * permission paths end by calling it.
     */
    private var notificationPermissionChecked = false
    /**
     * Taken from the application context; it is used to save, zero and later restore the music
     * stream volume around a mirror session.
     */
    private val mAudioManager = TopGoApplication.getInstance().applicationContext.getSystemService(
        AUDIO_SERVICE)  as AudioManager
    /**
     * Written only by setMAccessId and setMAccessKey; every read of the credentials goes through
     * the cache-backed getters below.
     */
    private var mAccessId: String? = null
    private var mAccessKey: String? = null
    /**
     * Reads the login cache on every access, so it reflects the latest saveLoginString call; it
     * may be null or empty before any config has arrived.
     */
    private val mAccessIdValue: String?
        get() = CacheManager.getInstance().getLoginString("access_id", null)

    private val mAccessKeyValue: String?
        get() = CacheManager.getInstance().getLoginString("access_key", null)


    /**
     * Every config bean the view model emits is persisted and fed back into initCastConfig, so new
     * credentials reach the SDK without restarting the screen. The returned view model goes to the
     * base class.
     */
    override fun initViewModel(): RequestViewModel? {
        mCastViewModel.castConfigBean.observe(this, Observer { bean -> performCastConfig(bean) })
        return mCastViewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityCastSourceBinding.inflate(
            LayoutInflater.from(
                this
            )
        )
        Logger2.setupStatusBar(this)
        Logger2.setupStatusBar(this, 112)
        Logger2.setupStatusBar(this)
        // The binding is inflated first so that initTitle and every later view access below have
        // views to work on.
        setContentView(mBinding.root)
        initTitle()
        // The channel (id = packageName) is created before checkPermission, because
        // checkPermission can reach checkNotificationPermission, which looks that channel up by
        // the same id.
        createNotificationChannel()
        checkPermission()
        // The SDK is set up at once only when both cached credentials are non-empty. Otherwise
        // setup waits for the config request below, whose observer calls initCastConfig.
        if (mAccessIdValue != null && mAccessIdValue!!.isNotEmpty() && mAccessKeyValue != null && mAccessKeyValue!!.isNotEmpty()) {
            initCastConfig()
        }
        mCastViewModel.getCastConfig(
            true,
            true
        )
        // updateMirrorState runs first because, when no mirror is running, it clears the code
        // field, hides the location and disables confirm. updateServiceInfo then refills them from
        // CastSourceManager. Both run before the TextWatcher is attached, so their setText calls
        // do not trigger a parse.
        updateMirrorState()
        updateServiceInfo()

        // Only afterTextChanged does anything; each edit, including setText from code once this
        // watcher is attached, goes through performCastNumInput.
        mBinding.etCastNum.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            performCastNumInput(s)
        }
    })
        // The button's role follows CastSourceManager.isStarted. When idle it starts a mirror, but
        // it shows the permission dialog first if CheckConstants.check() is true and record-audio
        // is missing. When a mirror is running it asks for confirmation before stopping.
        mBinding.btnConfirm.setOnClickListener(object : View.OnClickListener {   // 确认按钮点击效果
                override fun onClick(v: View) {
                    when (CastSourceManager.isStarted) {
                        false -> {
                            if (CheckConstants.check() && !hasPermission()) {
                                showRequestPermissionDialog()
                            } else {
                                tryStartMirror()
                            }
                        }
                        else -> {
                            showStopMirrorConfirmDialog()
                        }
                    }
                }
            })
        // The volume dialog is offered only with record-audio granted; without it the user is
        // asked for the permission again.
        mBinding.tvVolumeAdjust.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View) {
                if (!hasPermission()) {
                    showRequestPermissionDialog()
                } else {
                   showAdjustVolumeDialog()
                }
            }
        })
        CastSourceManager.setMirrorInfo(null)
    }

    /**
     * Reads credentials from the cache, never from mAccessId/mAccessKey. If they differ from the
     * ones CastSourceManager holds, it stores them and resets the SDK. A new SDK is built only
     * while castSdk is null, so repeat calls with unchanged credentials reuse the existing one.
     * The cast state listener is replaced on every call, even when credentials are missing.
     */
    private fun initCastConfig(){
        val accessId = mAccessIdValue
        if (accessId != null) {
            val accessKey = mAccessKeyValue
            if (accessKey != null) {
                // credentials changed: the SDK has to be set up again
                if (CastSourceManager.accessId != accessId || CastSourceManager.accessKey != accessKey) {
                    CastSourceManager.accessId = accessId
                    CastSourceManager.accessKey = accessKey
                    CastSourceManager.resetSdk()
                }
                // Runs once after each reset or on first use. It builds the SDK, starts its
                // initialisation, then wires the server and mirror listeners into the controller
                // and each source it has.
                if (CastSourceManager.castSdk == null) {
                    val newSdk = CastSdk()
                    CastSourceManager.castSdk = newSdk
                    newSdk.impl.setOption(10094, false)
                    // Both network adapters get the same credentials. The remote-config adapter
                    // uses AppConfig.getActiveUrl() plus a fixed path, and the QR/pin adapter uses
                    // the bare active URL.
                    val config = Config.Builder().setAppId("YOUR_APP_ID")
                        .setDeviceId(AppConfig.getDeviceId(TopGoApplication.getInstance()))
                        .setProjectId("YOUR_PROJECT_ID").setLocalProtocols("ByteLink")
                        .setLogger(CastSourceManager.SdkLogger).enableDebug(false)
                        .setRemoteConfigNetWorkAdapter(
                            RemoteConfigNetworkAdapter(
                                AppConfig.getActiveUrl() + "/api/emgr/byte_cast/config", accessId, accessKey
                            )
                        )
                        .setQRPinNetWorkAdapter(QrPinNetworkAdapter(AppConfig.getActiveUrl(), accessId, accessKey))
                        .build()
                    val sdk = CastSourceManager.castSdk
                    if (sdk != null) {
                        val applicationContext = TopGoApplication.getInstance().applicationContext
                        val initListener = CastInitListener()
                        val currentTimeMillis = System.currentTimeMillis()
                        // Initialisation runs as a task on the dispatcher's cast thread with the
                        // start timestamp and an init listener. This call does not wait for it, so
                        // the listener wiring below happens on the calling thread right after
                        // posting.
                        Dispatcher.getInstance()
                            .runOnByteCastThread(CastInitTask(sdk, config, applicationContext, currentTimeMillis, initListener))
                    }
                    // The manager's single server listener is set on the SDK impl and on its
                    // mirror controller. The vast-cast source, when present, gets an adapter
                    // wrapping the controller instead.
                    val listenerSdk = CastSourceManager.castSdk
                    if (listenerSdk != null) {
                        val serverListener = CastSourceManager.serverListener
                        val impl = listenerSdk.impl
                        impl.serverListener = serverListener
                        val controller = impl.mirrorController
                        controller.serverListener = serverListener
                        val vastCastSource = controller.vastCastSource
                        if (vastCastSource != null) {
                            vastCastSource.serverListener = ServerEventListenerAdapter(controller)
                        }
                    }
                    // Each source present gets an adapter around the controller, and the
                    // controller itself gets a CastMirrorListener.
                    val mirrorSdk = CastSourceManager.castSdk
                    if (mirrorSdk != null) {
                        val controller = mirrorSdk.impl.mirrorController
                        if (controller != null) {
                            controller.mirrorListener = CastMirrorListener()
                            val usbSource = controller.usbSource
                            if (usbSource != null) {
                                usbSource.setMirrorListener(UsbMirrorListenerAdapter(controller))
                            }
                            val byteLinkSource = controller.byteLinkSource
                            if (byteLinkSource != null) {
                                byteLinkSource.setMirrorListener(MirrorListenerAdapter(controller))
                            }
                        }
                    }
                }
            }
        }
        // The listener belongs to the most recent caller, so its callbacks update this activity's
        // volume field. onStartOrStopMirror is left empty.
        CastSourceManager.castStateListener = object: CastSourceManager.CastSourceStateListener{
            override fun onCast(castMirror: Boolean) {
                // Example: with record-audio granted, 20 is stored and sent to
                // CastSourceManager.setMirrorAudioVolume; without it, 0 is sent.
                mCurrentCastVolume =  if (hasPermission()) DEFAULT_CAST_VOLUME else 0
                CastSourceManager.setMirrorAudioVolume(mCurrentCastVolume)
            }

            override fun onStartOrStopMirror(started: Boolean) {
            }
        }
    }

    /**
     * Pushes the title bar down by the status bar height, sets the cast title, and makes the back
     * icon behave like the system back action.
     */
    private fun initTitle() {
        (mBinding.layoutTitlebar.root.layoutParams as ConstraintLayout.LayoutParams).topMargin = Logger2.getStatusBarHeight(TopGoApplication.getInstance())
        mBinding.layoutTitlebar.toolbarTvTitle.text = getString(R.string.cast_title)
        mBinding.layoutTitlebar.toolbarIvBack.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                onBackPressed()
            }
        })
    }


    /**
     * RECORD_AUDIO is the only runtime permission checked or requested here. The same array feeds
     * hasPermission and both request dialogs.
     */
    private val permissions = arrayOf(
        "android.permission.RECORD_AUDIO"
    )

    /**
     * Annotated with request code 100, the code both request dialogs pass to
     * PermissionHelper.requestPermissions. If the permission is granted it moves on to
     * notifications. If CheckConstants.check() is true it shows the plain request dialog.
     * Otherwise it shows the dialog with a "never ask" checkbox, unless that box was ticked
     * before, in which case it skips to notifications.
     */
    @OnPermissionGranted(100)
    fun checkPermission() {
        if (hasPermission()) {
            checkNotificationPermission()
        } else if (CheckConstants.check()) {
            showRequestPermissionDialog()
        } else {
            val audioPermissionNeverAsk = mPermissionSp.preferences.getBoolean("audio_permission_never_ask")
            Logger2.logInfo(TAG, "audioPermissionNeverAsk = $audioPermissionNeverAsk")
            if (!audioPermissionNeverAsk) {
                showRequestPermissionWithCbDialog()
            } else {
                checkNotificationPermission()
            }
        }
    }

    /**
     * Asks PermissionHelper about every entry of the permissions array, which holds only
     * record-audio.
     */
    private fun hasPermission(): Boolean {
        return PermissionHelper.hasPermissions(
            this,
            *permissions
        )
    }

    private fun isSomePermissionPermanentlyDenied(): Boolean {
        return PermissionHelper.somePermissionPermanentlyDenied(this, permissions.toList())
    }

    /**
     * Builds the vertical volume dialog. Its seek bar starts at the current volume, and each
     * progress change is stored and applied to the mirror at once, without waiting for the touch
     * to end.
     */
    fun showAdjustVolumeDialog(){
        val layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = layoutInflater.inflate(R.layout.dialog_volume_adjust, null)
        val volumeSeekBar = rootView.findViewById<VerticalSeekBar>(R.id.seek_buoy);
        // The progress is set before the listener is attached, so opening the dialog does not send
        // the same volume to CastSourceManager again.
        volumeSeekBar.progress = mCurrentCastVolume
        volumeSeekBar.setOnSeekBarChangeListener(object:SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                mCurrentCastVolume = progress
                CastSourceManager.setMirrorAudioVolume(mCurrentCastVolume)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        // Full width, content height and a transparent window background, so only the inflated
        // layout is visible. A tap on the layout's root or outside it closes the dialog.
        var dialog = Dialog(this, R.style.custom_dialog)
        dialog.setContentView(rootView)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
        rootView.setOnClickListener() {
            dialog.dismiss()
        }
    }

    /**
     * Positive button: asks the system for record-audio with request code 100, whose outcome comes
     * back through onRequestPermissionsResult. Negative button: skips straight to the notification
     * check.
     */
    private fun showRequestPermissionDialog() {
        Logger2.showTwoButtonDialog(
            this,
            this.getString(R.string.cast_permission_desc),
            4,
            this.getString(R.string.cast_permission_title),
            this.getString(R.string.mfa_push_permission_open),
            this.getString(R.string.wifi_permission_reject),
            true,
            true,
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    PermissionHelper.requestPermissions(
                        this@CastSourceActivity, this@CastSourceActivity.getString(
                            R.string.cast_permission_desc
                        ), 100, *permissions
                    )
                }
            },
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    checkNotificationPermission()
                }
            })
    }

    /**
     * Same request as showRequestPermissionDialog, plus a checkbox. Its state arrives as ret; the
     * notification check runs whatever ret is, and the never-ask flag is only ever written as
     * true, so once set it stays set.
     */
    private fun showRequestPermissionWithCbDialog() {
        Logger2.showNeverAskDialog(
            this,
            this.getString(R.string.cast_permission_desc),
            this.getString(R.string.cast_permission_title),
            this.getString(R.string.mfa_push_permission_open),
            this.getString(R.string.wifi_permission_reject),
            this.getString(R.string.cast_permission_refuse_tips),
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    PermissionHelper.requestPermissions(
                        this@CastSourceActivity, this@CastSourceActivity.getString(
                            R.string.cast_permission_desc
                        ), 100, *permissions
                    )
                }
            },
            object : Callback<Boolean> {
                override fun onCallback(ret: Boolean) {
                    checkNotificationPermission()
                    if (ret) {
                        mPermissionSp.preferences.putBoolean("audio_permission_never_ask", ret)
                    }
                    Logger2.logInfo(TAG, "audio permission never ask = $ret")
                }
            })
    }


    /**
     * Single-button confirmation; only the confirm button is given a listener, and it stops the
     * mirror.
     */
    private fun showStopMirrorConfirmDialog() {
        Logger2.showCustomDialog(
            this,
            getString(R.string.cast_stop_mirror_desc),
            4,
            getString(R.string.cast_stop_mirror_title),
            getString(R.string.cast_stop),
            null,
            true,
            true,
            0,
            resources.getColor(R.color.blue_base),
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    stopMirror()
                }
            },
            null
        )
    }

    /**
     * Hides the loading dialog, asks CastSourceManager to stop, and releases the projection held
     * by the virtual display manager, if one exists.
     */
    private fun stopMirror() {
        hideLoadingDialog()
        CastSourceManager.stopMirror()
        mVirtualDisplayManager?.release()
    }

    /**
     * Rebuilds the screen from CastSourceManager, so a receiver resolved earlier shows up with
     * confirm enabled when the activity is opened again.
     */
    private fun updateServiceInfo() {
        val serviceInfo = CastSourceManager.serviceInfo
        val castCode = CastSourceManager.castCode
        if (serviceInfo != null) {
            mBinding.tvLocation.text = serviceInfo.name
            mBinding.tvLocation.visibility = View.VISIBLE
            mBinding.btnConfirm.isEnabled = true
        }
        if (!TextUtils.isEmpty(castCode)) {
            mBinding.etCastNum.setText(castCode)
        }
    }

    /**
     * Refreshes the elapsed-time label only while mirroring, with the window visible and a start
     * time recorded, but it always schedules itself again 1000 ms later. The chain ends only when
     * the handler's callbacks are removed.
     */
    fun updateTime() {
        val isForegroundActive =
            window.decorView.visibility == View.VISIBLE    // judge if this page is active
        if (CastSourceManager.isStarted && isForegroundActive && CastSourceManager.startMirrorTime > 0) {
            // Example, taking ONE_HOUR as 3,600,000 ms and ONE_MINUTE as 60,000 ms: 3,725,000 ms
            // elapsed gives hours 1, restOfHour 125,000, minutes 2 and seconds 5, shown as
            // "01:02:05". Values of 10 or more are printed without padding, so 12 hours shows as
            // "12".
            val elapsedTime = System.currentTimeMillis() - CastSourceManager.startMirrorTime
            val hours = elapsedTime / TimeUtils.ONE_HOUR
            val restOfHour = elapsedTime - TimeUtils.ONE_HOUR * hours
            val minutes = restOfHour / TimeUtils.ONE_MINUTE
            val seconds = (restOfHour - TimeUtils.ONE_MINUTE * minutes) / 1000
            val hoursText: Any = if (hours < 10) "0$hours" else hours
            val minutesText: Any = if (minutes < 10) "0$minutes" else minutes
            val secondsText: Any = if (seconds < 10) "0$seconds" else seconds
            mBinding.tvTime.text = "$hoursText:$minutesText:$secondsText"
        }
        mHandler.postDelayed(object : Runnable {
            override fun run() {
                updateTime()
            }
        }, 1000)
    }

    /**
     * Applies either the mirroring look or the idle look. The idle branch also undoes muteMusic,
     * cancels the timer, clears the code and hides the receiver and volume controls.
     */
    fun updateMirrorState() {
        mBinding.btnConfirm.isEnabled = true
        if (CastSourceManager.isStarted) {
            mBinding.btnConfirm.setBackgroundResource(R.drawable.bg_red_conner)
            mBinding.btnConfirm.text = getString(R.string.cast_stop)
            mBinding.tvTime.visibility = View.VISIBLE
            mBinding.tvStatus.text = getString(R.string.cast_on_mirror)
            // While mirroring, the code field cannot take focus, so the receiver cannot be changed
            // mid-session.
            mBinding.etCastNum.isFocusableInTouchMode = false
            mBinding.etCastNum.isFocusable = false
            mBinding.btnConfirm.isEnabled = true
            mBinding.tvVolumeAdjust.visibility = View.VISIBLE
            mBinding.tvVolumeAdjustDesc.visibility = View.VISIBLE
        } else {
            val currentMusicVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            Logger2.logInfo(TAG, "currentMusicVolume = $currentMusicVolume mLastMusicVolume=${CastSourceManager.lastMusicVolume}")
            // The saved volume is restored only if the music stream is still at 0. Example: muted
            // from 7 and still 0 gives 7 back; if the user raised it to 3 meanwhile, 3 is kept.
            // The saved value is cleared in either case.
            if (CastSourceManager.lastMusicVolume != null && currentMusicVolume == 0) {
                mAudioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    CastSourceManager.lastMusicVolume!!,
                    16
                )
            }
            CastSourceManager.lastMusicVolume = null
            mBinding.btnConfirm.setBackgroundResource(R.drawable.bg_blue_blueborder_conner2)
            mBinding.btnConfirm.text = getString(R.string.cast_start)
            mBinding.tvTime.text = "00:00:00"
            mBinding.tvTime.visibility = View.INVISIBLE
            mBinding.tvStatus.text = getString(R.string.cast_input_tips)
            mBinding.etCastNum.isFocusableInTouchMode = true
            mBinding.etCastNum.isFocusable = true
            // Stops the elapsed-time chain started by onResume and updateTime.
            mHandler.removeCallbacksAndMessages(null)
            // Once the watcher is attached, this setText also reaches performCastNumInput, which
            // ignores empty text. CastSourceManager.castCode therefore stays as it was.
            mBinding.etCastNum.setText("")
            mBinding.tvLocation.visibility = View.GONE
            mBinding.btnConfirm.isEnabled = false
            mBinding.tvVolumeAdjust.visibility = View.GONE
            mBinding.tvVolumeAdjustDesc.visibility = View.GONE
        }
    }

/**
 * Cancels the timer so it does not tick while the screen is paused; onResume starts a new chain if
 * a mirror is running.
 */
override fun onPause() {
    super.onPause()
    mHandler.removeCallbacksAndMessages(null)
}

    /**
     * While a mirror is running, CastSourceManager is left alive so mirroring continues after this
     * screen closes; otherwise its state is torn down.
     */
    override fun onDestroy() {
        super.onDestroy()
        Logger2.logInfo(TAG, "onDestroy")
        if (!CastSourceManager.isStarted) {
            CastSourceManager.destroy()
        }
    }

    /**
     * The first refresh comes 1000 ms after resuming, and updateTime keeps rescheduling itself
     * from there.
     */
    override fun onResume() {
        super.onResume()
        if (CastSourceManager.isStarted) {
            mHandler.postDelayed(Runnable {
                updateTime()
            }, 1000)
        }
    }

    /**
     * For request code 1001, RESULT_OK builds the media projection and starts the mirror. Any
     * other result code is treated as the user refusing capture.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger2.logInfo(TAG, "onActivityResult:resultCode=$resultCode,data=$data requestCode=$requestCode")
        super.onActivityResult(requestCode, resultCode, data)
        // result of the screen capture request
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                // The projection is made from the returned data through the manager's
                // MediaProjectionManager. If that manager is absent, the projection is set to
                // null.
                if (data != null) {
                    val virtualDisplayManager = mVirtualDisplayManager
                    if (virtualDisplayManager != null) {
                        Logger2.logInfo("VirtualDisplayManager", "setupMediaProjection")
                        val projectionManager = virtualDisplayManager.mediaProjectionManager
                        virtualDisplayManager.mediaProjection =
                            if (projectionManager != null) projectionManager.getMediaProjection(resultCode, data) else null
                    }
                }
                // Nothing below runs without a projection.
                val mediaProjection = mVirtualDisplayManager?.mediaProjection
                if (mediaProjection != null) {
                    // Same volume rule as onCast: 20 with record-audio granted, 0 without.
                    if (hasPermission()) {
                        mCurrentCastVolume = DEFAULT_CAST_VOLUME
                    } else {
                        mCurrentCastVolume = 0
                    }
                    // The same projection is given to every source the controller has, so
                    // whichever source ends up mirroring can capture the screen.
                    val projectionSdk = CastSourceManager.castSdk
                    if (projectionSdk != null) {
                        val controller = projectionSdk.impl.mirrorController
                        if (controller != null) {
                            val byteLinkSource = controller.byteLinkSource
                            if (byteLinkSource != null) {
                                byteLinkSource.mediaProjection = mediaProjection
                            }
                            val vastCastSource = controller.vastCastSource
                            if (vastCastSource != null) {
                                vastCastSource.mediaProjection = mediaProjection
                            }
                            val usbSource = controller.usbSource
                            if (usbSource != null) {
                                usbSource.mediaProjection = mediaProjection
                            }
                        }
                    }
                    Logger2.logInfo("CastSourceManager", "tryStartMirror")
                    // Builds the mirror settings only when a receiver has been resolved. The frame
                    // rate of 30 is written both into the shared ServiceInfo object and into the
                    // MirrorInfo.
                    if (CastSourceManager.serviceInfo != null) {
                        val mirrorInfo = MirrorInfo()
                        mirrorInfo.setVirtualDisplayFlag(2)
                        mirrorInfo.setVirtualDisplayName("xxx-v-display")
                        val serviceInfo = CastSourceManager.serviceInfo
                        if (serviceInfo != null) {
                            serviceInfo.fps = 30
                        }
                        mirrorInfo.setServiceInfo(serviceInfo)
                        mirrorInfo.setAudioSource(1)
                        mirrorInfo.setAutoBitrate(true)
                        mirrorInfo.setBitRateLevel(5)
                        mirrorInfo.setFps(30)
                        mirrorInfo.setVideoSrc(0)
                        mirrorInfo.setCameraId(0)
                        mirrorInfo.setResolutionLevel(3)
                        Logger2.logInfo("CastSourceManager", "setMirrorInfo $mirrorInfo")
                        val infoSdk = CastSourceManager.castSdk
                        if (infoSdk != null) {
                            val controller = infoSdk.impl.mirrorController
                            if (controller != null) {
                                // One MirrorInfo instance is shared by the controller and the
                                // vast-cast and USB sources.
                                controller.mirrorInfo = mirrorInfo
                                val vastCastSource = controller.vastCastSource
                                if (vastCastSource != null) {
                                    vastCastSource.mirrorInfo = mirrorInfo
                                }
                                val usbSource = controller.usbSource
                                if (usbSource != null) {
                                    usbSource.mirrorInfo = mirrorInfo
                                }
                            }
                        }
                    }
                    // Set before the start call is made.
                    CastSourceManager.isMirrorRequested = true
                    val startSdk = CastSourceManager.castSdk
                    if (startSdk != null) {
                        val controller = startSdk.impl.mirrorController
                        if (controller != null) {
                            controller.logger.i(
                                "MirrorController",
                                "startMirror mirrorInfo:" + controller.mirrorInfo + ", gitInfo:" + "1.cf73076"
                            )
                            if (TextUtils.equals("UsbSource", "ByteLink")) {
                                if (controller.usbSource != null) {
                                    controller.mirrorStartTime = System.currentTimeMillis()
                                    controller.usbSource.startMirror(controller.mirrorInfo)
                                    val teaEventTrack = controller.teaEventTrack
                                    if (teaEventTrack != null) {
                                        teaEventTrack.trackSourceMirrorEvent("ByteLink", "start", null)
                                    }
                                }
                            } else {
                                // A start needs a MirrorInfo that carries a ServiceInfo; otherwise
                                // nothing is started.
                                val currentMirrorInfo = controller.mirrorInfo
                                if (currentMirrorInfo != null && currentMirrorInfo.serviceInfo != null) {
                                    val serviceInfo = controller.mirrorInfo.serviceInfo
                                    // A connect ID is made only when the receiver has none:
                                    // "byteCast_" plus the MD5 hex digest of its IP joined with
                                    // the current time. It is written back to the ServiceInfo so
                                    // later starts reuse it.
                                    if (serviceInfo != null && TextUtils.isEmpty(serviceInfo.connectID)) {
                                        controller.castMonitor.sourceConnectID = "byteCast_" +
                                                MD5.hexdigest("" + serviceInfo.ip + System.currentTimeMillis())
                                        serviceInfo.connectID = controller.castMonitor.sourceConnectID
                                    }
                                    controller.logger.d(
                                        "MirrorController",
                                        "initConnectID: " + controller.castMonitor.sourceConnectID
                                    )
                                    controller.mirrorStartTime = System.currentTimeMillis()
                                    val teaEventTrack = controller.teaEventTrack
                                    if (teaEventTrack != null) {
                                        teaEventTrack.trackSourceMirrorEvent("ByteLink", "start", null)
                                    }
                                    if (TextUtils.equals("VastCast", "ByteLink")) {
                                        val vastCastSource = controller.vastCastSource
                                        if (vastCastSource != null) {
                                            vastCastSource.startRecorder()
                                        }
                                    } else {
                                        // The receiver IP goes to NetworkMonitor only when it is
                                        // non-empty.
                                        if (!TextUtils.isEmpty(controller.mirrorInfo.serviceInfo.ip)) {
                                            NetworkMonitor.setConnectionIpAdd(controller.mirrorInfo.serviceInfo.ip)
                                        }
                                        controller.castMonitor.sendByteCastSourceEvent(
                                            "bytecast_start_mirror", "", controller.mirrorInfo.toString(), ""
                                        )
                                        // If the receiver advertises neither of the two link
                                        // protocols checked here, Wi-Fi P2P is used. That happens
                                        // only when "WIFIP2P" is listed and a P2P manager exists;
                                        // the start is then queued on the dispatcher, and
                                        // otherwise an invalid-protocol error is logged.
                                        if (!controller.mirrorInfo.serviceInfo.protocols.contains("ByteLink")
                                            && !controller.mirrorInfo.serviceInfo.protocols.contains("RtcLink")) {
                                            if (controller.mirrorInfo.serviceInfo.protocols.contains("WIFIP2P") && controller.p2pManager != null) {
                                                Dispatcher.getInstance().enqueue(Runnable { controller.startP2pMirror() })
                                            } else {
                                                controller.logger.e(
                                                    "MirrorController",
                                                    "startMirror invalid protocol type:" + controller.mirrorInfo.serviceInfo
                                                )
                                            }
                                        } else {
                                            controller.byteLinkSource.startMirror(controller.mirrorInfo)
                                        }
                                        // The retry task is scheduled under a fixed name only when
                                        // none with that name is alive, so repeated starts do not
                                        // stack retry tasks. It runs at the controller's
                                        // checkInterval.
                                        if (!Dispatcher.getInstance().taskIsAlive("ByteLink")) {
                                            Dispatcher.getInstance().schedule(
                                                "ByteLink", RetryMirrorTask(controller), controller.checkInterval
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Saves and zeroes the music stream; updateMirrorState puts it back when the
                    // mirror ends.
                    muteMusic()
                    // Any earlier receiver is unregistered first, so only one is registered at a
                    // time. It is registered on the application context so it outlives this
                    // activity, and any error is logged instead of thrown.
                    try {
                        if (CastSourceManager.volumeChangeReceiver != null) {
                            CastSourceManager.unregisterVolumeChangeReceiver()
                        }
                        CastSourceManager.volumeChangeReceiver = CastSourceManager.VolumeChangeReceiver()
                        val filter = IntentFilter()
                        filter.addAction("android.media.VOLUME_CHANGED_ACTION")
                        TopGoApplication.getInstance().registerReceiver(CastSourceManager.volumeChangeReceiver, filter)
                    } catch (e: Throwable) {
                        Logger2.logError("CastSourceManager", "registerVolumeChangeReceiver err", e)
                    }
                    // The mirror volume chosen above is applied last, after the receiver is in
                    // place.
                    CastSourceManager.setMirrorAudioVolume(mCurrentCastVolume)
                }
            } else {
                // Capture refused: the same teardown as stopMirror plus a
                // CastSourceManager.destroy(). The screen is reset to idle, and code 21510001
                // selects the capture-refused message.
                hideLoadingDialog()
                CastSourceManager.destroy()
                mVirtualDisplayManager?.release()
                updateMirrorState()
                showMirrorFailedDialog(21510001)
            }
        }
    }

    /**
     * Shows at most one failure dialog at a time. 10020012 and 21510001 map to their own messages;
     * any other code is put into the generic error text. Example: a startingMirror result of -3
     * shows cast_mirror_error formatted with -3.
     */
    fun showMirrorFailedDialog(errorCode: Int) {
        if (mirrorFailedDialog?.isShowing() == true) {
            return
        }
        var message = when (errorCode) {
            10020012 -> {
                getString(R.string.cast_mirror_failed_tips)
            }
            21510001 -> {
                getString(R.string.cast_capture_reject_tips)
            }
            else -> {
                getString(R.string.cast_mirror_error, errorCode)
            }
        }
        // The returned dialog is kept so the next call can see whether it is still showing.
        mirrorFailedDialog = Logger2.showCustomDialog(
            this,
            message,
            4,
            getString(R.string.cast_mirror_failed),
            getString(R.string.dialog_btn_known),
            null,
            true,
            true,
            0,
            resources.getColor(R.color.blue_base),
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    mirrorFailedDialog?.dismiss()
                }
            },
            null
        )
    }
    /**
     * Does nothing until a receiver is resolved. The launch runs in the lifecycle scope, so it is
     * cancelled when the activity is destroyed.
     */
    private fun tryStartMirror() {
        val serviceInfo = CastSourceManager.serviceInfo
        Logger2.logInfo(TAG, "tryStartMirror mServiceInfo = $serviceInfo")
        if (serviceInfo == null) return
        showLoadingDialog()
        lifecycleScope.launch {
            var retryCount = 0
            var startMirrorResult = 0
            // At most four attempts, with no delay between them. After a failure, retryCount 0, 1
            // and 2 each allow one more try; at 3 the check fails. A first result of 0 or more
            // stops at once without touching retryCount.
            do {
                startMirrorResult = CastSourceManager.startingMirror(serviceInfo)
            } while (startMirrorResult < 0 && retryCount++ < 3)
            Logger2.logInfo(TAG, "startMirrorResult = $startMirrorResult")
            withContext(Dispatchers.Main) {
                hideLoadingDialog()
                // On success an existing projection is reused directly. Otherwise a
                // VirtualDisplayManager is created if needed and asked for capture permission, and
                // the answer arrives in onActivityResult.
                if (startMirrorResult < 0) {
                    showMirrorFailedDialog(startMirrorResult)
                } else {
                    var mediaProjection = mVirtualDisplayManager?.mediaProjection
                    if (mediaProjection != null) {
                        CastSourceManager.setMediaProjection(mediaProjection)
                    } else {
                        if (mVirtualDisplayManager == null) {
                            mVirtualDisplayManager = VirtualDisplayManager(TopGoApplication.getInstance().applicationContext)
                        }
                        mVirtualDisplayManager?.setupMediaProjection(this@CastSourceActivity)
                    }
                }
            }
        }
    }

    /**
     * Hands the system result to PermissionHelper, with this activity as the receiver of the
     * granted/denied and rationale callbacks below.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionHelper.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            this
        )
    }

    /**
     * Only logs the grant.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        Logger2.logInfo(TAG, "onPermissionsGranted:$requestCode:${perms.size}")
    }

    /**
     * If record-audio is refused and the system will not ask again, the settings dialog is shown,
     * and closing it leads to the notification check. Any other refusal goes straight to the
     * notification check.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        Logger2.logInfo(TAG, "onPermissionsDenied:$requestCode:${perms.size}")
        if (PermissionHelper.somePermissionPermanentlyDenied(
                this,
                perms
            )
        ) {
            showPermissionDeniedDialog()
        } else {
            checkNotificationPermission()
        }
    }

    /**
     * Both rationale callbacks only log the request code.
     */
    override fun onRationaleAccepted(requestCode: Int) {
        Logger2.logInfo(TAG, "onRationaleAccepted:$requestCode")
    }

    override fun onRationaleDenied(requestCode: Int) {
        Logger2.logInfo(TAG, "onRationaleDenied:$requestCode")
    }

    /**
     * The credentials are persisted before initCastConfig runs because it reads them back through
     * the cache getters, not from the bean. Null values are saved as they are.
     */
    private fun performCastConfig(castConfigBean: CastConfigBean) {
        setMAccessId(castConfigBean.accessId)
        setMAccessKey(castConfigBean.accessKey)
        initCastConfig()
    }

    /**
     * Empty text is ignored. With 4 or more characters the code is parsed, unless it is the same
     * code already resolved to a receiver. Shorter text clears the stored code and the result
     * views. Example: "123" resets the screen, and typing a fourth digit starts a parse.
     */
    private fun performCastNumInput(s: Editable?) {
        if (mBinding.etCastNum.text.isNotEmpty()) {
            val num = mBinding.etCastNum.text.toString()
            if (num.length >= 4) {
                if (num == CastSourceManager.castCode && CastSourceManager.serviceInfo != null) {
                    return
                }
                // Input stays locked while a parse is in flight; the parse callback unlocks it
                // again.
                mBinding.etCastNum.isFocusable = false
                mBinding.etCastNum.isFocusableInTouchMode = false
                parseCastCode(num)
            } else {
                CastSourceManager.castCode = null
                mBinding.btnConfirm.isEnabled = false
                mBinding.tvLocation.visibility = View.GONE
                mBinding.tvFindErr.visibility = View.GONE
                mBinding.etCastNum.setBackgroundResource(R.drawable.bg_gray_corner)
            }
        }
    }

    /**
     * Runs once per activity instance. Notifications count as off when the app-level switch is
     * off, or when on API 26+ the channel with id packageName exists at IMPORTANCE_NONE. A missing
     * channel or a missing NotificationManager counts as on. The prompt appears only when
     * something is off and the user has not ticked "never ask".
     */
    fun checkNotificationPermission() {
        if (notificationPermissionChecked) {
            return
        }
        notificationPermissionChecked = true
        val notificationEnabled = NotificationManagerCompat.from(TopGoApplication.getInstance())
            .areNotificationsEnabled()
        val notificationChannelEnabled = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = TopGoApplication.getInstance()
                .getSystemService(NOTIFICATION_SERVICE) as NotificationManager?
            if (notificationManager != null) {
                val notificationChannel = notificationManager.getNotificationChannel(packageName)
                !(notificationChannel != null && notificationChannel.importance == NotificationManager.IMPORTANCE_NONE)
            } else {
                true
            }
        } else {
            true
        }
        val notificationPermissionNeverAsk = mPermissionSp.preferences.getBoolean("notification_permission_never_ask")
        Logger2.logInfo(
            TAG,
            "notificationEnabled = $notificationEnabled notificationChannelEnabled = $notificationChannelEnabled notificationPermissionNeverAsk = $notificationPermissionNeverAsk"
        )
        if (!(notificationEnabled && notificationChannelEnabled) && !notificationPermissionNeverAsk) {
            showNotificationPermissionDialog()
        }
    }
    /**
     * Positive button opens the app's settings page. The dismiss listener makes every way out of
     * the dialog continue to the notification check; the safe call skips this if showCommonDialog
     * returns null.
     */
    fun showPermissionDeniedDialog() {
        Logger2.showCommonDialog(
            this,
            this.getString(R.string.cast_permission_denied_desc),
            4,
            this.getString(R.string.cast_permission_denied_title),
            this.getString(R.string.authorize_permission_button_text_set),
            this.getString(R.string.alert_negative_btn),
            true,
            true,
            DialogInterface.OnClickListener { dialogInterface, i ->
                PermissionUtils.openAppSettings(this@CastSourceActivity)
            })?.setOnDismissListener(DialogInterface.OnDismissListener { checkNotificationPermission() })
    }

    /**
     * Resolves a cast code to a receiver. It returns at once while another parse is marked as
     * running. Missing credentials trigger a config refresh, but the refresh does not hold up this
     * parse, which goes on with whatever SDK exists.
     */
    private fun parseCastCode(content: String) {
        Logger2.logInfo(TAG, "parse castCode=$content")
        if (CastSourceManager.isParsing) {
            Logger2.logInfo(TAG, "parse isParsing ")
            return
        }
        if (mAccessIdValue == null || mAccessIdValue!!.isEmpty() || mAccessKeyValue == null || mAccessKeyValue!!.isEmpty()) {
            mCastViewModel.getCastConfig(
                true,
                true
            )
        }
        mBinding.layoutFinding.visibility = View.VISIBLE
        mBinding.tvLocation.visibility = View.GONE
        mBinding.tvFindErr.visibility = View.GONE
        // Runs for both outcomes: it hides the searching view and shows the receiver name with
        // confirm enabled, or the error background and text. Either way it makes the field
        // focusable again.
        val parseCallback = object : Callback<ServiceInfo>{
            override fun onCallback(info: ServiceInfo?) {
                mBinding.layoutFinding.visibility = View.GONE
                if (info != null) {
                    mBinding.tvLocation.text = info.name
                    mBinding.tvLocation.visibility = View.VISIBLE
                    mBinding.btnConfirm.isEnabled = true
                } else {
                    mBinding.etCastNum.setBackgroundResource(R.drawable.bg_input_error)
                    mBinding.tvFindErr.visibility = View.VISIBLE
                }
                mBinding.etCastNum.isFocusable = true
                mBinding.etCastNum.isFocusableInTouchMode = true
            }
        }
        Logger2.logInfo("CastSourceManager", "parse castCode=$content")
        if (CastSourceManager.isParsing) {
            Logger2.logInfo("CastSourceManager", "parse isParsing=${CastSourceManager.isParsing}")
        } else {
            // With no SDK the parse fails at once through the same callback, so the user sees the
            // not-found state.
            val sdk = CastSourceManager.castSdk
            if (sdk == null) {
                parseCallback.onCallback(null)
            } else {
                // The code is stored and isParsing is set before the request is sent; neither is
                // undone in this method.
                CastSourceManager.castCode = content
                CastSourceManager.isParsing = true
                // drop the connection to the previously found receiver
                val previousServiceInfo = CastSourceManager.serviceInfo
                if (previousServiceInfo != null) {
                    sdk.impl.disConnect(previousServiceInfo)
                    CastSourceManager.serviceInfo = null
                }
                val parseSdk = CastSourceManager.castSdk
                if (parseSdk != null) {
                    val parseListener = ServiceInfoParseCallback(parseCallback)
                    val impl = parseSdk.impl
                    if (!TextUtils.isEmpty(content)) {
                        // The parse is queued only when the SDK reports itself initialised and has
                        // a QR/pin adapter. Otherwise the error notifier is posted to the main
                        // thread. The empty-code branch is not reached from performCastNumInput,
                        // which passes at least 4 characters.
                        if (impl.initialized && impl.qrPinAdapter != null) {
                            QRPinEventTrack.trackParseLinkInfo(impl.eventContext, content, "1", "0")
                            impl.serviceInfoParseListener = parseListener
                            Dispatcher.getInstance().enqueue(ParseTask(impl, content, parseListener))
                        } else {
                            Dispatcher.getInstance().runOnMainThread(ParseErrorNotifier(parseListener))
                        }
                    } else {
                        impl.logger.e(
                            "ByteCastSourceImpl",
                            "parsePingToServiceInfo TextUtils.isEmpty(content) || null == serviceInfoParseListener"
                        )
                    }
                }
            }
        }
    }
    /**
     * Stores the current music volume in CastSourceManager and then sets the stream to 0. If it is
     * called while already muted, the stored value becomes 0.
     */
    fun muteMusic() {
        val currentMusicVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        Logger2.logInfo(TAG,"muteMusic lastMusicVolume = $currentMusicVolume")
        CastSourceManager.lastMusicVolume = currentMusicVolume
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 16)
    }
    /**
     * Only on API 26 and later; id and name are both the package name. Running this on every
     * onCreate is allowed because creating a channel with an existing id does not reset the
     * importance the user chose.
     */
    fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(packageName, packageName, 4)
            channel.lightColor = Color.BLUE
            channel.lockscreenVisibility = 0
            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Stores the value in the field and also in the login cache, which is where mAccessIdValue
     * reads it back.
     */
    private fun setMAccessId(accessId: String?) {
        mAccessId = accessId
        CacheManager.getInstance().saveLoginString("access_id", accessId)
    }

    /**
     * Same as setMAccessId, for the key read back through mAccessKeyValue.
     */
    private fun setMAccessKey(accessKey: String?) {
        mAccessKey = accessKey
        CacheManager.getInstance().saveLoginString("access_key", accessKey)
    }
    /**
     * Positive button opens the system notification settings for this app. The callback stores
     * "never ask" only when the box is ticked, so a ticked box is never cleared here.
     */
    private fun showNotificationPermissionDialog() {
        Logger2.showNeverAskDialog(
            this,
            this.getString(R.string.cast_permission_notification_desc),
            this.getString(R.string.cast_permission_notification_title),
            this.getString(R.string.mfa_push_permission_open),
            this.getString(R.string.wifi_permission_reject),
            this.getString(R.string.cast_permission_refuse_tips),
            DialogInterface.OnClickListener { dialog, which ->
                // open the notification settings of this app, falling back to the app details page
                val context: Context = this@CastSourceActivity
                val intent = Intent()
                try {
                    // API 26+ passes the package through the platform's APP_PACKAGE extra. Older
                    // versions use the same action with "app_package" and "app_uid" extras.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                        intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
                    } else {
                        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                        intent.putExtra("app_package", context.packageName)
                        intent.putExtra("app_uid", context.applicationInfo.uid)
                    }
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                } catch (e: Exception) {
                    // If starting the notification settings throws, the same intent is reused with
                    // the app-details action and a "package" extra; the extras added earlier stay
                    // on it.
                    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    intent.putExtra("package", context.packageName)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                }
            },
            Callback<kotlin.Boolean> { never_ask ->
                if (never_ask) {
                    mPermissionSp.preferences.putBoolean("notification_permission_never_ask", never_ask)
                }
                Logger2.logInfo(TAG, "notification permission never ask = $never_ask")
            }
        )
    }

}
