/*
 * Runs a network diagnosis screen whose checks run on a background thread and whose results fill a
 * list, a summary panel and a feedback action. Binding the VPN service leads to a callback that
 * hands VPN state to a NetworkDiagnoseTask and starts it on a new Thread. The task reports back
 * through the DiagnoseListener methods, and the view work is posted to the UI thread with
 * runOnUiThread. Several fields carry state between callbacks and button handlers:
 * diagnoseItemResult, diagnoseItemTemp, suggestionBuilder and resultArray. diagnoseEnd switches
 * the layout from progress to result and arms pull-to-refresh, which reruns startDiagnose. onStop
 * and onStart pause and resume the running task through its paused flag and lock.
 */
package com.bytedance.topgo.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.RemoteException
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.topgo.activity.adapter.NetworkDiagnoseAdapter
import com.bytedance.topgo.base.BaseActivity
import com.bytedance.topgo.base.diagnose.DiagnoseCheckType
import com.bytedance.topgo.base.diagnose.DiagnoseItemResult
import com.bytedance.topgo.base.diagnose.DiagnoseResultType
import com.bytedance.topgo.base.vpn.VpnCommunicate
import com.bytedance.topgo.base.vpn.VpnManager
import com.bytedance.topgo.bean.DiagnoseConfigBean
import com.bytedance.topgo.bean.VpnInfoBean
import com.bytedance.topgo.network.BaseResponse
import com.bytedance.topgo.viewmodel.FeedbackViewModel
import com.mi.oa.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.json.JSONArray
import unnamed.ActivityDiagnoseProcessBinding
import unnamed.CacheManager
import unnamed.CollectionUtils
import unnamed.Logger2
import unnamed.NetworkDiagnoseTask
import com.scwang.smart.refresh.layout.listener.OnMultiListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import unnamed.RequestViewModel

/**
 * Acts both as the task's listener, receiving progress from the worker, and as the click handler
 * for the stop, feedback and exit buttons.
 */
class DiagnoseProcessActivity : BaseActivity(), NetworkDiagnoseTask.DiagnoseListener,
    View.OnClickListener {
    companion object {
        /**
         * Tag used for every Logger2 call in this activity.
         */
        private val logTag = DiagnoseProcessActivity::class.java.simpleName
    }

    private lateinit var mBinding: ActivityDiagnoseProcessBinding

    /**
     * Set in onCreate and passed to each NetworkDiagnoseAdapter that is built.
     */
    private var mContext: Context? = null
    /**
     * startDiagnose does nothing unless this is set and its vpnManager is non-null. onDestroy
     * unbinds the service and nulls this field.
     */
    private var mVpnCommunicate: VpnCommunicate? = null
    private var adapter: NetworkDiagnoseAdapter? = null
    /**
     * A new task is created for each run. clearDiagnose detaches the old one and sets this to
     * null, so onStart, onStop and onClick must null-check it.
     */
    private var diagnoseManager: NetworkDiagnoseTask? = null
    /**
     * Pull-to-refresh restarts only when this is non-null and no longer alive, so a restart is
     * possible only after a run has finished. If the VPN callback finds no task, this is set to
     * null and refresh never restarts.
     */
    private var diagnoseThread: Thread? = null
    private val mFeedbackViewmodel: FeedbackViewModel by viewModels()
    /**
     * Holds the suggestion of the first failing item only. It is emptied at the start of each
     * startDiagnose run.
     */
    private val suggestionBuilder = StringBuilder()
    /**
     * Copied from the success flag of onDiagnoseEnd and sent along with feedback uploads.
     */
    private var isDiagnoseSuccess = true
    /**
     * The first failed item of the run. When no item failed, diagnoseEnd falls back to
     * diagnoseItemTemp and then onDiagnoseEnd's itemResult. While it is null, the feedback title
     * is the success string.
     */
    private var diagnoseItemResult: DiagnoseItemResult? = null
    /**
     * Always the most recently completed item, whatever its result.
     */
    private var diagnoseItemTemp: DiagnoseItemResult? = null
    /**
     * Becomes true after an upload returns code 0. From then on the feedback button only shows a
     * toast. A refresh does not reset it.
     */
    private var alreadyFeedbackSuccess = false
    /**
     * Comes from onDiagnoseEnd, or from the task's partial results when the user presses stop.
     */
    private var resultArray: JSONArray? = null

    override fun initViewModel(): RequestViewModel {
        // Each feedback response (null when the upload failed) goes to perfomResult, which hides
        // the loading dialog shown by the feedback button.
        mFeedbackViewmodel.result.observe(this, Observer { baseResponse: BaseResponse<String>? ->
            perfomResult(
                baseResponse
            )
        })
        return mFeedbackViewmodel
    }

    /**
     * The first run is not started here. It starts from the VPN connect callback once the service
     * is bound.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityDiagnoseProcessBinding.inflate(LayoutInflater.from(this))
        mContext = context
        setContentView(mBinding.root)
        initWindow(false, true, false, false)
        val toolbarLl: View = findViewById(R.id.toolbarWarpperLl)
        val toolbarIvBack = findViewById<ImageView>(R.id.toolbar_rl_back)
        toolbarIvBack.setColorFilter(Color.WHITE)
        val toolbarTvId = findViewById<TextView>(R.id.toolbar_tv_id)
        toolbarTvId.setTextColor(Color.parseColor("#FFFFFFFF"))
        toolbarLl.setBackgroundColor(Color.parseColor("#FF008CFE"))
        vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        mBinding.btnStop.setOnClickListener(this)
        mBinding.btnDiagnoseFeedback.setOnClickListener(this)
        mBinding.btnDiagnoseExit.setOnClickListener(this)
        // This first task exists before the VPN is connected. The callback later fills in its
        // vpnInfo and vpnManager and starts it.
        diagnoseManager = NetworkDiagnoseTask(applicationContext, this)
        diagnoseManager!!.prepareCheckItems(null, null)
        setToolbar(getString(R.string.diagnose_label), false)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        mBinding.recycleView.layoutManager = linearLayoutManager
        // The spinner, stop button and tips are shown at once because the first run starts
        // automatically.
        startLoadingAnimation(mBinding.diagnoseCircle)
        mBinding.btnStop.visibility = View.VISIBLE
        mBinding.tvDiagnoseTips.visibility = View.VISIBLE
        mBinding.llDiagnoseResult.visibility = View.GONE
        // Seeds the list with placeholder rows from buildEmptyResult, so every check is listed
        // before any result arrives.
        adapter = NetworkDiagnoseAdapter(mContext, buildEmptyResult())
        mBinding.recycleView.setAdapter(adapter)
        mVpnCommunicate = VpnCommunicate(this, object: VpnCommunicate.OnConnectedCallback {
            override fun callback(mgr: VpnManager) {
                var vpnInfo: VpnInfoBean? = null
                try {
                    // If this throws RemoteException, the error is logged and the task still
                    // starts, with vpnInfo left null.
                    vpnInfo = mgr.vpnStatus
                } catch (e: RemoteException) {
                    Logger2.logError(
                        logTag,
                        "failed to get vpnStaus",
                        e
                    )
                }
                // If the task was already cleared, for example by onDestroy, no thread is started.
                if (diagnoseManager != null) {
                    diagnoseManager!!.vpnInfo = vpnInfo
                    diagnoseManager!!.vpnManager = mVpnCommunicate?.vpnManager
                    diagnoseThread = Thread(diagnoseManager)
                    diagnoseThread!!.start()
                } else {
                    diagnoseThread = null
                }
            }
        })
        // Binding is what leads to the callback above. Until it fires, diagnoseThread stays null
        // and pull-to-refresh only closes the header.
        mVpnCommunicate!!.bindVpnService()
        // On a pull after a finished run, the header closes after 300 ms and the screen resets to
        // its progress state before startDiagnose runs. While a run is going, or before the first
        // run, the header just closes after 100 ms.
        mBinding.swipeLayout.setOnRefreshListener(OnRefreshListener { refreshlayout: RefreshLayout ->
            if (diagnoseThread != null && !diagnoseThread!!.isAlive) {
                (refreshlayout as SmartRefreshLayout).finishRefresh(300)
                mBinding.refreshText.setText(R.string.security_check_dashboard_loading)
                mBinding.btnStop.visibility = View.VISIBLE
                mBinding.tvDiagnoseTips.visibility = View.VISIBLE
                mBinding.llDiagnoseResult.visibility = View.GONE
                mBinding.diagnoseResultIcon.setImageResource(R.drawable.ic_diagnose_wifi_normal)
                if (diagnoseManager != null) {
                    // Clears cancelled on the old task, but startDiagnose replaces that task
                    // straight after.
                    diagnoseManager!!.cancelled = false
                }
                if (adapter != null) {
                    adapter!!.setInterrupted(false)
                }
                mBinding.btnDiagnoseFeedback.visibility = View.GONE
                mBinding.btnDiagnoseExit.visibility = View.GONE
                // Removes the vibrating swipe listener during the run. diagnoseEnd installs it
                // again.
                mBinding.swipeLayout.setOnMultiListener(null)
                flag = false
                // Cleared so that onItemComplete records the first failure of the new run.
                diagnoseItemResult = null
                startDiagnose()
            } else {
                (refreshlayout as SmartRefreshLayout).finishRefresh(100)
            }
        })
    }

    /**
     * Builds the placeholder rows in a fixed order: network, proxy, VPN and public network. A
     * private network row is added only when the cached config exists, its privateNetworkList is
     * not empty and privateNetworkEnable is true. For example, a list of two entries with the flag
     * false gives four rows.
     */
    private fun buildEmptyResult(): List<DiagnoseItemResult> {
        val result: MutableList<DiagnoseItemResult> = ArrayList()
        result.add(DiagnoseItemResult(DiagnoseCheckType.NET_CHECK))
        result.add(DiagnoseItemResult(DiagnoseCheckType.PROXY_CHECK))
        result.add(DiagnoseItemResult(DiagnoseCheckType.VPN_CHECK))
        result.add(DiagnoseItemResult(DiagnoseCheckType.PUBLIC_NETWORK_CHECK))

        // as? gives null when the key is missing or holds another type, which leaves only the four
        // fixed rows.
        val configBean = CacheManager.getInstance().attributes["diagnose_config"] as? DiagnoseConfigBean
        if (configBean != null) {
            if (CollectionUtils.isNotEmpty(configBean.privateNetworkList)) {
                if (configBean.privateNetworkEnable) {
                    result.add(DiagnoseItemResult(DiagnoseCheckType.PRIVATE_NETWORK_CHECK))
                }
            }
        }
        return result
    }

    /**
     * Obtained in onCreate and cancelled in onDestroy.
     */
    private var vibrator: Vibrator? = null
    /**
     * True once the haptic pulse has fired for the current pull.
     */
    private var flag = false
    /**
     * Of all these overrides, only onHeaderMoving does anything. diagnoseEnd installs this
     * listener and the refresh handler removes it.
     */
    private val swipeListener: OnMultiListener = object : OnMultiListener {
        override fun onHeaderReleased(
            header: RefreshHeader,
            headerHeight: Int,
            extendHeight: Int
        ) {
        }

        override fun onHeaderStartAnimator(
            header: RefreshHeader,
            headerHeight: Int,
            extendHeight: Int
        ) {
        }

        override fun onHeaderFinish(header: RefreshHeader, success: Boolean) {}
        override fun onFooterReleased(
            footer: RefreshFooter,
            footerHeight: Int,
            extendHeight: Int
        ) {
        }

        override fun onFooterStartAnimator(
            footer: RefreshFooter,
            footerHeight: Int,
            extendHeight: Int
        ) {
        }

        override fun onFooterFinish(footer: RefreshFooter, success: Boolean) {}
        override fun onHeaderMoving(
            header: RefreshHeader,
            isDragging: Boolean,
            percent: Float,
            offset: Int,
            headerHeight: Int,
            maxDragHeight: Int
        ) {
            // This fires when the header reaches or passes full drag. The pattern means no delay
            // and a single 50 ms vibration, and -1 means it does
            // not repeat. flag keeps it to once per pull until the header returns to 0.
            if (percent >= 1f) {
                if (!flag) {
                    vibrator?.vibrate(longArrayOf(0, 50), -1)
                    flag = true
                    mBinding.refreshText.setText(R.string.network_diagnose_dashboard_refresh)
                }
            }
            // Also puts back the pull prompt text that was replaced at full drag.
            if (percent.toDouble() == 0.0) {
                flag = false
                mBinding.refreshText.setText(R.string.security_check_refresh_text)
            }
        }

        override fun onFooterMoving(
            footer: RefreshFooter,
            isDragging: Boolean,
            percent: Float,
            offset: Int,
            footerHeight: Int,
            maxDragHeight: Int
        ) {
        }

        override fun onLoadMore(refreshLayout: RefreshLayout) {}
        override fun onRefresh(refreshLayout: RefreshLayout) {}
        override fun onStateChanged(
            refreshLayout: RefreshLayout,
            oldState: RefreshState,
            newState: RefreshState
        ) {
        }
    }

    /**
     * Runs only while the VPN manager is connected. It resets the list to placeholders, restarts
     * the spinner, empties the suggestions and reads fresh VPN status. It then discards the old
     * task and starts a fresh task on a new thread.
     */
    private fun startDiagnose() {
        if (mVpnCommunicate == null || mVpnCommunicate!!.getVpnManager() == null) {
            return
        }
        if (adapter == null) {
            adapter = NetworkDiagnoseAdapter(mContext, buildEmptyResult())
            mBinding.recycleView.setAdapter(adapter)
        } else {
            // Replaces the rows with new placeholders, so the previous run's results disappear
            // before the new run reports.
            adapter!!.setItem(buildEmptyResult())
            if (adapter != null) adapter!!.notifyDataSetChanged()
        }
        startLoadingAnimation(mBinding.diagnoseCircle)
        suggestionBuilder.delete(0, suggestionBuilder.length)
        var vpnInfo: VpnInfoBean? = null
        try {
            // A RemoteException is logged and the run goes on with vpnInfo null.
            vpnInfo = mVpnCommunicate!!.getVpnManager().vpnStatus
        } catch (e: RemoteException) {
            Logger2.logError(logTag, "failed to get vpnStaus", e)
        }
        // This must come before the new task is assigned, because it sets diagnoseManager to null.
        // Cancelling the old task and dropping its listener stops it from reporting into this
        // activity.
        clearDiagnose()
        diagnoseManager = NetworkDiagnoseTask(applicationContext, this)
        diagnoseManager!!.prepareCheckItems(null, null)
        if (diagnoseManager != null) {
            diagnoseManager!!.vpnInfo = vpnInfo
            diagnoseManager!!.vpnManager = mVpnCommunicate?.vpnManager
            diagnoseThread = Thread(diagnoseManager)
            diagnoseThread!!.start()
        }
    }

    /**
     * Empties the task's items, sets cancelled so it can stop, and removes its listener and VPN
     * manager. After this the field is null, so onStart, onStop and onClick skip the task.
     */
    private fun clearDiagnose() {
        if (diagnoseManager != null) {
            diagnoseManager!!.items.clear()
            diagnoseManager!!.cancelled = true
            diagnoseManager!!.listener = null
            diagnoseManager!!.vpnManager = null
        }
        diagnoseManager = null
    }

    override fun onDestroy() {
        // Unbinding is wrapped so that a failure there does not skip the task cleanup below.
        try {
            if (mVpnCommunicate != null) {
                mVpnCommunicate!!.unbindVpnService()
            }
            mVpnCommunicate = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        clearDiagnose()
        // Interrupting ends any sleep or wait the worker is blocked in, such as onItemStart's 800
        // ms sleep, by throwing InterruptedException there.
        if (diagnoseThread != null && diagnoseThread!!.isAlive) {
            if (diagnoseThread != null) {
                diagnoseThread!!.interrupt()
            }
            diagnoseThread = null
        }
        if (vibrator != null) {
            vibrator!!.cancel()
        }
        super.onDestroy()
    }

    /**
     * This reverses onStop. paused must be cleared before notifyAll, or woken checks would see
     * themselves still paused.
     */
    override fun onStart() {
        super.onStart()
        if (diagnoseManager != null) {
            diagnoseManager!!.paused = false
            // wake up the checks that wait while the activity is stopped
            val lock = diagnoseManager!!.lock
            synchronized(lock) {
                (lock as java.lang.Object).notifyAll()
            }
        }
    }

    /**
     * Sets the paused flag the checks look at. They stay paused until onStart clears the flag and
     * notifies the lock.
     */
    override fun onStop() {
        super.onStop()
        if (diagnoseManager != null) {
            diagnoseManager!!.paused = true
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Stop cancels and interrupts the task and takes its partial resultArray. It then
            // marks the list as interrupted and shows the result panel at once through
            // diagnoseEnd.
            R.id.btn_stop -> {
                if (diagnoseManager != null) {
                    diagnoseManager!!.cancelled = true
                }
                try {
                    if (diagnoseThread != null) {
                        diagnoseThread!!.interrupt()
                    }
                } catch (e: Exception) {
                    Logger2.logError(
                        logTag,
                        "interrupt diagnose",
                        e
                    )
                }
                resultArray = if (diagnoseManager != null) {
                    diagnoseManager!!.resultArray
                } else {
                    null
                }
                if (resultArray != null) {
                    // Each entry is logged on its own. One entry that is not a JSON object only
                    // logs an error and the loop goes on.
                    for (i in 0 until resultArray!!.length()) {
                        try {
                            Logger2.logInfo(
                                logTag,
                                "[+] onDiagnoseEnd $i=" + resultArray!!.getJSONObject(i).toString()
                            )
                        } catch (e: Exception) {
                            Logger2.logError(
                                logTag,
                                "onDiagnoseEnd print detail failed :",
                                e
                            )
                        }
                    }
                }
                if (adapter != null) adapter!!.setInterrupted(true)
                if (adapter != null) adapter!!.notifyDataSetChanged()
                if (diagnoseManager != null) {
                    diagnoseEnd(diagnoseManager!!.delay)
                }
            }
            R.id.btn_diagnose_feedback -> {
                // After one successful upload, further presses show only a toast.
                if (alreadyFeedbackSuccess) {
                    Logger2.showToast(R.string.feedback_already_success_tips)
                    return
                }
                var failCount = 0
                if (diagnoseManager != null) {
                    failCount = diagnoseManager!!.failCount
                }
                var title: String? = null
                // The title is the success string when no item was recorded or the recorded item
                // succeeded. Otherwise it is that item's msg. For example, a proxy check that
                // failed with a message gives that message.
                title = if (diagnoseItemResult == null
                    || diagnoseItemResult!!.result == DiagnoseResultType.ITEM_SUCCESS
                ) {
                    getString(R.string.diagnose_result_yes)
                } else {
                    diagnoseItemResult?.msg
                }
                // If any check failed, the results are uploaded, and perfomResult later hides the
                // loading dialog. If none failed, the advanced screen is opened instead.
                if (failCount > 0) {
                    showLoadingDialog()
                    mFeedbackViewmodel.feedback(
                        isDiagnoseSuccess,
                        title,
                        resultArray.toString(),
                        1,
                        "diagnose",
                        ""
                    )
                } else {
                    val intent = Intent(
                        this@DiagnoseProcessActivity,
                        DiagnoseAdvancedActivity::class.java
                    )
                    intent.putExtra("diagnose_result", resultArray.toString())
                    // putExtra accepting this object means DiagnoseItemResult is Parcelable or
                    // Serializable.
                    intent.putExtra("diagnose_bean", diagnoseItemResult)
                    intent.putExtra("diagnose_title", title)
                    startActivity(intent)
                }
            }
            R.id.btn_diagnose_exit -> {
                val intent = Intent(this@DiagnoseProcessActivity, MainActivity::class.java)
                // With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
                // activities above it, this one included, are finished.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            }
        }
    }

    /**
     * Touches views, so it must run on the UI thread. Both onDiagnoseEnd's runOnUiThread block and
     * the stop button call it. It falls back to the last completed item, swaps the progress views
     * for the result panel and arms the swipe listener. failCount then picks the outcome. With 2
     * failures it shows the danger icon, diagnose_total_result formatted with 2 and the feedback
     * label. With 0 it shows the good result and the continue label.
     */
    private fun diagnoseEnd(delay: Long) {
        if (diagnoseItemResult == null) {
            diagnoseItemResult = diagnoseItemTemp
        }
        stopLoadingAnimation(mBinding.diagnoseCircle)
        mBinding.swipeLayout.setEnableRefresh(true)
        mBinding.btnStop.visibility = View.GONE
        mBinding.tvDiagnoseTips.visibility = View.GONE
        mBinding.llDiagnoseResult.visibility = View.VISIBLE
        mBinding.btnDiagnoseFeedback.visibility = View.VISIBLE
        mBinding.btnDiagnoseExit.visibility = View.VISIBLE
        mBinding.btnDiagnoseFeedback.setBackgroundResource(R.drawable.bg_blue_blueborder_conner2)
        mBinding.btnDiagnoseFeedback.setTextColor(resources.getColor(R.color.white))
        mBinding.refreshText.setText(R.string.security_check_refresh_text)
        // Makes the next full pull vibrate and change the prompt text.
        mBinding.swipeLayout.setOnMultiListener(swipeListener)
        var failCount = 0
        if (diagnoseManager != null) {
            failCount = diagnoseManager!!.failCount
        }
        val result: String
        if (failCount > 0) {
            mBinding.diagnoseResultIcon.setImageResource(R.drawable.ic_diagnose_wifi_danger)
            mBinding.btnDiagnoseFeedback.setText(R.string.diagnose_feedback)
            result = getString(R.string.diagnose_total_result, failCount)
        } else {
            result = getString(R.string.diagnose_network_result_good)
            mBinding.btnDiagnoseFeedback.setText(R.string.diagnose_continue)
        }
        mBinding.tvDiagnoseResult.text = result
    }

    /**
     * Always hides the loading dialog. Only code 0 counts as success. A null or non-zero response
     * leaves the button usable for another try.
     */
    private fun perfomResult(baseResponse: BaseResponse<String>?) {
        hideLoadingDialog()
        if (baseResponse != null && baseResponse.code == 0) {
            alreadyFeedbackSuccess = true
            mBinding.btnDiagnoseFeedback.text = getString(R.string.feedback_already_success)
        }
    }

    private fun startLoadingAnimation(view: ImageView) {
        val animation = AnimationUtils.loadAnimation(this, R.anim.rotate_360_diagnose_process)
        if (animation != null) {
            // The animation is set on the view as well as started; stopLoadingAnimation clears it
            // from the same view.
            view.animation = animation
            view.startAnimation(animation)
        }
    }

    private fun stopLoadingAnimation(view: ImageView) {
        // Stops the rotation started by startLoadingAnimation.
        view.clearAnimation()
    }

    override fun onDiagnoseStart() {}
    /**
     * Sleeps 800 ms on the calling thread before each check. If an interrupt from stop or
     * onDestroy ends the sleep, it only prints the stack trace.
     */
    override fun onItemStart(checkType: DiagnoseCheckType) {
        try {
            Thread.sleep(800)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    /**
     * Only the list update is posted to the UI thread. The bookkeeping below runs on the calling
     * thread. Only the first failure's suggestion and item are kept, while diagnoseItemTemp always
     * becomes the latest result.
     */
    override fun onItemComplete(checkType: DiagnoseCheckType, result: DiagnoseItemResult) {
        Logger2.logDebug(logTag)
        runOnUiThread(object : Runnable {
            override fun run() {
                Logger2.logDebug(logTag)
                // Marks the row as done before the single result is handed to the adapter.
                result.isChecked = true
                if (adapter != null) {
                    adapter!!.setItem(result)
                }
                if (adapter != null) adapter!!.notifyDataSetChanged()
            }
        })
        if (result.result == DiagnoseResultType.ITEM_FAIL) {
            if (suggestionBuilder.length == 0) {
                suggestionBuilder.append(result.suggest)
            }
            if (diagnoseItemResult == null) {
                diagnoseItemResult = result
            }
        }
        diagnoseItemTemp = result
    }

    /**
     * Stores and logs the results, then finishes on the UI thread. itemResult is used only when
     * diagnoseEnd finds neither a failed item nor any completed item to fall back to.
     */
    override fun onDiagnoseEnd(
        itemResult: DiagnoseItemResult?,
        resultArray: JSONArray,
        delay: Long,
        success: Boolean
    ) {
        this.resultArray = resultArray
        Logger2.logDebug(logTag)
        for (i in 0 until resultArray.length()) {
            try {
                Logger2.logInfo(
                    logTag,
                    "[+] onDiagnoseEnd $i=" + resultArray.getJSONObject(i).toString()
                )
            } catch (e: Exception) {
                Logger2.logError(
                    logTag,
                    "onDiagnoseEnd print detail failed :",
                    e
                )
            }
        }
        runOnUiThread {
            Logger2.logDebug(logTag)
            // Set before diagnoseEnd so that a later feedback upload sends this run's outcome.
            isDiagnoseSuccess = success
            diagnoseEnd(delay)
            if (diagnoseItemResult == null) {
                diagnoseItemResult = itemResult
            }
        }
    }
}
