package unnamed

import com.bytedance.topgo.TopGoApplication
import com.mi.oa.R
import java.util.Calendar

class DateRangeAdapter(
    val startDate:  Calendar,
    val endDate: Calendar,
) : WheelAdapter {
    override fun getDayCount(): Int {
        // Inclusive count by day of month. For example, the 3rd to the 7th gives 5.
        return endDate[Calendar.DAY_OF_MONTH] - startDate[Calendar.DAY_OF_MONTH] + 1
    }

    override fun getItem(i: Int): Any {
        val day = startDate[Calendar.DAY_OF_MONTH]
        // Cloned so that adding days never changes startDate. For example, start 3 and i 2 gives
        // 5.
        val calendar = startDate.clone() as Calendar
        calendar.add(Calendar.DAY_OF_MONTH, i)
        return (day + i).toString() + TopGoApplication.instance.getString(R.string.guest_wifi_label_day) + TimeUtils.format(calendar)
    }

    fun dayOfMonthAt(position: Int): Int {
        return (startDate.clone() as Calendar).apply {
            add(Calendar.DAY_OF_MONTH, position)
        }[Calendar.DAY_OF_MONTH]
    }
}
