/*
 * Backs a RecyclerView that shows a guest Wi-Fi invitation form followed by section headers,
 * invitation records and section end markers, each row picking its layout from the bean's own
 * viewType. setData fills the single backing list, and the update methods change the setting, the
 * selected time or the selected reason and then rebind every row. The form row reads mSelectTime,
 * mSelectReason and mSettingBean when it is bound, so those values must be set through the update
 * methods for the screen to show them. User actions are not handled here; each tap is passed to
 * one of six optional Callback listeners registered by the host, and a listener left unset makes
 * that tap do nothing.
 */
package com.bytedance.topgo.activity.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.bean.GuestWifiRecordBean
import com.bytedance.topgo.bean.WifiSettingBean
import com.mi.oa.R

import java.util.Calendar
import java.util.Objects

import unnamed.Callback
import unnamed.ItemGuestRecordBinding
import unnamed.ItemGuestRecordSectionBinding
import unnamed.ItemGuestRecordSectionEndBinding
import unnamed.LayoutGuestInfoBinding
import unnamed.StringUtils2
import unnamed.TimeUtils
import unnamed.logD
import unnamed.showToast

class GuestWifiRecordAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Rows in display order; a position from RecyclerView indexes it directly, and it is only
     * replaced through setData.
     */
    private val data: MutableList<GuestWifiRecordBean> = mutableListOf()
    /**
     * Null until updateSetting is called; while null, times are formatted by day and the form's
     * buttons, expiration text and optional rows keep their layout defaults.
     */
    private var mSettingBean: WifiSettingBean? = null
    
    // 第一个功能选择，选择有效期
    var mSelectTime = Calendar.getInstance().run {
        if (get(Calendar.MINUTE) > 30) {
            set(Calendar.MINUTE, 30)
        } else {
            set(Calendar.MINUTE, 0)
        }
        this.timeInMillis
    }

    // 第一个功能选择，选择用途，默认选择会议
    var mSelectReason = 1

    // 日期和时间相关的监听
    private var mDateListener: Callback<Long>? = null

    // 用途弹窗监听
    private var mReasonListener: Callback<Int>? = null

    // QRCode监听
    private var mBtnQrCodeClickListener: Callback<String>? = null

    // 模式1监听
    private var mBtnMode1ClickListener: Callback<String>? = null

    // sms或者wifi密码点击查看
    private var mShowPwdListener: Callback<GuestWifiRecordBean>? = null

    // 重新邀请
    private var mReInviteListener: Callback<GuestWifiRecordBean>? = null


    /**
     * View type codes compared against GuestWifiRecordBean.viewType, so the values in the beans
     * must match these constants.
     */
    companion object {
        const val TYPE_INFO = 1001
        const val TYPE_SECTION = 1002
        const val TYPE_RECORD_ITEM = 1003
        const val TYPE_SECTION_END = 1004
    }

    fun updateSetting(settingBean: WifiSettingBean?) {
        this.mSettingBean = settingBean
        // The form row reads the setting only when it is bound, so a full rebind is needed for the
        // new buttons and units to show.
        notifyDataSetChanged()
    }

    fun updateSelectTime(timeInMills: Long) {
        this.mSelectTime = timeInMills
        notifyDataSetChanged()
    }

    /**
     * Checks that the selected time still matches the present and, if not, resets it with a toast.
     * By day, only year, month and day are compared. By hour, both times are taken to a half-hour
     * slot with zeroed seconds before comparing. Any difference resets, whether the choice is
     * earlier or later.
     */
    fun updateCurrentTime() {
        // 当前时间
        val curTime = Calendar.getInstance()

        // 选择时间
        val settingTime: Calendar = Calendar.getInstance()
        settingTime.timeInMillis = mSelectTime

        // 过期时间单位，0 表示按天
        val expirationUnit = mSettingBean?.guestSetting?.expirationUnit ?: 0

        // Starts with day passed and hour not passed, so in hour mode only the slot comparison
        // decides, and in day mode only the date does.
        var isDayReach = true
        var isHourReach = false

        if (expirationUnit == 0) {
            // 按天计算
            isDayReach =
                settingTime[Calendar.YEAR] == curTime[Calendar.YEAR] && settingTime[Calendar.MONTH] == curTime[Calendar.MONTH] && settingTime[Calendar.DAY_OF_MONTH] == curTime[Calendar.DAY_OF_MONTH]
            // By day the hour is not checked, so a selection at any time of the current day
            // passes.
            isHourReach = true
        } else {
            // 按小时计算
            if (curTime.get(Calendar.MINUTE) > 30) {
                curTime.set(Calendar.MINUTE, 30)
            } else {
                curTime.set(Calendar.MINUTE, 0)
            }
            // Seconds and milliseconds are cleared on both values, so only the slot is compared.
            curTime.set(Calendar.SECOND, 0)
            curTime.set(Calendar.MILLISECOND, 0)
            settingTime.set(Calendar.SECOND, 0)
            settingTime.set(Calendar.MILLISECOND, 0)
            if (curTime.timeInMillis == settingTime.timeInMillis) {
                isHourReach = true
            }
        }
        if (isDayReach && isHourReach) {
            // 都通过了直接返回
            return
        }
        // 超过给一个toast, 并刷新时间
        showToast(R.string.guest_wifi_time_update)
        // In day mode curTime was never rounded, so the reset value is the exact current moment,
        // not a half-hour slot.
        mSelectTime = curTime.timeInMillis
        notifyDataSetChanged()
    }

    fun updateSelectReason(reason: Int) {
        this.mSelectReason = reason
        notifyDataSetChanged()
    }

    fun setOnSelectDateListener(listener: Callback<Long>) {
        this.mDateListener = listener
    }

    fun setOnSelectReasonListener(listener: Callback<Int>) {
        this.mReasonListener = listener
    }

    fun setOnQrCodeClickListener(listener: Callback<String>) {
        this.mBtnQrCodeClickListener = listener
    }

    fun setOnBtnMode1ClickListener(listener: Callback<String>) {
        this.mBtnMode1ClickListener = listener
    }

    fun setOnShowPwdListener(listener: Callback<GuestWifiRecordBean>) {
        this.mShowPwdListener = listener
    }

    fun setOnReInviteListener(listener: Callback<GuestWifiRecordBean>) {
        this.mReInviteListener = listener
    }

    override fun getItemViewType(position: Int): Int {
        val item = data[position]
        // Each view type comes from the bean itself, so setData decides the layout of every row by
        // the order and types of the list it receives.
        logD("GuestWifiRecordAdapter")
        return item.viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        logD("GuestWifiRecordAdapter")
        // Unknown view types fall back to the form layout, so a bean with an unexpected viewType
        // still gets a holder, although it is bound as the form.
        return when (viewType) {
            TYPE_SECTION -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_guest_record_section, parent, false)
                // Views are looked up by hand, and a missing child fails at once with the resource
                // name instead of failing later during bind.
                val tvSection = view.findViewById<TextView>(R.id.tv_section)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(R.id.tv_section)
                    )
                SectionItemViewHolder(
                    ItemGuestRecordSectionBinding(view as LinearLayout, tvSection)
                )
            }

            TYPE_INFO -> {
                GuestInfoViewHolder(
                    LayoutGuestInfoBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    )
                )
            }

            TYPE_RECORD_ITEM -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_guest_record, parent, false)
                // 按顺序查找子 View，缺失时抛出对应的资源名
                fun missingView(id: Int): Nothing = throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(id)
                )
                val ivArr = view.findViewById<ImageView>(R.id.iv_arr) ?: missingView(R.id.iv_arr)
                val line = view.findViewById<View>(R.id.line) ?: missingView(R.id.line)
                val line1 = view.findViewById<View>(R.id.line1) ?: missingView(R.id.line1)
                val tvPhone = view.findViewById<TextView>(R.id.tv_phone) ?: missingView(R.id.tv_phone)
                val tvReason = view.findViewById<TextView>(R.id.tv_reason) ?: missingView(R.id.tv_reason)
                val tvRetry = view.findViewById<TextView>(R.id.tv_retry) ?: missingView(R.id.tv_retry)
                val tvStatus = view.findViewById<TextView>(R.id.tv_status) ?: missingView(R.id.tv_status)
                val tvTime = view.findViewById<TextView>(R.id.tv_time) ?: missingView(R.id.tv_time)
                RecordItemViewHolder(
                    ItemGuestRecordBinding(
                        view as ConstraintLayout, ivArr, line, line1, tvPhone, tvReason, tvRetry, tvStatus, tvTime
                    )
                )
            }

            TYPE_SECTION_END -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_guest_record_section_end, parent, false)
                // The end marker layout has no children to look up; only its root is required, and
                // it must be a LinearLayout for the cast below.
                Objects.requireNonNull(view, "rootView")
                SectionItemEndViewHolder(
                    ItemGuestRecordSectionEndBinding(view as LinearLayout)
                )
            }
            
            else -> {
                GuestInfoViewHolder(
                    LayoutGuestInfoBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    )
                )
            }
        }
    }

    override fun getItemCount() = data.size
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type of the holder picks the bind, not the item's viewType; section end holders
        // match no branch and are never bound.
        val item = data[position]
        when {
            holder is GuestInfoViewHolder -> {
                // The form ignores its item and renders the adapter's own selection and setting.
                holder.bind()
            }

            holder is RecordItemViewHolder -> {
                holder.bind(item)
            }

            holder is SectionItemViewHolder -> {
                holder.bind(item)
            }
        }
    }

    class SectionItemViewHolder(
        private val itemBinding: ItemGuestRecordSectionBinding
    ) : RecyclerView.ViewHolder(
        itemBinding.root
    ) {
        fun bind(item: GuestWifiRecordBean) {
            itemBinding.tvSection.text = item.sectionTitle
        }
    }

    class SectionItemEndViewHolder(
        itemBinding: ItemGuestRecordSectionEndBinding
    ) : RecyclerView.ViewHolder(
        itemBinding.root
    )


    /**
     * Inner class so bind can read the adapter's selection, setting, listeners and helpers
     * directly.
     */
    inner class GuestInfoViewHolder(
        val itemBinding: LayoutGuestInfoBinding
    ) : RecyclerView.ViewHolder(
        itemBinding.root
    ) {
        fun bind() {
            // The selected time is already in milliseconds here, unlike record times, which are in
            // seconds.
            val timeStr = formatTime(
                mSelectTime,
                mSettingBean?.guestSetting?.expirationUnit ?: 0
            )
            itemBinding.tvTime.text = timeStr
            itemBinding.tvReason.text = getReasonLabel(mSelectReason)

            // 有效期点击
            itemBinding.tvTime.setOnClickListener {
                // The time and reason taps pass a constant 0; the current choices are available
                // through mSelectTime and mSelectReason, and updateSelectTime or
                // updateSelectReason must be called to show a new choice.
                mDateListener?.onCallback(0)
            }
            itemBinding.ivArrTime.setOnClickListener {
                mDateListener?.onCallback(0)
            }
            // 用途点击
            itemBinding.tvReason.setOnClickListener {
                mReasonListener?.onCallback(0)
            }
            itemBinding.ivArrReason.setOnClickListener {
                mReasonListener?.onCallback(0)
            }
            // btn点击
            itemBinding.btnMode1.setOnClickListener {
                // Both buttons pass the phone field's current text unchanged, which may be empty.
                mBtnMode1ClickListener?.onCallback(itemBinding.etPhone.text.toString())
            }
            itemBinding.btnQrcode.setOnClickListener {
                mBtnQrCodeClickListener?.onCallback(itemBinding.etPhone.text.toString())
            }

            // Without a setting or guest setting, bind stops here and the visibility and text set
            // below keep their layout defaults or the values from an earlier bind.
            val setting = mSettingBean
            setting ?: return
            val guestSetting = setting.guestSetting
            guestSetting ?: return

            // enableQR is compared with true, so a null flag hides the QR button just as false
            // does.
            itemBinding.btnQrcode.visibility = if (guestSetting.enableQR == true) {
                View.VISIBLE
            } else {
                View.GONE
            }

            itemBinding.btnMode1.visibility = if (guestSetting.enablePass == true) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // The SMS label is used when guests are notified by SMS, and the password label in
            // every other case.
            itemBinding.btnMode1.text =
                if (guestSetting.isNotifyBySms) {
                    TopGoApplication.getInstance().getString(R.string.guest_wifi_sms_btn)
                } else {
                    TopGoApplication.getInstance().getString(R.string.guest_wifi_password_btn)
                }

            // The expiration label appears only when a value is configured; the unit picks between
            // the days and hours string, and that string is wrapped in the expiration label text.
            if (guestSetting.expiration == null) {
                itemBinding.tvEffective.visibility = View.GONE
            } else {
                itemBinding.tvEffective.visibility = View.VISIBLE
                itemBinding.tvEffective.text =
                    if (guestSetting.expirationUnit == 0) {
                        // 过期时间按天计算
                        TopGoApplication.getInstance().getString(
                            R.string.guest_wifi_label_expiration,
                            TopGoApplication.getInstance().getString(
                                R.string.guest_wifi_expiration_days,
                                guestSetting.expiration
                            )
                        )
                    } else {
                        // 过期时间按小时计算
                        TopGoApplication.getInstance().getString(
                            R.string.guest_wifi_label_expiration,
                            TopGoApplication.getInstance().getString(
                                R.string.guest_wifi_expiration_hours,
                                guestSetting.expiration
                            )
                        )
                    }
            }

            // When inputTypes is null, the reason and time rows keep whatever visibility they
            // already had; when it is present, each row is shown only if its key is in the list.
            val inputTypes = guestSetting.inputTypes
            inputTypes?.let {
                if (!inputTypes.contains("reason")) {
                    // 原因留空
                    itemBinding.tvReasonLabel.visibility = View.GONE
                    itemBinding.line2.visibility = View.GONE
                    itemBinding.ivArrReason.visibility = View.GONE
                    itemBinding.tvReason.visibility = View.GONE
                } else {
                    itemBinding.tvReasonLabel.visibility = View.VISIBLE
                    itemBinding.line2.visibility = View.VISIBLE
                    itemBinding.ivArrReason.visibility = View.VISIBLE
                    itemBinding.tvReason.visibility = View.VISIBLE
                }
                if (!inputTypes.contains("time")) {
                    // 时间留空
                    itemBinding.tvTime.visibility = View.GONE
                    itemBinding.tvTimeLabel.visibility = View.GONE
                    itemBinding.ivArrTime.visibility = View.GONE
                    itemBinding.line1.visibility = View.GONE
                } else {
                    itemBinding.tvTime.visibility = View.VISIBLE
                    itemBinding.tvTimeLabel.visibility = View.VISIBLE
                    itemBinding.ivArrTime.visibility = View.VISIBLE
                    itemBinding.line1.visibility = View.VISIBLE
                }
            }

        }
    }

    inner class RecordItemViewHolder(
        private val itemBinding: ItemGuestRecordBinding
    ) : RecyclerView.ViewHolder(
        itemBinding.root
    ) {
        fun bind(item: GuestWifiRecordBean) {
            // Holders are recycled, so every field set below is written on each bind to avoid
            // showing values from an earlier record.
            itemBinding.tvPhone.text = item.mobile

            // time is in seconds. Multiplying by 1000 gives the milliseconds that formatTime
            // expects, e.g. 1800 becomes 1800000. When time is null, tvTime is cleared.
            if (item.time == null) {
                itemBinding.tvTime.text = ""
            }
            // Record times are multiplied by 1000 to milliseconds before formatting; the unit
            // comes from the current setting, so a record shows an hour only while the setting is
            // by hour.
            item.time?.let {
                val timeStr = formatTime(
                    it * 1000,
                    mSettingBean?.guestSetting?.expirationUnit ?: 0
                )
                itemBinding.tvTime.text = timeStr
            }
            // A null reason or an unknown code gives a null or empty label, and TextUtils.isEmpty
            // treats both as empty, so the separator line above the reason is hidden in either
            // case.
            val reasonStr = item.reason?.let {
                getReasonLabel(it)
            }
            itemBinding.tvReason.text = reasonStr
            itemBinding.line1.visibility = if (TextUtils.isEmpty(reasonStr)) {
                View.GONE
            } else {
                View.VISIBLE
            }

            // Only statuses 1, 2 and 3 style the badge; any other value leaves the background,
            // color and text from whatever record this holder showed before.
            when (item.status) {
                1 -> {
                    // 待生效
                    itemBinding.tvStatus.setBackgroundResource(R.drawable.bg_guest_record_tobe_valid)
                    itemBinding.tvStatus.setTextColor(TopGoApplication.getInstance().resources.getColor(R.color.text_color_ff9a2e))
                    itemBinding.tvStatus.text =
                        TopGoApplication.getInstance().getString(R.string.guest_wifi_status_not_active)
                }

                2 -> {
                    // 已生效
                    itemBinding.tvStatus.setBackgroundResource(R.drawable.bg_guest_record_valid)
                    itemBinding.tvStatus.setTextColor(TopGoApplication.getInstance().resources.getColor(R.color.text_color_00b42a))
                    itemBinding.tvStatus.text =
                        TopGoApplication.getInstance().getString(R.string.guest_wifi_status_active)
                }

                3 -> {
                    // 已失效
                    itemBinding.tvStatus.setBackgroundResource(R.drawable.bg_guest_record_invalid)
                    itemBinding.tvStatus.setTextColor(Color.WHITE)
                    itemBinding.tvStatus.text =
                        TopGoApplication.getInstance().getString(R.string.guest_wifi_status_expired)
                }
            }
            
            // The retry link is visible only for status 3, even though its listener is set for
            // every record.
            itemBinding.tvRetry.visibility = if (item.status == 3) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // Type 3 gets the ic_scan icon and every other type the right arrow, but for status 3
            // the icon is hidden whatever its type.
            itemBinding.ivArr.setImageResource(
                if (item.type == 3) {
                    R.drawable.ic_scan
                } else {
                    R.drawable.ic_guest_arr_right
                }
            )
            itemBinding.ivArr.visibility = if (item.status != 3) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // The row's click listener is cleared for status 3 rather than left alone, because a
            // recycled holder could otherwise keep the listener from a record with another status.
            if (item.status != 3) {
                itemBinding.root.setOnClickListener {
                    mShowPwdListener?.onCallback(item)
                }
            } else {
                itemBinding.root.setOnClickListener(null)
            }

            itemBinding.tvRetry.setOnClickListener {
                mReInviteListener?.onCallback(item)
            }
        }
    }

    /**
     * Maps reason codes 1 to 6 to localized labels; any other code gives an empty string, which
     * callers use to hide reason text.
     */
    fun getReasonLabel(reason: Int): String = when (reason) {
        1 -> TopGoApplication.getInstance().getString(R.string.guest_wifi_reason_meeting)
        2 -> TopGoApplication.getInstance().getString(R.string.guest_wifi_reason_interview)
        3 -> TopGoApplication.getInstance().getString(R.string.guest_wifi_reason_customer)
        4 -> TopGoApplication.getInstance().getString(R.string.guest_wifi_reason_friends)
        5 -> TopGoApplication.getInstance().getString(R.string.guest_wifi_reason_fix)
        6 -> TopGoApplication.getInstance().getString(R.string.guest_wifi_reason_other)

        else -> {
            ""
        }
    }

    /**
     * Builds the date in the format from resources, then appendSeparator with a space and the
     * relative day label from the same Calendar. Unit 0 stops there, while any other unit adds a
     * space and the 24-hour time as HH:mm.
     */
    private fun formatTime(timeMillis: Long, expirationUnit: Int): String {
        val dayOfWeek = Calendar.getInstance().apply {
            timeInMillis = timeMillis
        }
        // 如果是按天计算
        return if (expirationUnit == 0) {
            StringUtils2.appendSeparator(
                TimeUtils.formatTime(
                    timeMillis,
                    TopGoApplication.getInstance().getString(R.string.guest_wifi_record_date_format)
                ), " "
            ).append(TimeUtils.formatRelativeDay(dayOfWeek)).toString()
        } else {
            StringUtils2.appendSeparator(
                TimeUtils.formatTime(
                    timeMillis,
                    TopGoApplication.getInstance().getString(R.string.guest_wifi_record_date_format)
                ), " "
            ).append(TimeUtils.formatRelativeDay(dayOfWeek)).append(" ").append(
                TimeUtils.formatTime(
                    timeMillis, "HH:mm"
                )
            ).toString()
        }
    }

    /**
     * Replaces the whole list and rebinds every row. Record rows with a null or empty mobile are
     * skipped, while other view types are kept whatever their mobile, so the adapter's positions
     * can differ from the positions in the input list.
     */
    fun setData(list: List<GuestWifiRecordBean>) {
        data.clear()
        for (item in list) {
            if (item.viewType == TYPE_RECORD_ITEM && item.mobile.isNullOrEmpty()) {
                // 记录项手机号为空，不显示
                continue
            }
            data.add(item)
        }
        notifyDataSetChanged()
    }
}
