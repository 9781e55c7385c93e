/*
 * Shows one multi-factor push approval request, taken from the "push_info" intent extra, and sends
 * the user's answer through MfaPushConfirmViewModel. onCreate and onNewIntent both read the extra
 * and pass it to updateUi, which fills the views and arms an expiry timer on the shared mHandler.
 * The confirm, cancel and close buttons call the view model, and the results reach
 * performVerifyResult, performCancelResult or performCloseResult through the LiveData observers
 * set up in initViewModel. A RevokePushEvent from EventBus closes the page unless isConfirmed is
 * set, and onDestroy unregisters from EventBus and drops mHandler's pending finish calls.
 */
package com.bytedance.topgo.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import com.bytedance.topgo.base.BaseActivity
import com.bytedance.topgo.bean.CommonStringResultBean
import com.bytedance.topgo.bean.MfaPushInfoBean
import com.bytedance.topgo.viewmodel.MfaPushConfirmViewModel
import com.mi.oa.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ActivityMfaPushConfirmBinding
import unnamed.Logger2
import unnamed.RequestViewModel
import unnamed.RevokePushEvent
import unnamed.RouterManager
import unnamed.WebSocketManager

class MfaPushConfirmActivity : BaseActivity() {
    private val TAG = "MfaPushConfirmActivity"
    private val mViewModel by viewModels<MfaPushConfirmViewModel>()
    private lateinit var mBinding: ActivityMfaPushConfirmBinding
    /**
     * Read from the current bean on every access, so after onNewIntent the buttons act on the
     * newest push.
     */
    private val messageId: String
        get() = mPushConfirmBean?.messageId ?: ""
    /**
     * Replaced by onNewIntent; null only before the extra is read or when it is missing, and in
     * that case the page finishes.
     */
    private var mPushConfirmBean: MfaPushInfoBean? = null
    /**
     * The no-argument Handler uses the looper of the creating thread, here the main thread. It
     * holds both the expiry finish and the one-second finish after success.
     */
    private val mHandler = Handler()
    /**
     * While true, revoke events are ignored. It is set on tapping confirm and again on success,
     * and is reset by the lambda passed with the confirm request.
     */
    private var isConfirmed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        Logger2.setupStatusBar(this)
        Logger2.setupStatusBar(this)
        Logger2.setupStatusBar(this, 112)

        // Bind the layout's views; a missing required view is reported by its resource name
        val rootView = LayoutInflater.from(this).inflate(R.layout.activity_mfa_push_confirm, null, false)
        // Holds the ID of the lookup in progress, so the exception below names the first view that
        // was not found.
        var missingId = R.id.btn_cancel
        val binding = run {
            val btnCancel = rootView.findViewById<TextView>(R.id.btn_cancel) ?: return@run null
            missingId = R.id.btn_close
            val btnClose = rootView.findViewById<TextView>(R.id.btn_close) ?: return@run null
            missingId = R.id.btn_confirm
            val btnConfirm = rootView.findViewById<TextView>(R.id.btn_confirm) ?: return@run null
            missingId = R.id.iv_close
            val ivClose = rootView.findViewById<ImageView>(R.id.iv_close) ?: return@run null
            missingId = R.id.iv_logo
            val ivLogo = rootView.findViewById<ImageView>(R.id.iv_logo) ?: return@run null
            missingId = R.id.layout_content
            val layoutContent = rootView.findViewById<LinearLayout>(R.id.layout_content) ?: return@run null
            missingId = R.id.layout_error
            val layoutError = rootView.findViewById<FrameLayout>(R.id.layout_error) ?: return@run null
            missingId = R.id.tv_desc
            val tvDesc = rootView.findViewById<TextView>(R.id.tv_desc) ?: return@run null
            missingId = R.id.tv_device
            val tvDevice = rootView.findViewById<TextView>(R.id.tv_device) ?: return@run null
            missingId = R.id.tv_sourceip
            val tvSourceip = rootView.findViewById<TextView>(R.id.tv_sourceip) ?: return@run null
            missingId = R.id.tv_title
            val tvTitle = rootView.findViewById<TextView>(R.id.tv_title) ?: return@run null
            ActivityMfaPushConfirmBinding(
                rootView as ConstraintLayout, btnCancel, btnClose, btnConfirm, ivClose,
                ivLogo, layoutContent, layoutError, tvDesc, tvDevice, tvSourceip, tvTitle
            )
        } ?: throw NullPointerException(
            "Missing required view with ID: " + rootView.resources.getResourceName(missingId)
        )
        mBinding = binding
        setContentView(mBinding.root)

        mPushConfirmBean = intent.getParcelableExtra("push_info")
        Logger2.logDebug(TAG)
        // A missing extra closes the page before any click listener is set.
        if (mPushConfirmBean == null) {
            finish()
            return
        }
        updateUi(mPushConfirmBean!!)

        mBinding.btnConfirm.setOnClickListener {
            // Set before the request goes out, so a revoke that arrives while the confirm is
            // pending does not close the page.
            isConfirmed = true
            mViewModel.verifyMfaPush(messageId, "confirm", "push") {
                isConfirmed = false
                hideLoadingDialog()
            }
        }
        mBinding.btnCancel.setOnClickListener {
            // The lambda routes through performCancelResult with a null bean, the same path the
            // cancelResult observer takes.
            mViewModel.verifyMfaPush(messageId, "cancel", "push") {
                performCancelResult(null)
            }
        }
        mBinding.ivClose.setOnClickListener {
            mViewModel.closeMfaPush(messageId, "cancel", "push") {
                performCloseResult(null)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // A null token removes every pending post, both the expiry finish and the success finish,
        // so neither runs after destroy.
        mHandler.removeCallbacksAndMessages(null)
        hideLoadingDialog()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A new push replaces the shown one in this instance. An intent without the extra closes
        // the page.
        mPushConfirmBean = intent?.getParcelableExtra("push_info")
        Logger2.logDebug(TAG)
        if (mPushConfirmBean == null) {
            finish()
            return
        }
        updateUi(mPushConfirmBean!!)
    }

    private fun updateUi(pushBean: MfaPushInfoBean) {
        WebSocketManager.getInstance().url = pushBean.messageId
        Logger2.logDebug(TAG)
        // An expiredAt of zero or less sets no timeout. An expiry already in the past closes the
        // page at once. The timer from an earlier push is dropped first, so that a push
        // delivered through onNewIntent is not closed at the old expiry time.
        mHandler.removeCallbacksAndMessages(null)
        if (pushBean.expiredAt > 0) {
            // expiredAt is in seconds and is turned into milliseconds. For example, expiredAt 100
            // with a current time of 40_000 ms gives remain 60_000, so the page closes after 60
            // seconds.
            val expiredAt = pushBean.expiredAt * 1000L
            val curTS = System.currentTimeMillis()
            val remain = expiredAt - curTS
            if (remain <= 0) {
                finish()
                return
            }
            mHandler.postDelayed({
                finish()
            }, remain)
        }
        // The VPN scene gets its own logo. Every other scene uses the default push logo.
        if (pushBean.isSceneVpn()) {
            mBinding.ivLogo.setImageResource(R.drawable.ic_mfa_push_vpn_logo)
        } else {
            mBinding.ivLogo.setImageResource(R.drawable.ic_mfa_push_logo)
        }
        pushBean.title?.apply { mBinding.tvTitle.text = this }
        // Empty content clears the text but leaves the visibility as the layout or an earlier push
        // set it.
        if (!TextUtils.isEmpty(pushBean.content)) {
            mBinding.tvDesc.visibility = View.VISIBLE
            mBinding.tvDesc.text = pushBean.content
        } else {
            mBinding.tvDesc.text = ""
        }
        pushBean.sourceDeviceName?.apply { mBinding.tvDevice.text = this }
        // The device row is hidden when the name is null or empty, so no blank line remains.
        if (TextUtils.isEmpty(pushBean.sourceDeviceName)) {
            mBinding.tvDevice.visibility = View.GONE
        } else {
            mBinding.tvDevice.visibility = View.VISIBLE
        }
        // Null fields keep whatever text the view already has, which may come from an earlier
        // push.
        pushBean.sourceIp?.apply { mBinding.tvSourceip.text = this }
        pushBean.confirmBtnText?.apply { mBinding.btnConfirm.text = this }
        pushBean.cancelName?.apply { mBinding.btnCancel.text = this }
    }

    /**
     * Observers are bound to this activity's lifecycle, so results are delivered only while it is
     * active.
     */
    override fun initViewModel(): RequestViewModel {
        mViewModel.verifyResult.observe(this, {
            Logger2.logDebug(TAG)
            performVerifyResult(it)
        })

        mViewModel.cancelResult.observe(this, {
            performCancelResult(it)
        })
        mViewModel.closeResult.observe(this, {
            performCloseResult(it)
        })
        return mViewModel
    }

    private fun performCancelResult(bean: CommonStringResultBean?) {
        hideLoadingDialog()
        // Opening a follow-up page needs both the cancel action and its content. The page finishes
        // whether or not one is opened.
        var confirmAction = mPushConfirmBean?.cancelAction
        if (confirmAction != null) {
            var confirmActionContent = mPushConfirmBean?.cancelActionContent
            if (confirmActionContent != null) {
                openThirdPage(confirmAction, confirmActionContent)
            }
        }
        finish()
    }

    private fun performVerifyResult(bean: CommonStringResultBean?) {
        hideLoadingDialog()
        // A null bean or any result other than "success" only hides the loading dialog. The
        // request view stays, so the user can answer again.
        if ("success" == bean?.result) {
            isConfirmed = true
            // After success, later revoke events are not received.
            EventBus.getDefault().unregister(this)
            mBinding.tvTitle.setText(R.string.mfa_push_confirm_success)
            mBinding.btnConfirm.visibility = View.GONE
            mBinding.btnCancel.visibility = View.GONE
            mBinding.btnClose.visibility = View.VISIBLE
            // The close button goes through onBackPressed, which also sends a cancel verification.
            mBinding.btnClose.setOnClickListener {
                onBackPressed()
            }
            // When the push carries a confirm action and content, the target page opens and this
            // page finishes.
            var confirmAction = mPushConfirmBean?.confirmAction
            if (confirmAction != null) {
                var confirmActionContent = mPushConfirmBean?.confirmActionContent
                if (confirmActionContent != null) {
                    openThirdPage(confirmAction, confirmActionContent)
                    finish()
                }
            }
            startFinishTimer()
        }
    }

    private fun startFinishTimer() {
        // The description is replaced by the success text, the device and IP rows are hidden, and
        // the page closes after 1000 ms.
        mBinding.tvDesc.text = getString(R.string.login_scan_verify_success_back)
        mBinding.tvDesc.visibility = View.VISIBLE
        mBinding.tvDevice.visibility = View.GONE
        mBinding.tvSourceip.visibility = View.GONE
        mHandler.postDelayed({
            finish()
        }, 1000L)
    }

    /**
     * The result bean is not used. Any close result, or the close lambda, just hides the dialog
     * and ends the page.
     */
    private fun performCloseResult(bean: CommonStringResultBean?) {
        hideLoadingDialog()
        finish()
    }

    override fun onBackPressed() {
        // Sends a cancel verification with no lambda before the default back handling runs.
        mViewModel.verifyMfaPush(messageId, "cancel", "push")
        super.onBackPressed()
    }

    private fun openThirdPage(comfirmAction: String, confirmActionContent: String) {
        Logger2.logInfo(
            TAG,
            "openThirdPage confirmAction=$comfirmAction, confirmActionContent=$confirmActionContent"
        )
        // "open_webview" hands the content to RouterManager. "open_schema" sends an ACTION_VIEW
        // intent with the content parsed as a URI. Any other action is ignored.
        when (comfirmAction) {
            "open_webview" -> {
                RouterManager.open(this@MfaPushConfirmActivity, confirmActionContent)
            }

            "open_schema" -> {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(confirmActionContent))
                    startActivity(intent)
                } catch (e: Exception) {
                    // Thrown when, for example, no installed app handles the URI. It is logged,
                    // and the caller still goes on to finish.
                    Logger2.logError(TAG, "openByActionView failed to start any Activity", e)
                }
            }

            else -> {}
        }
    }

    // Closes the page when the pending push is revoked before it was confirmed
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveRevokePush(event: RevokePushEvent?) {
        // A push that is already confirmed is not closed by a late revoke.
        if (isConfirmed) {
            return
        }
        if (event != null) {
            // Only a revoke whose messageId matches the shown push closes the page. Revokes for
            // other pushes are ignored.
            if (mPushConfirmBean?.messageId == event.messageId) {
                finish()
            }
        }
    }
}
