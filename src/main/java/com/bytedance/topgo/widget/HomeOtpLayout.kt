/*
 * Shows the user's OTP entries in a list that never scrolls and, while collapsed, shows only the
 * first collapsedCount entries. setupOtpList reads all entries on an IO thread and may insert a
 * placeholder bean that needs verification. refreshList then copies otpList, whole or cut down,
 * into displayList and passes it to the adapter and the show-all footer. toggleEditMode must run
 * after isEditMode has been flipped: entering edit mode expands the list and reveals every code,
 * and leaving it restores both. When pendingReorder is set, leaving also adopts the adapter's row
 * order and stores it.
 */
package com.bytedance.topgo.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager

import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.activity.adapter.HomeOtpAdapter
import com.bytedance.topgo.bean.OTPBean
import com.mi.oa.R

import java.util.Collections

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import unnamed.AccountDbProvider
import unnamed.CacheManager
import unnamed.Callback
import unnamed.CommonDivider
import unnamed.HomeOtpClickListener
import unnamed.HomeOtpTouchCallback
import unnamed.Logger2
import unnamed.OtpConfig
import unnamed.OtpLayoutBinding
import com.bytedance.topgo.otp.OtpProvider

class HomeOtpLayout(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    @JvmField val tag = "HomeOtpLayout"
    var pendingReorder = false
    lateinit var mBinding: OtpLayoutBinding
    /**
     * Number of rows shown while collapsed; the show-all footer appears only when otpList has more
     * entries than this.
     */
    val collapsedCount = 1
    /**
     * Full ordered list; setupOtpList replaces the instance, so references taken earlier go stale.
     */
    var otpList : ArrayList<OTPBean> = ArrayList()
    /**
     * Reused instance handed to the adapter, refilled with clear and add rather than reassigned.
     */
    var displayList : ArrayList<OTPBean> = ArrayList()
    @JvmField var onMoreClickListener: Callback<Boolean>? = null

    lateinit var mAdapter: HomeOtpAdapter
    lateinit var mOtpProvider: OtpProvider
    var isEditMode = false
    var isExpanded = false
    /**
     * Holds the expansion state from before edit mode, so that leaving edit mode can restore it.
     */
    var wasExpanded = false

    /**
     * OtpConfig is created on the first getMOtpSp call, not at construction.
     */
    val otpSpLazy = lazy { OtpConfig() }
    fun getMOtpSp() = otpSpLazy.value

    init {
        // Inflated with attachToRoot false and then added explicitly, which gives the same result
        // as attaching during inflation.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_otp_group, this, false)
        addView(view)
        bindViews(view)
    }

    private fun bindViews(view: View){
        mBinding = OtpLayoutBinding.bind(view)

        // The three views share one listener type, told apart by the ids 0, 1 and 2.
        mBinding.ivMore.setOnClickListener (HomeOtpClickListener(0, this))
        mBinding.tvComplete.setOnClickListener (HomeOtpClickListener(1, this))
        mBinding.layoutShowAll.setOnClickListener (HomeOtpClickListener(2, this))
        mOtpProvider = AccountDbProvider.getOtpProvider()
        mBinding.listOtp.layoutManager = NonScrollLinearLayoutManager(context)
        // The adapter starts empty and is filled only through updateData from refreshList.
        mAdapter = HomeOtpAdapter(ArrayList(), mOtpProvider)
        mBinding.listOtp.adapter = mAdapter
        val commonDivider = CommonDivider(0.5f, R.color.line_color, false, true)
        mBinding.listOtp.addItemDecoration(commonDivider)
        val otpTouchCallback = HomeOtpTouchCallback(this, 3, 0)
        val touchHelper = ItemTouchHelper(otpTouchCallback)
        touchHelper.attachToRecyclerView(mBinding.listOtp)

        if ("xiaomi" == "xiaomi") {
            mBinding.ivMore.visibility = View.GONE
        }
    }

    class NonScrollLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
        override fun canScrollVertically(): Boolean {
            return false
        }
    }

    fun setOnMoreClickListener(lisenter: Callback<Boolean> ) {
        onMoreClickListener = lisenter
    }
    fun setOnDeleteClickListener(lisenter: Callback<OTPBean> ) {
        mAdapter.mOnDeleteListener = lisenter
    }

    fun setOnNeedVerifyListener(lisenter: Callback<OTPBean> ) {
        mAdapter.mOnNeedVerifyListener = lisenter
    }

    /**
     * Gives orderBy of the first entry, or 0 for an empty list; it is the lowest value only if
     * otpList is sorted by orderBy.
     */
    val minOtpOrder: Int
        get() {
            return if(otpList.isEmpty()){
                0
            }else{
                otpList[0].orderBy
            }
        }

    /**
     * Example: with 3 entries, collapsed and not in edit mode, the footer reads otp_show_all with
     * count 3 and shows a down arrow.
     */
    fun updateShowAllView() {
        if (isEditMode) {
            mBinding.layoutShowAll.visibility = View.GONE
            mBinding.vLineBottom.visibility = View.GONE
        } else {
            if (otpList.size > collapsedCount) {
                mBinding.layoutShowAll.visibility = View.VISIBLE
                mBinding.vLineBottom.visibility = View.VISIBLE
                if (isExpanded) {
                    mBinding.tvShowAll.text = context.getString(R.string.apps_hide)
                    mBinding.ivShowAll.setImageResource(R.drawable.ic_arr_up_otp)
                } else {
                    mBinding.tvShowAll.text = context.getString(R.string.otp_show_all, otpList.size)
                    mBinding.ivShowAll.setImageResource(R.drawable.ic_arr_down_otp)
                }
            } else {
                mBinding.layoutShowAll.visibility = View.GONE
                mBinding.vLineBottom.visibility = View.GONE
            }
        }
    }

    fun refreshList() {
        TopGoApplication.getJsonHelper().toJson(otpList)
        Logger2.logDebug(tag)
        TopGoApplication.getJsonHelper().toJson(displayList)
        Logger2.logDebug(tag)
        if (isExpanded) {
            displayList.clear()
            displayList.addAll(otpList)
        } else {
            displayList.clear()
            // Example: 0 entries show 0, 1 entry shows 1, and 5 entries show 1.
            val showCount = if (otpList.size > collapsedCount) collapsedCount else otpList.size
            for (i in 0 until showCount) {
                displayList.add(otpList[i])
            }
        }
        notifyAdapter()
        updateShowAllView()
    }

    fun notifyAdapter() {
        mAdapter.updateData(displayList, isEditMode)
    }

    fun setupOtpList() {
        // Runs on Main so that assigning otpList and calling refreshList touch views on the UI
        // thread, while the database read is moved to IO.
        GlobalScope.launch(Dispatchers.Main){
            // Copied into a new ArrayList so the placeholder can be added.
            val otpListTemp = withContext(Dispatchers.IO){ ArrayList(AccountDbProvider.getOtpProvider().getAllOtp()) }

            val otpSp = getMOtpSp()
            if(otpSp.store.getBoolean(otpSp.needVerifyKey, false)){
                val order = otpSp.store.getInt(otpSp.needVerifyOrderKey, 0)
                // Placeholder with id -1, its orderBy taken from the stored order (default 0) and
                // the user id taken from the login cache.
                val bean = OTPBean(-1, "", "", "", false, order, "", CacheManager.getInstance().getLoginString("ur_id", ""), "", 0)
                bean.isNeedVerify = true
                otpListTemp.add(bean)
                if(otpListTemp.size > 1){
                    // Places the placeholder by OTPBean's natural ordering; a single entry needs
                    // no sort.
                    Collections.sort(otpListTemp)
                }
            }
            otpList = otpListTemp
            "setupOtpList $otpList"
            Logger2.logDebug(tag)
            refreshList()
        }
    }


    fun toggleEditMode() {
        // The true branch enters edit mode, so the caller must set isEditMode before calling.
        if (isEditMode) {
            mBinding.tvComplete.visibility = View.VISIBLE
            mBinding.ivMore.visibility = View.GONE
            wasExpanded = isExpanded
            // Expansion is forced so every row is visible while editing.
            isExpanded = true

            otpList.forEach {
                // Saves each entry's visibility so that leaving edit mode can restore it.
                it.lastShowState = it.isOtpShow
                it.isOtpShow = true
            }
        } else {
            mBinding.tvComplete.visibility = View.GONE
            if ("xiaomi" != "xiaomi") {
                mBinding.ivMore.visibility = View.VISIBLE
            }
            otpList.forEach {
                it.isOtpShow = it.lastShowState
            }
            if(pendingReorder){
                displayList.clear()
                // The adapter's data holds the order after dragging, and both lists copy it.
                displayList.addAll(mAdapter.data)
                otpList.clear()
                otpList.addAll(mAdapter.data)
                // A snapshot goes to the IO coroutine so that later changes to otpList do not
                // alter what is stored.
                val orderedList = ArrayList(otpList)
                GlobalScope.launch(Dispatchers.IO) {
                    mOtpProvider.updateOtpOrders(orderedList)
                }
                // Cleared right away; the database write runs in the background and is not
                // awaited.
                pendingReorder = false
            }
            isExpanded = wasExpanded
        }

        // Both branches rebuild displayList, because expansion and visibility have changed.
        refreshList()
    }

}
