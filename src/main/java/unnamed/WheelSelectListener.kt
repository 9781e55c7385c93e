/*
 * Routes wheel selections into the picker. Kind 0 stores the day and rebuilds hours and minutes,
 * kind 1 stores the hour and rebuilds minutes, and kind 2 stores the minute only.
 */
package unnamed

import com.contrarywind.listener.OnItemSelectedListener

class WheelSelectListener(private val kind: Int, private val host: GuestWifiDatePickerView) : OnItemSelectedListener {
    override fun onItemSelected(index: Int) {
        when (kind) {
            // 选择日期
            0 -> {
                val selectedMon = host.selectedMonth
                // The adapter turns the index into a day of month, since a day list may start in
                // the middle of a month.
                host.selectedDay = (host.mBinding.wDay.adapter as DayWheelAdapter).dayOfMonthAt(index)
                Logger2.logInfo(host.tag)
                host.onMonthChanged(host.selectedMonth)
            }
            // 选择小时
            1 -> {
                host.selectedHour = (host.mBinding.wHour.adapter as HourWheelAdapter).getItem(index)
                Logger2.logInfo(host.tag)
                host.refreshMinutes()
            }
            // 选择分钟
            2 -> {
                val m = host.mBinding.wMinute.adapter as MinuteWheelAdapter
                if (m.halfHour) {
                    // Uses the same index-to-minute rule as updateMinutes.
                    host.selectedMinute = if (index == 0) 0 else if (index == 1) 30 else 0
                } else {
                    host.selectedMinute = 30
                }
                Logger2.logInfo(host.tag)
            }
            else -> throw NullPointerException()
        }
    }
}
