/*
 * Wheel adapter over an inclusive span of calendar days. Position i maps to startDate plus i days,
 * and each item is shown as the day of month, a localized day label and a formatted date.
 */
package unnamed

import com.bytedance.topgo.TopGoApplication
import com.mi.oa.R
import java.util.Calendar
import java.util.TimeZone

class DateRangeAdapter(
    val startDate:  Calendar,
    val endDate: Calendar,
) : WheelAdapter {
    override fun getDayCount(): Int {
        // Inclusive count of calendar days. For example, the 3rd to the 7th gives 5.
        return (epochDay(endDate) - epochDay(startDate) + 1).toInt()
    }

    private fun epochDay(c: Calendar): Long {
        // Only year, month and day are copied into a cleared UTC calendar. This drops the time of
        // day and daylight shifts, so dividing by one day's milliseconds gives a whole day number.
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        utc.clear()
        utc.set(c[Calendar.YEAR], c[Calendar.MONTH], c[Calendar.DAY_OF_MONTH])
        return utc.timeInMillis / 86_400_000L
    }

    override fun getItem(i: Int): Any {
        // Cloning leaves startDate unchanged by add.
        val calendar = startDate.clone() as Calendar
        calendar.add(Calendar.DAY_OF_MONTH, i)
        return calendar[Calendar.DAY_OF_MONTH].toString() + TopGoApplication.instance.getString(R.string.guest_wifi_label_day) + TimeUtils.format(calendar)
    }

    fun dayOfMonthAt(position: Int): Int {
        return (startDate.clone() as Calendar).apply {
            add(Calendar.DAY_OF_MONTH, position)
        }[Calendar.DAY_OF_MONTH]
    }
}
