/*
 * Shows a confirmation screen for a scan-to-login request and sends the user's confirm or cancel
 * choice through two view models. onCreate takes the login token either from a parcelable push
 * record, whose content is parsed as JSON into the login-info bean, or from plain "token" and
 * "callback" extras, and closes the screen when no token results. One handler runs both the
 * optional expiry timer and the close timer started after a successful login, and onDestroy clears
 * it. Clicks pick their request by whether the view model's csrfToken is set, and the loginResult
 * and cancelResult observers then drive toResultPage and close.
 */
package com.bytedance.topgo.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Process
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.base.BaseActivity
import com.bytedance.topgo.bean.MfaPushInfoBean
import com.bytedance.topgo.bean.MiPushLoginInfoBean
import com.bytedance.topgo.viewmodel.LoginScanResultViewModel
import com.bytedance.topgo.xiaomi.viewmodel.MiCasViewModel
import com.mi.oa.R
import unnamed.ActivityXiaomiLoginScanBinding
import unnamed.Logger2
import unnamed.RequestViewModel
import unnamed.ToolbarBinding
import unnamed.WebSocketManager

class MiScanLoginConfirmActivity: BaseActivity() {
    val logTag: String = "MiScanLoginConfirmActivity"
    val mViewModel: LoginScanResultViewModel by viewModels()

    private val mMiCasViewModel: MiCasViewModel by viewModels()
    /**
     * Comes from the push bean's qr field or the "token" extra; if it is still null when onCreate
     * checks it, the screen finishes.
     */
    private var mToken: String? = null
    /**
     * Set only on the "token" extra path; when non-empty, the screen opens it as a URI one second
     * after success.
     */
    private var mCallback: String? = null
    private var mInfo: MfaPushInfoBean? = null
    private var mPushConfirmBean: MiPushLoginInfoBean? = null

    private lateinit var mBinding: ActivityXiaomiLoginScanBinding

    /**
     * The value "app_scheme" with no callback makes the success timer end the whole app process
     * instead of only this screen.
     */
    private var fromPage: String? = null

    /**
     * Shared by the expiry timer and the success timer, so removeCallbacksAndMessages(null) drops
     * both.
     */
    private val mHandler = Handler()

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the push message id set in onCreate, as onPause also does.
        WebSocketManager.getInstance().url = ""
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onPause() {
        super.onPause()
        WebSocketManager.getInstance().url = ""
    }

    /**
     * A "fail" status only hides the loading dialog so the user can try again; any other status,
     * null included, closes the screen.
     */
    private fun close(status: String?) {
        if ("fail" == status) {
            hideLoadingDialog()
        } else {
            finish()
        }

    }

    private fun startFinishTimer() {
        mBinding.tvDesc.visibility = View.VISIBLE
        mHandler.postDelayed({
            if ("app_scheme" == fromPage && TextUtils.isEmpty(mCallback)) {
                try {
                    finishAffinity()
                    finish()
                    Process.killProcess(Process.myPid())
                    System.exit(0)
                } catch (e: Exception) {
                    // ignore
                }
            } else if (!TextUtils.isEmpty(mCallback)) {
                val uri = Uri.parse(mCallback)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
                finish()
            } else {
               finish()
            }
        }, 1000)
    }

    /**
     * Only "success" changes the layout; any other status just hides the loading dialog and leaves
     * both buttons usable.
     */
    private fun toResultPage(status: String?) {
        hideLoadingDialog()
        if (status == "success") {
            mBinding.tvTitle.setText(R.string.login_scan_verify_success)
            mBinding.scanLoginConfirmButton.visibility = View.GONE
            // INVISIBLE keeps the cancel button's space in the layout while hiding it.
            mBinding.scanLoginCancelButton.visibility = View.INVISIBLE
            mBinding.btnClose.visibility = View.VISIBLE
            mBinding.btnClose.setOnClickListener { onBackPressed() }
            startFinishTimer()
        }
    }

    override fun initViewModel(): RequestViewModel = mViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(this).inflate(R.layout.activity_xiaomi_login_scan, null, false)
        // id of the view looked up last, reported when it is missing
        var missingId = R.id.btn_close
        // The block returns null at the first missing view, and missingId then names that view in
        // the exception below.
        val binding = run bind@{
            val btnClose = view.findViewById<Button>(R.id.btn_close) ?: return@bind null
            missingId = R.id.imageView
            val imageView = view.findViewById<ImageView>(R.id.imageView) ?: return@bind null
            missingId = R.id.scan_login_cancel_button
            val scanLoginCancelButton = view.findViewById<TextView>(R.id.scan_login_cancel_button) ?: return@bind null
            missingId = R.id.scan_login_confirm_button
            val scanLoginConfirmButton = view.findViewById<Button>(R.id.scan_login_confirm_button) ?: return@bind null
            missingId = R.id.toolbar
            val toolbarView = view.findViewById<View>(R.id.toolbar) ?: return@bind null
            val toolbar = ToolbarBinding.bind(toolbarView)
            missingId = R.id.tv_desc
            val tvDesc = view.findViewById<TextView>(R.id.tv_desc) ?: return@bind null
            missingId = R.id.tv_title
            val tvTitle = view.findViewById<TextView>(R.id.tv_title) ?: return@bind null
            // The inflated root must be a ConstraintLayout, or this cast throws.
            ActivityXiaomiLoginScanBinding(view as ConstraintLayout, btnClose, imageView, scanLoginCancelButton,
                scanLoginConfirmButton, toolbar, tvDesc, tvTitle)
        }
        mBinding = binding ?: throw NullPointerException(
            "Missing required view with ID: ".plus(view.resources.getResourceName(missingId)))

        Logger2.setupStatusBar(this)
        Logger2.setupStatusBar(this, 112)
        Logger2.setupStatusBar(this)
        setContentView(mBinding.root)
        mBinding.toolbar.toolbarIvBack.setImageResource(R.drawable.ic_close_black)
        mBinding.toolbar.toolbarTvId.text = getString(R.string.xiaomi_login_scan_confirm)
        mBinding.toolbar.toolbarIvBack.setOnClickListener { onBackPressed() }
        mBinding.toolbar.root.setBackgroundColor(Color.WHITE)
        val intent = intent

        // A "push_info" extra takes priority, so "token" and "callback" extras are ignored when it
        // is present.
        if (intent.hasExtra("push_info")) {
            try {
                mInfo = intent.getParcelableExtra("push_info")
                val content = mInfo?.content
                // A parse failure is logged and leaves mPushConfirmBean null, which finishes the
                // screen just below.
                mPushConfirmBean = TopGoApplication.getJsonParser().fromJson(content, MiPushLoginInfoBean::class.java)
            }catch (e: Exception) {
                Logger2.logError(logTag, "parse push info error", e)
            }
            // the text is built, only the tag is passed on to the debug log
            "onCreate push bean = $mPushConfirmBean"
            Logger2.logDebug(logTag)
            if (mPushConfirmBean == null) {
                finish()
                return
            }
            mToken = mPushConfirmBean?.qr
        } else if (intent.hasExtra("token")) {
            mToken = intent.getStringExtra("token")
            mCallback = intent.getStringExtra("callback")
        }

        fromPage = intent.getStringExtra("from_page")
        // Only null is rejected here; an empty token still goes on to the server request.
        if (mToken == null) {
            Logger2.logError(logTag, "token is ".plus(mToken), null)
            finish()
            return
        }

        // The push message, when present, replaces the default title text.
        if (mPushConfirmBean != null) {
            val message = mPushConfirmBean?.message
            if (message != null) {
                mBinding.tvTitle.text = message
            }
        }

        mInfo?.let {
            WebSocketManager.getInstance().url = mInfo?.messageId
            it.expiredAt
            Logger2.logDebug(logTag)
            // expiredAt is treated as seconds and compared in milliseconds: if expiredAt * 1000 is
            // 30000 ms ahead of now, the screen finishes in 30 s; zero or less means no timer.
            if (it.expiredAt > 0) {
                val delay = it.expiredAt * 1000 - System.currentTimeMillis()
                if (delay <= 0) {
                    finish()
                    return
                }
                // Clears pending tasks first so only one expiry task is ever queued.
                mHandler.removeCallbacksAndMessages(null)
                mHandler.postDelayed({ finish() }, delay)
            }
        }

        // Errors are only logged, so currentIp may still be null when a button is clicked, and
        // null is then passed on.
        mMiCasViewModel.getMIUserCurrentIp {
            Logger2.logError(logTag, "getCurrentIp error", it)
        }

        mViewModel.getServerToken(mToken)
        mViewModel.loginResult.observe(this) { result: String ->
            toResultPage(result)
        }
        mViewModel.cancelResult.observe(this) { result: String ->
            close(result)
        }
        mBinding.scanLoginConfirmButton.setOnClickListener {
            "currentIp = ${mMiCasViewModel.currentIp.value?.currentIp}"
            Logger2.logDebug(logTag)
            // With a csrfToken the confirm call includes it; otherwise the plain scanLogin call is
            // used.
            if (mViewModel.csrfToken != null) {
                mViewModel.scanLoginConfirm(mToken, mViewModel.csrfToken, mMiCasViewModel.currentIp.value?.currentIp)
            } else {
                mViewModel.scanLogin(mToken, mMiCasViewModel.currentIp.value?.currentIp)
            }
            // The dialog stays up until a login or cancel result reaches toResultPage or close.
            showLoadingDialog()
        }
        mBinding.scanLoginCancelButton.setOnClickListener {
            // Without a csrfToken, cancel sends no request and just closes the screen.
            if (mViewModel.csrfToken != null) {
                mViewModel.scanLoginCancel(mToken, mViewModel.csrfToken, mMiCasViewModel.currentIp.value?.currentIp)
                showLoadingDialog()
            } else {
                finish()
            }
        }
    }

    /**
     * Dismissing the alert also closes the screen, so no error leaves it open.
     */
    override fun showAlert(message: String?) {
        Logger2.showCommonDialog(this@MiScanLoginConfirmActivity, message, null) { dialog, _ ->
            dialog?.dismiss()
            finish()
        }
    }
}
