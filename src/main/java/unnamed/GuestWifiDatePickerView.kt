/*
 * Shows wheels for month, day and, when showTime is set, hour and minute, limited to the window
 * from now until 183 days after the end of today, and reports the chosen instant through callback.
 * The init block fixes that window and seeds the selected fields from the current time. createView
 * builds the wheels and wires them so that a change cascades: the month listener rebuilds the day
 * list, onMonthChanged rebuilds hours, and refreshMinutes rebuilds minutes. WheelSelectListener
 * feeds the other wheels into the same chain, and DatePickerClickListener reads the selected
 * fields on confirm.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bytedance.topgo.TopGoApplication
import com.contrarywind.listener.OnItemSelectedListener
import com.contrarywind.view.WheelView
import com.mi.oa.R
import java.util.Calendar

class GuestWifiDatePickerView(builder: BaseContextHolder<*>) : BasePickerView(builder.context) {
    lateinit var mBinding: GuestWifiDatePickerBinding
    val tag = "GuestWifiDatePickerView"

    /**
     * Snapshot of the construction moment. The current* fields are read here but never reassigned,
     * so every past-disabling check compares against this moment.
     */
    val today: Calendar = Calendar.getInstance()
    var currentYear = today[Calendar.YEAR]
    var currentMonth = today[Calendar.MONTH]
    var currentDay = today[Calendar.DAY_OF_MONTH]
    var currentHour = today[Calendar.HOUR_OF_DAY]
    var currentMinute = today[Calendar.MINUTE]

    /**
     * Upper bound of the selectable range; it is set in init and used as the end of the last
     * month's day list.
     */
    val endDate: Calendar = Calendar.getInstance()

    private var endYear = 0
    private var endMonth = 0
    private var endDay = 0

    /**
     * Live wheel selections, copied into the result on confirm. selectedMonth is 0-based like
     * Calendar.MONTH.
     */
    var selectedYear = 0
    var selectedMonth = 0
    var selectedDay = 0
    var selectedHour = 0
    var selectedMinute = 0

    var callback: Callback<Long>? = null

    init {
        val todayEnd = Calendar.getInstance()
        todayEnd[Calendar.HOUR_OF_DAY] = 23
        todayEnd[Calendar.MINUTE] = 59
        todayEnd[Calendar.SECOND] = 59
        todayEnd[Calendar.MILLISECOND] = 999

        Logger2.logInfo(tag)
        // For example, built on 1 January of a non-leap year in a zone without daylight saving,
        // this lands on 3 July at 23:59:59.999.
        endDate.timeInMillis = todayEnd.timeInMillis + 183L * 24 * 3600 * 1000
        //endmax,比today多六个月
        endYear = endDate[Calendar.YEAR]
        endMonth = endDate[Calendar.MONTH]
        endDay = endDate[Calendar.DAY_OF_MONTH]
        Logger2.logInfo(tag)
        selectedYear = currentYear
        selectedMonth = currentMonth
        selectedDay = currentDay
        selectedHour = currentHour
        //原时间落在30分钟及以后，则更新为半点。
        if (currentMinute >= 30) selectedMinute = 30 else selectedMinute = 0
    }

    /**
     * Read in createView to show or hide the hour and minute wheels, so it has to be set before
     * the view is created. It also decides whether confirm copies hour and minute.
     */
    var showTime = false

    override fun createView(): View {
        val divView =
            LayoutInflater.from(context).inflate(R.layout.layout_guest_wifi_date_picker, null, false)
        //缺少必需的子视图时抛出异常。
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + divView.resources.getResourceName(id))
        val tvCancel = divView.findViewById<TextView>(R.id.tv_cancel) ?: throw missingView(R.id.tv_cancel)
        val tvOk = divView.findViewById<TextView>(R.id.tv_ok) ?: throw missingView(R.id.tv_ok)
        val tvTitle = divView.findViewById<TextView>(R.id.tv_title) ?: throw missingView(R.id.tv_title)
        val wDay = divView.findViewById<WheelView>(R.id.w_day) ?: throw missingView(R.id.w_day)
        val wHour = divView.findViewById<WheelView>(R.id.w_hour) ?: throw missingView(R.id.w_hour)
        val wMinute = divView.findViewById<WheelView>(R.id.w_minute) ?: throw missingView(R.id.w_minute)
        val wMonth = divView.findViewById<WheelView>(R.id.w_month) ?: throw missingView(R.id.w_month)
        mBinding = GuestWifiDatePickerBinding(
            divView as ConstraintLayout, tvCancel, tvOk, tvTitle, wDay, wHour, wMinute, wMonth
        )
        if (!showTime) {
            mBinding.wHour.visibility = View.GONE
            mBinding.wMinute.visibility = View.GONE
        } else {
            mBinding.wHour.visibility = View.VISIBLE
            mBinding.wMinute.visibility = View.VISIBLE
        }
        mBinding.tvTitle.text = TopGoApplication.instance.getString(R.string.guest_wifi_time_label)
        mBinding.wHour.setLabel(TopGoApplication.instance.getString(R.string.guest_wifi_label_hour))
        mBinding.wMonth.p = false
        mBinding.wMonth.setCyclic(false)
        mBinding.wDay.setCyclic(false)
        mBinding.wHour.p = false
        mBinding.wHour.setCyclic(false)
        mBinding.wMinute.setCyclic(false)
        // The second argument counts months from January of the current year. For example, with
        // now in October and endDate in April of the next year, this gives (9, 15).
        mBinding.wMonth.adapter = MonthRange(currentMonth, (endYear - currentYear) * 12 + endMonth)

        // monthEnd is the last day of the current month. The first day range runs from today to
        // monthEnd.
        val monthEnd = today.clone() as Calendar
        monthEnd[Calendar.DAY_OF_MONTH] = monthEnd.getActualMaximum(Calendar.DAY_OF_MONTH)
        mBinding.wDay.adapter = DayWheelAdapter(today, monthEnd)

        // The first day shown is today, so the initial hours start at the current hour.
        mBinding.wHour.adapter = HourWheelAdapter(currentHour, 23)
        // Uses the same flag as updateMinutes(true), because the initial day and hour are the
        // current ones.
        mBinding.wMinute.adapter = MinuteWheelAdapter(currentMinute < 30)
        // Index 0 is the current month and today, which matches the selected* seeds from init.
        mBinding.wMonth.currentItem = 0
        mBinding.wDay.currentItem = 0
        mBinding.wMonth.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                // Index 0 is currentMonth, and values above 11 belong to next year. For example,
                // currentMonth 10 with index 3 gives 13, which is month 1 of next year.
                val selectedMon = currentMonth + index

                Logger2.logInfo(tag)
                // The window is shorter than 184 days, so it spans at most two calendar years, and
                // selectedYear only toggles between currentYear and currentYear + 1.
                if (selectedMon > 11) {
                    if (selectedYear <= currentYear) {
                        selectedYear += 1
                    }
                } else {
                    if (selectedYear > currentYear) {
                        selectedYear = currentYear
                    }
                }
                selectedMonth = selectedMon % 12
                // The first month runs from today to its last day, the month holding endDate runs
                // from its 1st to endDate, and any month in between covers its full length.
                if (currentMonth == endMonth) {
                    updateDays(today, endDate)
                } else if (currentMonth == selectedMon) {
                    updateDays(today, monthEnd)
                } else if (endMonth == selectedMon % 12) {
                    val startDayOpt = endDate.clone() as Calendar
                    startDayOpt[Calendar.DAY_OF_MONTH] = 1
                    updateDays(startDayOpt, endDate)
                } else {
                    // A lenient Calendar rolls MONTH values above 11 into next year, so 13 becomes
                    // February of the following year. DAY_OF_MONTH is set to 1 before any field is
                    // computed.
                    val startDay = Calendar.getInstance()
                    startDay[Calendar.MONTH] = selectedMon
                    startDay[Calendar.DAY_OF_MONTH] = 1
                    val endDayOpt = startDay.clone() as Calendar
                    endDayOpt[Calendar.DAY_OF_MONTH] = endDayOpt.getActualMaximum(Calendar.DAY_OF_MONTH)
                    updateDays(startDay, endDayOpt)
                }
                // Hours are rebuilt after the day list because onMonthChanged reads the
                // selectedDay that updateDays just set.
                onMonthChanged(selectedMon)
            }
        })
        // Kinds 0, 1 and 2 select the day, hour and minute handling in WheelSelectListener. On the
        // buttons below, 0 is cancel and 1 is confirm.
        mBinding.wDay.setOnItemSelectedListener(WheelSelectListener(0, this))
        mBinding.wHour.setOnItemSelectedListener(WheelSelectListener(1, this))
        mBinding.wMinute.setOnItemSelectedListener(WheelSelectListener(2, this))
        mBinding.tvCancel.setOnClickListener(DatePickerClickListener(0, this))
        mBinding.tvOk.setOnClickListener(DatePickerClickListener(1, this))
        return mBinding.root
    }

    /**
     * Swaps the hour list and clamps the wheel index to the new last item. It then reads
     * selectedHour back from the adapter, so the field matches what the wheel shows.
     */
    fun updateHours(start: Int, end: Int) {
        mBinding.wHour.adapter = HourWheelAdapter(start, end)
        if (mBinding.wHour.currentItem > mBinding.wHour.adapter.itemsCount - 1) {
            mBinding.wHour.currentItem = mBinding.wHour.adapter.itemsCount - 1
        }
        val hourAdapter = mBinding.wHour.adapter as HourWheelAdapter
        val index = mBinding.wHour.currentItem
        selectedHour = hourAdapter.getItem(index)
        Logger2.logInfo(tag)
    }

    /**
     * dismissPast repeats the initial flag, and false always passes true. The wheel index is kept
     * and mapped back to a minute: with halfHour, index 1 gives 30 and any other index gives 0;
     * without halfHour, the minute is 30.
     */
    fun updateMinutes(dismissPast: Boolean) {
        if (dismissPast) mBinding.wMinute.adapter = MinuteWheelAdapter(currentMinute < 30)
        else mBinding.wMinute.adapter = MinuteWheelAdapter(true)
        //按新的分钟列表重新计算选中的分钟。
        val minuteAdapter = mBinding.wMinute.adapter as MinuteWheelAdapter
        val index = mBinding.wMinute.currentItem
        if (minuteAdapter.halfHour) {
            selectedMinute = if (index == 0) 0 else if (index == 1) 30 else 0
        } else {
            selectedMinute = 30
        }
    }

    fun refreshMinutes() {
        // Past minutes matter only when the chosen day and hour are the current ones.
        val same = currentMonth == selectedMonth && selectedDay == currentDay && selectedHour == currentHour
        if (same) {
            //同一天，同一个小时，需要禁用过去。
            updateMinutes(true)
        } else {
            updateMinutes(false)
        }
    }

    /**
     * Keeps the old index while it fits and otherwise clamps it; for example, index 30 against a
     * new 28-item list becomes 27. selectedDay is then read from the adapter.
     */
    fun updateDays(start: Calendar, end: Calendar) {
        val oldIndex = mBinding.wDay.currentItem
        mBinding.wDay.adapter = DayWheelAdapter(start, end)
        //选中项超出新范围时，移到最后一项。
        if (oldIndex > mBinding.wDay.adapter.itemsCount - 1) {
            mBinding.wDay.currentItem = mBinding.wDay.adapter.itemsCount - 1
        }
        val dayAdapter = mBinding.wDay.adapter as DayWheelAdapter
        selectedDay = dayAdapter.dayOfMonthAt(mBinding.wDay.currentItem)
        Logger2.logInfo(tag)
    }

    /**
     * Called by the month listener with a month that may exceed 11, and by day selection with
     * selectedMonth. Hours start at the current hour only for today; otherwise they run 0–23, and
     * minutes are refreshed afterwards.
     */
    fun onMonthChanged(mon: Int) {
        val same = currentMonth == mon && selectedDay == currentDay
        if (same) {
            //同一天，需要禁用过去的小时。
            updateHours(currentHour, 23)
        } else {
            updateHours(0, 23)
        }
        refreshMinutes()
    }
}
