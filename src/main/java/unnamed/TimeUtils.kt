/*
 * Static helpers that format timestamps and turn a Calendar into a localized day label.
 * formatRelativeDay compares the date with the current date and returns today, yesterday or
 * tomorrow. For any other day it falls back to getWeekdayName, which reads the label from string
 * resources through the application instance.
 */
package unnamed

import com.bytedance.topgo.TopGoApplication
import com.mi.oa.R

import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 时间相关的工具类
 */
class TimeUtils {
    companion object {
        /**
         * Int equivalents of the Long constants below: 60,000 and 3,600,000.
         */
        const val MILLIS_PER_MINUTE = 1000 * 60
        const val MILLIS_PER_HOUR = MILLIS_PER_MINUTE * 60
        const val ONE_MINUTE = 60_000L
        const val ONE_HOUR = 3_600_000L

        fun formatTime(time: Long, pattern: String): String {
            // A new SimpleDateFormat is built on every call, using the default locale and time
            // zone. format receives the Long as a Number and reads it as epoch milliseconds.
            val dateFormat = SimpleDateFormat(pattern)
            return dateFormat.format(time)
        }

        fun formatRelativeDay(
            current: Calendar
        ): String {
            val currentCal: Calendar = Calendar.getInstance()
            // Dates in another year skip the relative check and always get a weekday name. For
            // example, on 1 January, 31 December gets its weekday name and not yesterday.
            if (current[Calendar.YEAR] != currentCal[Calendar.YEAR]) {
                return getWeekdayName(current[Calendar.DAY_OF_WEEK])
            }
            // Positive means the date is in the past. For example, today at day 100 and current at
            // day 99 gives 1, which is yesterday.
            val dateDiff = currentCal[Calendar.DAY_OF_YEAR] - current[Calendar.DAY_OF_YEAR]
            return when (dateDiff) {
                0 -> TopGoApplication.getInstance().getString(R.string.guest_wifi_today)
                1 -> TopGoApplication.getInstance().getString(R.string.guest_wifi_yesterday)
                -1 -> TopGoApplication.getInstance().getString(R.string.guest_wifi_tomorrow)
                else -> getWeekdayName(current[Calendar.DAY_OF_WEEK])
            }
        }

        fun getWeekdayName(weekDay: Int): String {
            // Values outside Calendar.SUNDAY to SATURDAY return an empty string.
            return when (weekDay) {
                Calendar.MONDAY -> TopGoApplication.getInstance().getString(R.string.guest_wifi_monday)
                Calendar.TUESDAY -> TopGoApplication.getInstance().getString(R.string.guest_wifi_tuesday)
                Calendar.WEDNESDAY -> TopGoApplication.getInstance().getString(R.string.guest_wifi_wednesday)
                Calendar.THURSDAY -> TopGoApplication.getInstance().getString(R.string.guest_wifi_thursday)
                Calendar.FRIDAY -> TopGoApplication.getInstance().getString(R.string.guest_wifi_friday)
                Calendar.SATURDAY -> TopGoApplication.getInstance().getString(R.string.guest_wifi_saturday)
                Calendar.SUNDAY -> TopGoApplication.getInstance().getString(R.string.guest_wifi_sunday)
                else -> ""
            }
        }
    }
}
