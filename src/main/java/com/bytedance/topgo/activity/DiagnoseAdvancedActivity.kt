/*
 * Runs an advanced network diagnosis against a URL the user types and lets them send the outcome
 * as feedback. onCreate wires the buttons and reads earlier diagnosis data from the launching
 * intent. performDiagnose normalizes the URL, fills the list with placeholder rows and posts a
 * NetworkDiagnoseTask, which reports back through the DiagnoseListener callbacks. onItemComplete
 * pushes each finished check into the adapter, and onDiagnoseEnd stores the JSON results and shows
 * the feedback and retry buttons. The isDiagnosing flag is set before a run and cleared in
 * onDiagnoseEnd, and it blocks a second run or a feedback submission while a run is in progress.
 */
package com.bytedance.topgo.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.bytedance.topgo.activity.adapter.NetworkDiagnoseAdvanceAdapter
import com.bytedance.topgo.base.BaseActivity
import com.bytedance.topgo.base.diagnose.DiagnoseCheckType
import com.bytedance.topgo.base.diagnose.DiagnoseItemResult
import com.bytedance.topgo.base.diagnose.UserSelfDiagnoseBean
import com.bytedance.topgo.network.BaseResponse
import com.bytedance.topgo.viewmodel.FeedbackViewModel
import com.mi.oa.R
import org.json.JSONArray
import unnamed.ActivityDiagnoseAdvancedBinding
import unnamed.MainHandler
import unnamed.AppHandlers
import unnamed.NetworkDiagnoseTask
import unnamed.RequestViewModel
import unnamed.Logger2
import unnamed.logD
import unnamed.logE
import unnamed.logI
import java.util.Locale

class DiagnoseAdvancedActivity : BaseActivity(), NetworkDiagnoseTask.DiagnoseListener {
    val TAG = "DiagnoseAdvancedActivity"
    companion object {
        const val KEY_DIAGNOSE_RESULT:String = "diagnose_result"
        const val KEY_DIAGNOSE_BEAN:String = "diagnose_bean"
        const val KEY_DIAGNOSE_TITLE:String = "diagnose_title"
    }
    private val mFeedbackViewmodel:FeedbackViewModel by viewModels()
    /**
     * JSON array text from the launching intent, parsed on every run and handed to the task
     * together with the typed URL.
     */
    private var diagnoseResult:String? = null
    private var diagnoseTitle:String? = null
    private var diagnoseBean:DiagnoseItemResult? = null
    /**
     * Only performDiagnose sets this to true, and only onDiagnoseEnd clears it.
     */
    private var isDiagnosing:Boolean = false
    private var diagnoseManager:NetworkDiagnoseTask? = null
    private var mAdapter:NetworkDiagnoseAdvanceAdapter? = null
    private lateinit var mBinding:ActivityDiagnoseAdvancedBinding
    /**
     * Results from the last finished run. performFeedback sends them as text.
     */
    private var resultArray: JSONArray? = null
    /**
     * Starts true and is overwritten with the task's verdict at the end of each run.
     */
    private var isDiagnoseSuccess = true

    /**
     * Builds one placeholder row for the DNS check and one for the access check, so the list shows
     * both rows before any result arrives.
     */
    private fun buildEmptyResult(): MutableList<DiagnoseItemResult> {
        val diagnoseResults = mutableListOf<DiagnoseItemResult>()
        val diagnoseResult = DiagnoseItemResult(DiagnoseCheckType.DNS_SELFCHECK)
        val diagnoseResultProxy = DiagnoseItemResult(DiagnoseCheckType.ACCESS_SELFCHECK)
        diagnoseResults += diagnoseResult
        diagnoseResults += diagnoseResultProxy

        return diagnoseResults
    }

    /**
     * A non-null feedback response closes this screen and returns to MainActivity with
     * FLAG_ACTIVITY_CLEAR_TOP. A null response only hides the loading dialog, so the user stays
     * here.
     */
    private fun perfomResult(response: BaseResponse<String>?) {
        this@DiagnoseAdvancedActivity.hideLoadingDialog()
        if(response != null) {
            finish()
            val intent = Intent(this@DiagnoseAdvancedActivity, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            startActivity(intent)
        }
    }

    private fun performDiagnose() {
        if(isDiagnosing){
            return
        }
        // 用户输入
        val url = mBinding.etUrl.text.toString().trim { it <= ' ' }
        logI(TAG, "输入的 URL 为 $url")
        logI(TAG, "diagnoseResult为 " + diagnoseResult)
        if (TextUtils.isEmpty(url)) {
            this@DiagnoseAdvancedActivity.showToast(getString(R.string.diagnose_selfcheck_content_empty))

        } else {
            mBinding.rvResult.visibility = View.VISIBLE
            mBinding.tvResultLabel.visibility = View.VISIBLE
            var newUrl = url
            // 非 http 或 ftp 开头的地址补上 http:// 前缀
            if (!newUrl.lowercase(Locale.getDefault()).startsWith("http"))
            {
                if(!newUrl.lowercase(Locale.getDefault()).startsWith("ftp"))
                {
                    newUrl = "http://$newUrl"
                }
            }
            // The flag is set before the task is posted, so a repeated tap is ignored until
            // onDiagnoseEnd runs.
            isDiagnosing = true
            val diagnoseItems = buildEmptyResult()
            // The adapter is created on the first run only. Later runs reset the same adapter to
            // fresh placeholder rows.
            if(mAdapter == null) {
                mAdapter = NetworkDiagnoseAdvanceAdapter()
                mAdapter?.submitList(diagnoseItems)
                mBinding.rvResult.adapter = mAdapter
            } else {
                mAdapter?.submitList(diagnoseItems)
            }
            val selfDiagnoseBean = UserSelfDiagnoseBean()
            selfDiagnoseBean.setUrl(newUrl)
            // The task is created once with the application context and reused by later runs and
            // retries.
            if(diagnoseManager == null) {
                diagnoseManager = NetworkDiagnoseTask(applicationContext, this)
            }
            val diagnoseResultArray = JSONArray(diagnoseResult)
            diagnoseManager?.prepareCheckItems(selfDiagnoseBean, diagnoseResultArray)
            // The task is posted as a Runnable. Its results come back through the listener methods
            // below.
            MainHandler.handler.post((diagnoseManager as Runnable))
        }
    }

    private fun performFeedback() {
        if (isDiagnosing) {
            return
        }
        // 反馈结果
        this@DiagnoseAdvancedActivity.showLoadingDialog()
        // The flag and title are sent together with the stored result array. The loading dialog is
        // closed in perfomResult once the view model publishes a response.
        mFeedbackViewmodel.feedback(isDiagnoseSuccess, diagnoseTitle, resultArray.toString(), 1, "diagnose", "")
    }

    private fun performRetry() {
        performDiagnose()
    }

    /**
     * Subscribes to feedback responses before returning the view model to the base class, so every
     * response reaches perfomResult.
     */
    override fun initViewModel(): RequestViewModel {
        mFeedbackViewmodel.result.observe(this, Observer {
            perfomResult(it)
        })
        return mFeedbackViewmodel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityDiagnoseAdvancedBinding.inflate(LayoutInflater.from(this), null, false)
        Logger2.setupStatusBar(this)
        Logger2.setupStatusBar(this, 112)
        Logger2.setupStatusBar(this)
        setContentView(mBinding.root)
        initWindow(false, true, false, true)
        setToolbar(getString(R.string.diagnose_advanced), false)
        mBinding.btnFeedback.setOnClickListener { performFeedback() }
        mBinding.btnRetry.setOnClickListener { performRetry() }
        mBinding.tvDiagnose.setOnClickListener { performDiagnose() }

        // The extras supply the prior result JSON and the title that performDiagnose and
        // performFeedback use later.
        val intent = intent
        if (intent != null) {
            diagnoseResult = intent.getStringExtra(KEY_DIAGNOSE_RESULT)
            diagnoseTitle = intent.getStringExtra(KEY_DIAGNOSE_TITLE)
            diagnoseBean = intent.getSerializableExtra(KEY_DIAGNOSE_BEAN) as DiagnoseItemResult?
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the task's items, marks it cancelled and drops its listener, so the task no
        // longer holds this destroyed activity.
        diagnoseManager?.items?.clear()
        diagnoseManager?.cancelled = true
        diagnoseManager?.listener = null
        diagnoseManager?.vpnManager = null
        diagnoseManager = null
    }

    override fun onDiagnoseStart() {}

    /**
     * Results are stored and logged on the calling thread. Only the view changes are moved to the
     * UI thread.
     */
    override fun onDiagnoseEnd(itemResult: DiagnoseItemResult?, resultArray: JSONArray?, leaseDlId: Long, isDiagnoseSuccess: Boolean) {
        isDiagnosing = false
        this.resultArray = resultArray
        logI(TAG,"resultArray: " + resultArray)
        if(resultArray != null) {
            for(index in 0 until resultArray.length()) {
                // getJSONObject throws when an entry is not an object. Catching it here lets
                // logging go on to the next entry.
                try {
                    logD(TAG, "[+] onDiagnoseEnd $index=" + resultArray.getJSONObject(index).toString())
                } catch (e: java.lang.Exception) {
                    logE(TAG, "onDiagnoseEnd print detail failed :", e)
                }
            }
        }
        this.runOnUiThread(Runnable {
            kotlin.run {
                logI(TAG, "[+] onDiagnoseEnd " + itemResult + " success=" + isDiagnoseSuccess)
                // The flag is stored here so the next performFeedback call reports this run's
                // verdict.
                this.isDiagnoseSuccess = isDiagnoseSuccess
                mBinding.btnFeedback.visibility = View.VISIBLE
                mBinding.btnRetry.visibility = View.VISIBLE
            }
        })
    }

    override fun onItemStart(type: DiagnoseCheckType?) {}

    override fun onItemComplete(type: DiagnoseCheckType?, itemResult: DiagnoseItemResult?) {
        // The item is marked as checked and passed to the adapter on the UI thread. The whole list
        // is then redrawn.
        this.runOnUiThread {
            // 更新 UI 数据
            itemResult?.isChecked = true
            kotlin.run {
                logI(TAG,"onItemComplete: $itemResult")
                mAdapter?.setItem(itemResult)
                mAdapter?.notifyDataSetChanged()
            }
        }
    }
}
