/*
 * Labels one wheel row per day of month from start's day through end's. Each label is rebuilt
 * against the current clock whenever asked, so a row may read today, tomorrow or a dated weekday
 * depending on when it is drawn.
 */
package unnamed

import com.bytedance.topgo.TopGoApplication
import com.contrarywind.adapter.WheelAdapter
import com.mi.oa.R
import java.util.Calendar

/** The days from start to end (one month), shown as "12日 周三" or "今天"/"明天". */
class DayWheelAdapter(private val start: Calendar, private val end: Calendar) : WheelAdapter<Any> {
    private val firstDay = start[Calendar.DAY_OF_MONTH]
    private val lastDay = end[Calendar.DAY_OF_MONTH]

    /**
     * When end's day comes before start's, e.g. 20 then 12, the count is 0 rather than negative.
     */
    override fun getItemsCount(): Int = maxOf(lastDay - firstDay + 1, 0)

    /** The day of month at a wheel position. */
    fun dayOfMonthAt(index: Int): Int = firstDay + index.coerceIn(0, maxOf(itemsCount - 1, 0))

    override fun getItem(index: Int): Any {
        val day = start.clone() as Calendar
        day[Calendar.DAY_OF_MONTH] = dayOfMonthAt(index)
        val res = TopGoApplication.getInstance().resources
        val today = Calendar.getInstance()
        val diff = ((day.timeInMillis - today.timeInMillis) / (24 * 3600 * 1000L)).toInt()
        if (day[Calendar.YEAR] == today[Calendar.YEAR] && day[Calendar.DAY_OF_YEAR] == today[Calendar.DAY_OF_YEAR]) {
            return res.getString(R.string.guest_wifi_today)
        }
        // Tomorrow means later than now yet under a day away: at 20:00 on the 10th, the 11th at
        // start's 09:00 is 13 hours ahead, so diff is 0.
        if (diff == 0 && day.after(today)) {
            return res.getString(R.string.guest_wifi_tomorrow)
        }
        val weekDays = intArrayOf(
            R.string.guest_wifi_sunday, R.string.guest_wifi_monday, R.string.guest_wifi_tuesday, R.string.guest_wifi_wednesday,
            R.string.guest_wifi_thursday, R.string.guest_wifi_friday, R.string.guest_wifi_saturday
        )
        return day[Calendar.DAY_OF_MONTH].toString() + res.getString(R.string.guest_wifi_label_day) + " " +
            res.getString(weekDays[day[Calendar.DAY_OF_WEEK] - 1])
    }

    override fun indexOf(o: Any?): Int = (0 until itemsCount).firstOrNull { getItem(it) == o } ?: -1
}
