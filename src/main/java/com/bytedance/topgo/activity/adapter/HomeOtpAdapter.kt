/*
 * Shows a list of OTP entries in a RecyclerView, where each row is locked (needs verification),
 * hidden, or showing a live code with a countdown bar. onCreateViewHolder builds the row binding,
 * and onBindViewHolder hands the item to the holder's bind. bind applies the edit-mode controls
 * and click handlers, then calls updateOtpShow. A shown code starts a ValueAnimator, and when it
 * ends the code is regenerated and a new animator starts, so stopAnim must run whenever the row is
 * hidden, locked, detached or recycled. The data list is changed in place by onItemMove and
 * updateData, and isInEditMode only takes effect on the next bind.
 */
package com.bytedance.topgo.activity.adapter

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bytedance.topgo.bean.OTPBean
import com.bytedance.topgo.otp.OtpProvider
import com.bytedance.topgo.otp.TotpProvider
import unnamed.Callback
import unnamed.ClipboardUtils
import unnamed.Logger2
import com.bytedance.topgo.viewmodel.HomeViewModel
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.mi.oa.R
import com.mi.oa.databinding.ItemHomeOtpBinding

import java.util.Collections
import java.util.Date

/**
 * The adapter keeps and mutates the list it is given. otpProvider is cast to TotpProvider when a
 * code is shown, and any other provider type ends in the logged error path of showOtp.
 */
class HomeOtpAdapter(
    val data: ArrayList<OTPBean>,
    val otpProvider: OtpProvider
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val logTag = "HomeOtpAdapter"

    /**
     * Both callbacks may stay null, and the safe calls below then ignore taps on delete or verify.
     */
    internal var mOnDeleteListener: Callback<OTPBean>? = null
    internal var mOnNeedVerifyListener: Callback<OTPBean>? = null

    // 编辑模式
    var isInEditMode = false

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        val otpHolder = holder as HomeOtpViewHolder
        otpHolder.bind(item)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_home_otp, parent, false)

        // 依次查找必需的子控件，缺失时抛出异常
        fun <T : View> requireView(id: Int): T =
            view.findViewById<T>(id) ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(id)
            )

        // Each lookup fails at once with the view's resource name rather than leaving a null field
        // in the binding.
        val ivOtpDel = requireView<ImageView>(R.id.iv_otp_del)
        val ivOtpDrag = requireView<ImageView>(R.id.iv_otp_drag)
        val ivOtpHide = requireView<ImageView>(R.id.iv_otp_hide)
        val ivOtpPwd = requireView<ImageView>(R.id.iv_otp_pwd)
        val ivOtpStatus = requireView<ImageView>(R.id.iv_otp_status)
        // The inflated root is used as the swipe layout and is passed twice to the binding, once
        // as root and once as layoutSwipe.
        val layoutSwipe = view as SwipeMenuLayout
        val pbOtp = requireView<ProgressBar>(R.id.pb_otp)
        val tvDelete = requireView<TextView>(R.id.tv_delete)
        val tvOtp = requireView<TextView>(R.id.tv_otp)
        val tvOtpEmail = requireView<TextView>(R.id.tv_otp_email)
        val binding = ItemHomeOtpBinding(
            layoutSwipe, ivOtpDel, ivOtpDrag, ivOtpHide, ivOtpPwd, ivOtpStatus,
            layoutSwipe, pbOtp, tvDelete, tvOtp, tvOtpEmail
        )
        return HomeOtpViewHolder(binding)
    }

    /**
     * Moves one item by swapping neighbours one step at a time. Moving 1 to 3 swaps (1,2) then
     * (2,3), so the item lands at 3 and the old items at 2 and 3 shift to 1 and 2. If either
     * position is null, nothing changes and the method returns false.
     */
    fun onItemMove(fromPosition: Int?, toPosition: Int?): Boolean {
        if (fromPosition != null && toPosition != null) {
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) {
                    Collections.swap(data, i, i + 1)
                }
            } else {
                // Moving downward walks back, so 3 to 1 swaps (3,2) then (2,1).
                for (i in fromPosition downTo toPosition + 1) {
                    Collections.swap(data, i, i - 1)
                }
            }
            // A single move notification matches the net effect of the chain of swaps.
            notifyItemMoved(fromPosition, toPosition)
            return true
        }
        return false
    }

    /**
     * This stops a recycled holder's animator from regenerating codes for the item it held before.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is HomeOtpViewHolder) {
            holder.stopAnim()
        }
    }

    inner class HomeOtpViewHolder(internal val itemBinding: ItemHomeOtpBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        lateinit var mItem: OTPBean
        var mAnim: ValueAnimator? = null

        init {
            // Detaching stops the animation, so attaching again re-applies the item's state and
            // restarts the countdown. The isInitialized check covers attachment before the first
            // bind.
            itemBinding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    if (::mItem.isInitialized) updateOtpShow(mItem)
                }

                override fun onViewDetachedFromWindow(v: View) {
                    stopAnim()
                }
            })
        }

        internal fun showOtp(item: OTPBean) {
            Logger2.logDebug(logTag)
            try {
                // A code longer than three characters gets a space after the third, so 123456
                // shows as 123 456.
                var code = (otpProvider as TotpProvider).generateCode(item.id)
                if (code.length > 3) {
                    code = code.substring(0, 3) + " " + code.substring(3)
                }
                itemBinding.tvOtp.text = code
                startOtpAnim(item)
            } catch (e: Exception) {
                Logger2.logError(logTag, "[-] failed to get otp", e)
            }
        }

        private fun startOtpAnim(item: OTPBean) {
            // Cancelling first keeps at most one animator per holder.
            stopAnim()
            val otpPeriod =
                if (item.period <= 0) 30 else item.period
            // The bar's range is period times 100, so it moves in hundredths of a second.
            itemBinding.pbOtp.max = otpPeriod * 100
            val date = Date(System.currentTimeMillis() + HomeViewModel.timeDiff)
            // This uses device time plus HomeViewModel.timeDiff. With a period of 30 at second 47,
            // 47 % 30 is 17, which leaves 13 seconds; the bar animates from 1300 to 0 over 14000
            // ms, since the duration adds one second.
            val seconds = otpPeriod - date.seconds % otpPeriod
            mAnim = ValueAnimator
                .ofInt(seconds * 100, 0)
            mAnim?.let {
                it.duration = ((seconds + 1) * 1000).toLong()
                it.addUpdateListener { animation: ValueAnimator ->
                    val curVal = animation.animatedValue as Int
                    itemBinding.pbOtp.progress = curVal
                }
                it.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                        // Ending the animation regenerates the code, and showOtp starts the next
                        // countdown, so this forms the refresh loop.
                        showOtp(item)
                    }

                    override fun onAnimationStart(animation: Animator) {

                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                })
                it.start()
            }
        }

        /**
         * The flag is stored on the bean itself, so the choice survives rebinds and reattachment.
         */
        internal fun toggleOtpShow(item: OTPBean) {
            item.isOtpShow = !item.isOtpShow
            updateOtpShow(item)
        }

        private fun updateOtpShow(item: OTPBean) {
            // Needing verification outranks isOtpShow: a locked item never shows its code or runs
            // an animator.
            if (item.isNeedVerify) {
                itemBinding.apply {
                    ivOtpPwd.visibility = View.GONE
                    tvOtp.visibility = View.INVISIBLE
                    pbOtp.visibility = View.INVISIBLE
                    ivOtpStatus.setImageResource(R.drawable.ic_otp_lock)
                }
                stopAnim()
            } else if (item.isOtpShow) {
                itemBinding.apply {
                    ivOtpPwd.visibility = View.GONE
                    tvOtp.visibility = View.VISIBLE
                    pbOtp.visibility = View.VISIBLE
                    ivOtpStatus.setImageResource(R.drawable.ic_otp_show)
                }
                showOtp(item)
            } else {
                itemBinding.apply {
                    ivOtpPwd.visibility = View.VISIBLE
                    tvOtp.visibility = View.INVISIBLE
                    pbOtp.visibility = View.INVISIBLE
                    ivOtpStatus.setImageResource(R.drawable.ic_otp_hide)
                }
                stopAnim()
            }
        }

        /**
         * The item is stored for the attach listener. The current isInEditMode decides the
         * controls, and only items that are neither default nor awaiting verification can be
         * swiped or deleted.
         */
        fun bind(item: OTPBean) {
            mItem = item
            itemBinding.apply {
                tvOtpEmail.text = "${item.issuer} ${item.email}"
                if (isInEditMode) {
                    //编辑状态
                    layoutSwipe.isSwipeEnable = !item.isDefault && !item.isNeedVerify
                    ivOtpStatus.visibility = View.GONE
                    ivOtpDrag.visibility = View.VISIBLE
                    ivOtpDel.visibility =
                        if (item.isDefault || item.isNeedVerify) View.INVISIBLE else View.VISIBLE
                } else {
                    //不是编辑状态
                    layoutSwipe.isSwipeEnable = false
                    ivOtpStatus.visibility = View.VISIBLE
                    ivOtpDrag.visibility = View.GONE
                    ivOtpDel.visibility = View.GONE
                    if (item.isOtpShow) {
                        Logger2.logDebug("HomeOtpLayout")
                    } else {
                        Logger2.logDebug("HomeOtpLayout")
                    }
                }
                // The hide icon appears only for items awaiting verification, and the email text
                // is hidden while it shows.
                if (item.isNeedVerify) ivOtpHide.visibility = View.VISIBLE
                else ivOtpHide.visibility = View.GONE
                if (ivOtpHide.visibility == View.VISIBLE) {
                    tvOtpEmail.visibility = View.INVISIBLE
                } else {
                    tvOtpEmail.visibility = View.VISIBLE
                }

                // The listeners are set again on every bind, replacing the old ones, so each
                // captures the item now bound. The copied text includes the display space.
                tvOtp.setOnClickListener {
                    ClipboardUtils.copy(tvOtp.text)
                    Logger2.showToast(R.string.home_fp_otp_copy_toast)
                }

                // The status icon and the password icon act the same way: they ask for
                // verification when needed and otherwise toggle visibility.
                ivOtpStatus.setOnClickListener {
                    if (item.isNeedVerify) {
                        mOnNeedVerifyListener?.onCallback(item)
                    } else {
                        toggleOtpShow(item)
                    }
                }

                tvDelete.setOnClickListener { mOnDeleteListener?.onCallback(item) }
                ivOtpPwd.setOnClickListener {
                    if (item.isNeedVerify) {
                        mOnNeedVerifyListener?.onCallback(item)
                    } else {
                        toggleOtpShow(item)
                    }
                }
                ivOtpDel.setOnClickListener { mOnDeleteListener?.onCallback(item) }

                ivOtpHide.setOnClickListener {
                    if (item.isNeedVerify) {
                        mOnNeedVerifyListener?.onCallback(item)
                    }
                }
                // This runs last so the visibility and animator state match the item after the
                // other views are set.
                updateOtpShow(item)
            }
        }

        fun stopAnim() {
            // Listeners are removed before cancel because cancelling calls onAnimationEnd, which
            // would otherwise call showOtp and restart the loop.
            mAnim?.removeAllListeners()
            mAnim?.cancel()
            mAnim = null
        }
    }

    fun setOnDeleteClickListener(lisenter: Callback<OTPBean>) {
        mOnDeleteListener = lisenter
    }

    fun setOnNeedVerifyListener(lisenter: Callback<OTPBean>) {
        mOnNeedVerifyListener = lisenter
    }

    /*
    * 更新数据
    * @param changeMode 新的编辑模式，为空时不改变
    * */
    fun updateData(list: ArrayList<OTPBean>, changeMode: Boolean?) {
        // The contents are replaced in place, and a null changeMode keeps the current mode. A full
        // change notification rebinds every row so the mode takes effect.
        data.clear()
        data.addAll(list)
        if (changeMode != null) {
            isInEditMode = changeMode
        }
        notifyDataSetChanged()

    }
}
