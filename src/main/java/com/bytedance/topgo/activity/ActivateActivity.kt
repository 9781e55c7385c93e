/*
 * Lets the user activate the app against a corporate server: a code that is typed, scanned or
 * pre-filled from a bundled raw JSON resource is sent to ActivateViewModel, and the results come
 * back through LiveData observers that open a confirmation dialog. Confirming that dialog stores
 * the server's host, name, code, backup domain, SPA settings and optional self-signed certificate
 * in CacheManager's global store. It then asks LoginV2ViewModel for the login setting, which
 * decides between LoginV2Activity and LoginActivity. A privacy notice gates verification: until
 * "privacy_status" is stored as true, the notice is shown again or fetched again, and declining it
 * finishes the activity.
 */
package com.bytedance.topgo.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.base.BaseActivity
import com.bytedance.topgo.bean.ActivateInfoBean
import com.bytedance.topgo.bean.LoginSettingBean
import com.bytedance.topgo.loginv2.activity.LoginV2Activity
import com.bytedance.topgo.loginv2.viewmodel.LoginV2ViewModel
import com.bytedance.topgo.richtext.span.MySpan
import com.bytedance.topgo.viewmodel.ActivateViewModel
import com.mi.oa.R
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import org.json.JSONObject
import unnamed.ActivityActivateBinding
import unnamed.CacheManager
import unnamed.CancelClickListener
import unnamed.ConfirmCallback
import unnamed.ConfirmClickListener
import unnamed.Callback
import unnamed.DisplayUtils
import unnamed.LinkTextBuilder
import unnamed.Logger2
import unnamed.RequestViewModel
import unnamed.SoftKeyboardHeightHelper

class ActivateActivity : BaseActivity() {
    /**
     * Built by hand in onCreate from the inflated layout, so it must not be touched before
     * setContentView runs there.
     */
    private lateinit var mBinding: ActivityActivateBinding
    private val mViewModel: ActivateViewModel by viewModels()
    private val mLoginV2ViewModel: LoginV2ViewModel by viewModels()
    /**
     * Only set by the https-URL branch of verifyHost; the activateHostSuccess observer reads it as
     * both the name and the domain of the bean it builds.
     */
    private var mActivateHost: String? = null
    private val TAG = "ActivateActivity"

    /**
     * Reads the flag that showPrivacyConfirmDialog's accept callback writes; it is false until the
     * notice has been accepted once.
     */
    private fun getPrivacyStatus(): Boolean {
        return CacheManager.getInstance().getGlobalBoolean("privacy_status", false)
    }

    /**
     * Registers every observer before returning the activity's RequestViewModel, so results that
     * arrive from requests made later in onCreate or verifyHost reach a listener.
     */
    override fun initViewModel(): RequestViewModel {

        // A successful match delivers a full ActivateInfoBean, so the confirm dialog can store its
        // backup domain, SPA and certificate fields.
        mViewModel.pingResult.observe(this) {
            showActivateCorpSuccessDialog(it)
        }

        // Hides the loading dialog that onCreate shows while fetching the notice, and shows the
        // notice only when the text is non-empty.
        mViewModel.userPrivacy.observe(this) {
            hideLoadingDialog()
            if (!TextUtils.isEmpty(it)) {
                showPrivacyConfirmDialog(this, it, getString(R.string.privacy_notice))
            }
        }

        // The bean is built locally with no certificate and enableSelfSigned false, so confirming
        // it never writes "self_signed_cert".
        mViewModel.activateHostSuccess.observe(this) {
            hideLoadingDialog()
            if (it) {
                val activateInfoBean = ActivateInfoBean()
                activateInfoBean.name = mActivateHost
                activateInfoBean.domain = mActivateHost
                activateInfoBean.enableSelfSigned = false
                activateInfoBean.cert = null
                showActivateCorpSuccessDialog(activateInfoBean)
            }
        }

        // Success path of goLogin; its failure path is the lambda passed there.
        mLoginV2ViewModel.mLoginSettingData.observe(this) {
            performLoginSetting(it)
        }
        return mViewModel
    }

    /**
     * Verification does not run until the privacy notice has been accepted. Before that, a click
     * either shows the notice text already fetched or requests it again; in the second case the
     * userPrivacy observer shows the dialog once the text arrives.
     */
    private fun verifyHost(view: View) {
        if (!getPrivacyStatus()) {
            if (!TextUtils.isEmpty(mViewModel.userPrivacy.value)) {
                showPrivacyConfirmDialog(
                    this,
                    mViewModel.userPrivacy.value as String,
                    getString(R.string.privacy_notice)
                )
            } else {
                mViewModel.getUserPrivacy_2()
            }
            return
        }

        var input = mBinding.etActivate.text.toString()
        if (TextUtils.isEmpty(input)) {
            Logger2.showToast(R.string.activate_empty)
        } else {
            if (input.startsWith("http://")) {
                input = input.replaceFirst("http://".toRegex(), "https://")
            }

            if ("examplecorp" == "nova" && input.startsWith("https://")) {
                // Activate by URL: the host without query, and its "api" path for the corp info
                try {
                    mActivateHost =
                        Uri.parse(Uri.decode(input)).buildUpon().clearQuery().build().toString()
                    val activateUrl =
                        Uri.parse(Uri.decode(input)).buildUpon().clearQuery().appendPath("api")
                            .build().toString()
                    Logger2.logInfo(TAG, "activate corp host = $mActivateHost")
                    mViewModel.getCorpInfo(activateUrl)
                } catch (e: Exception) {
                    Logger2.logError(TAG, "activate corp by https failed", e)
                }
            } else {
                // Any input not handled as a URL, such as a plain corp code, is passed on as
                // typed.
                mViewModel.match(input, true, true)
            }
        }
    }

    /**
     * On success the setting comes back through the mLoginSettingData observer, which leads to
     * performLoginSetting.
     */
    private fun goLogin() {
        //如果接口失败就不走新版v2 login-进入旧版本登录
        mLoginV2ViewModel.getLoginSetting { jumpOldLoginPage() }
    }

    private fun goScan() {
        // The guard keeps two quick taps on the confirm button from launching the scanner twice.
        if (isFastDoubleClick()) return
        startActivityForResult(
            Intent(this@ActivateActivity, ScannerNativeActivity::class.java),
            REQUEST_CODE_SCAN
        )
    }

    /**
     * Only a successful scan with this request code is handled; other results and cancellations
     * leave the input unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SCAN) {
            data?.let {
                if (it.hasExtra(ARG_ACTIVATE_URL)) {
                    val activateCode =
                        Uri.parse(it.getStringExtra(ARG_ACTIVATE_URL)).getQueryParameter("code")
                    mBinding.etActivate.setText(activateCode)
                }
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = LayoutInflater.from(this).inflate(R.layout.activity_activate, null, false)
        // Bind the layout's views; a missing one is reported by its resource name
        val btnVerify = layout.findViewById<Button>(R.id.btn_verify)
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.btn_verify))
        val etActivate = layout.findViewById<EditText>(R.id.et_activate)
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.et_activate))
        val tvDesc = layout.findViewById<TextView>(R.id.tv_desc)
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.tv_desc))
        // Any missing view has already thrown above, so the binding holds non-null views.
        mBinding = ActivityActivateBinding(layout as ConstraintLayout, btnVerify, etActivate, tvDesc)
        setContentView(mBinding.root)

        initWindow(false, true, false, true)

        mBinding.btnVerify.setOnClickListener { view -> verifyHost(view) }

        // Runs after the binding exists because it writes into etActivate.
        performRawCorpCode()

        val scanText = getString(R.string.activate_scan)
        val drawable = ContextCompat.getDrawable(this, R.drawable.ic_activate_scan)!!
        // A drawable without bounds draws at zero size inside a span, so the icon is sized to its
        // own intrinsic dimensions.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val descText = getString(
            R.string.activate_desc,
            getString(R.string.app_name),
            getString(R.string.app_name)
        )
        // The description gets an inline scan icon plus a blue clickable link on the scan text,
        // and the link opens the scan confirmation dialog.
        LinkTextBuilder(descText).let { linkB ->
            linkB.spans.add(MySpan(linkB.host, MySpan.SpanType.Image, "#").also {
                it.image = drawable
            })
            linkB.addLink(
                resources.getColor(R.color.blue_base),
                false,
                View.OnClickListener {
                    showScanDialog(it)
                },
                scanText
            )
            linkB.into(mBinding.tvDesc)
        }

        mBinding.etActivate.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener is removed on its first call, so the keyboard helper is created
                // only once. By then tvDesc has been measured, so its height is not zero.
                mBinding.etActivate.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Keyboard offset: description height plus 28dp
                val bottomHeight = mBinding.tvDesc.height + DisplayUtils.dp2px(
                    applicationContext,
                    28f
                )
                // For example, a 120px description at 3x density adds 84px for 28dp, which gives
                // an offset of 204px.
                SoftKeyboardHeightHelper(
                    this@ActivateActivity,
                    bottomHeight
                )
            }
        })

        // The notice is fetched up front so it can be shown at once; the loading dialog shown here
        // is hidden by the userPrivacy observer.
        if (!getPrivacyStatus()) {
            mViewModel.getUserPrivacy_2()
            showLoadingDialog()
        }
    }

    /**
     * Confirming starts the scanner before dismissing the dialog; cancelling only dismisses it.
     */
    private fun showScanDialog(view: View) {
        Logger2.showCommonDialog(
            this, getString(R.string.activate_scan_dialog_desc),
            4, null,
            TopGoApplication.instance.getString(R.string.activate_scan_dialog_confirm),
            TopGoApplication.instance.getString(R.string.dialog_cancel), false, false, { dialog, _ ->
                goScan()
                dialog.dismiss()
            }, { dialog, _ ->
                dialog.dismiss()
            }
        )
    }

    /**
     * Finishes this activity so that going back from login does not return to activation.
     */
    private fun jumpOldLoginPage() {
        startActivity(Intent(this@ActivateActivity, LoginActivity::class.java))
        finish()
    }

    /**
     * The server's login version is cached before the target screen is chosen. A null bean, or one
     * that is not V1, falls back to the old login page.
     */
    private fun performLoginSetting(bean: LoginSettingBean?) {
        if (bean != null) {
            CacheManager.getInstance()
                .putGlobalString("login_version", bean.loginVersion)
            if (bean.isV1Login()) {
                //new login
                startActivity(Intent(this@ActivateActivity, LoginV2Activity::class.java))
                finish()
            } else {
                //old login
                jumpOldLoginPage()
            }
        } else {
            //old login
            jumpOldLoginPage()
        }
    }

    /**
     * Pre-fills the code from a bundled raw JSON file with a "corp_code" key. Lines are joined
     * without separators before parsing. A missing file, bad JSON or a missing key is caught and
     * only printed, and an empty value leaves the field untouched.
     */
    private fun performRawCorpCode() {
        try {
            val inputStream: InputStream =
                TopGoApplication.instance.resources.openRawResource(R.raw.corpcode)
            val inputStreamReader = InputStreamReader(inputStream)
            // use() closes the reader and the stream it wraps, even when reading throws.
            val bufferedReader = BufferedReader(inputStreamReader)
            val builder = StringBuilder()
            var line: String?
            bufferedReader.use { _ ->
                while (bufferedReader.readLine().also {
                        line = it
                    } != null) {
                    builder.append(line)
                }
            }
            val json = JSONObject(builder.toString())
            val corpdomain = json.getString("corp_code")
            if (TextUtils.isEmpty(corpdomain)) return
            mBinding.etActivate.setText(corpdomain)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The confirm dialog writes all activation state only when its positive button is pressed, and
     * then continues to login. Cancel and dismiss have empty callbacks here.
     */
    private fun showActivateCorpSuccessDialog(info: ActivateInfoBean) {
        val message = getString(R.string.alert_register_msg, info.name)
        val positive = getString(R.string.alert_register_confirm)
        val confirmCallback: ConfirmCallback = object : ConfirmCallback {
            override fun onConfirm(v: View) {
                Logger2.showToast(R.string.activate_success)
                CacheManager.getInstance()
                    .putGlobalString("activate_host", info.domain)
                CacheManager.getInstance()
                    .putGlobalString("activate_name", info.name)
                // The code stored is whatever the field holds at confirm time, not necessarily the
                // input that was verified.
                CacheManager.getInstance()
                    .putGlobalString("activate_code", mBinding.etActivate.text.toString())
                info.let {
                    CacheManager.getInstance()
                        .putGlobalString(
                            "activate_backup_domain",
                            info.backupDomain
                        )
                    CacheManager.getInstance()
                        .putGlobalBoolean(
                            "activate_enable_backup_domain",
                            info.enableBackupDomain
                        )
                    //spa port
                    if (!TextUtils.isEmpty(info.spaPort)) {
                        try {
                            // A port such as "8443" is stored as 8443. A value that is not numeric
                            // throws, is logged, and leaves "activate_spa_port" unwritten.
                            val spaPort = info.spaPort.toInt()
                            CacheManager.getInstance()
                                .putGlobalInt("activate_spa_port", spaPort)
                        } catch (e: Exception) {
                            Logger2.logError(TAG, "format spa port error", e)
                        }
                    }
                    CacheManager.getInstance()
                        .putGlobalBoolean(
                            "activate_spa_enable",
                            info.spaEnable
                        )
                    if (info.enableSelfSigned) {
                        if (!TextUtils.isEmpty(info.cert)) {
                            try {
                                // Text before the PEM header is dropped, so "x\n-----BEGIN
                                // CERTIFICATE-----..." keeps only the part from the header on.
                                // Without a header, indexOf gives -1 and substring throws; that is
                                // logged and nothing is stored.
                                val cert = info.cert.substring(
                                    info.cert.indexOf(
                                        "-----BEGIN CERTIFICATE-----"
                                    )
                                )
                                CacheManager.getInstance()
                                    .putGlobalString(
                                        "self_signed_cert",
                                        cert
                                    )
                            } catch (e: Exception) {
                                Logger2.logError(TAG, e.message, e)
                            }
                        }
                    }
                }
                goLogin()
            }

            override fun onCancel(v: View) {}
            override fun onDismiss(dialog: DialogInterface) {}

        }
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout: View = inflater.inflate(R.layout.dialog_confirm, null)
        val tvDesp = layout.findViewById<TextView>(R.id.tv_desp)
        val tvTitle = layout.findViewById<TextView>(R.id.tv_title)
        tvDesp.text = message
        // The positive string fills the title view, and the title is hidden when that string is
        // empty.
        if (TextUtils.isEmpty(positive)) {
            tvTitle.visibility = View.GONE
        } else {
            tvTitle.text = positive
        }
        val builder = AlertDialog.Builder(this, R.style.AlertDialog)
        builder.setView(layout)
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        // The width is applied after show(), because window size attributes set before the dialog
        // creates its content can be reset; the dialog is 270dp wide and wraps its content height.
        dialog.window!!.setLayout(
            DisplayUtils.dp2px(this, 270f),
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // Both buttons are found with safe calls, so a layout without one of them simply gets no
        // listener for it.
        layout.findViewById<Button>(R.id.btn_positive)?.setOnClickListener(
            ConfirmClickListener(
                confirmCallback,
                dialog
            )
        )
        layout.findViewById<Button>(R.id.btn_negative)?.setOnClickListener(CancelClickListener(confirmCallback, dialog))
    }

    private fun showLoading(show: Boolean) {
        if (show) {
            showLoadingDialog()
        } else {
            hideLoadingDialog()
        }
    }

    /**
     * Accepting stores "privacy_status" as true, which unlocks verifyHost. Declining finishes the
     * activity, so activation cannot continue without consent.
     */
    fun showPrivacyConfirmDialog(context: Context?, content: String?, title: String?) {
        val positive = TopGoApplication.instance.getString(R.string.privacy_positive)
        val okCallback: Callback<*> = object : Callback<AlertDialog> {
            override fun onCallback(dialog: AlertDialog) {
                CacheManager.getInstance()
                    .putGlobalBoolean("privacy_status", true)
                dialog.dismiss()
            }
        }
        val cancelCallback: Callback<*> = object : Callback<AlertDialog> {
            override fun onCallback(dialog: AlertDialog) {
                // Finishing comes before the dismiss; the dialog is still dismissed afterwards.
                finish()
                dialog.dismiss()
            }
        }
        // The notice must be answered: it cannot be dismissed without a choice.
        Logger2.showCommonDialog(
            context,
            content,
            View.TEXT_ALIGNMENT_CENTER,
            title,
            positive,
            getString(R.string.permission_label_cancel),
            false,
            { dialog, _ -> (okCallback as Callback<AlertDialog>).onCallback(dialog as AlertDialog) },
            { dialog, _ -> (cancelCallback as Callback<AlertDialog>).onCallback(dialog as AlertDialog) }
        )
    }

    companion object {
        /**
         * Extra key that the scan result must carry for onActivityResult to read a code from it.
         */
        const val ARG_ACTIVATE_URL = "activate_url"

        /**
         * Must match the code checked in onActivityResult.
         */
        private const val REQUEST_CODE_SCAN = 1

        /**
         * Held in the companion object, so every instance of this activity shares one click
         * timestamp.
         */
        private var lastClickTime: Long = 0
    }

    /**
     * Returns true when the previous call came within 1000ms, for example calls at 5000 and 5800
     * give 800 and are blocked. The timestamp is updated even on a blocked call, so repeated taps
     * less than a second apart keep being blocked.
     */
    private fun isFastDoubleClick(): Boolean {
        val time = System.currentTimeMillis()
        var flag = false
        if (time - lastClickTime <= 1000) {
            flag = true
        }
        lastClickTime = time
        return flag
    }

}
