/*
 * Handles the picker's two buttons: kind 0 closes the dialog, and kind 1 builds a Calendar from
 * the host's selected fields, passes its epoch millis to the host callback and then closes.
 */
package unnamed

import android.view.View
import java.util.Calendar

class DatePickerClickListener(
    private val kind: Int,
    private val host: GuestWifiDatePickerView
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> host.dismiss()
            1 -> {
                // Starts from the current instant, so seconds and milliseconds stay as they are
                // now. Without showTime, hour and minute also stay at now.
                val calendar = Calendar.getInstance()
                calendar[Calendar.YEAR] = host.selectedYear
                calendar[Calendar.MONTH] = host.selectedMonth
                calendar[Calendar.DAY_OF_MONTH] = host.selectedDay
                if (host.showTime) {
                    calendar[Calendar.HOUR_OF_DAY] = host.selectedHour
                    calendar[Calendar.MINUTE] = host.selectedMinute
                }
                val da = calendar[Calendar.YEAR]
                val mon = calendar[Calendar.MONTH]
                val day = calendar[Calendar.DAY_OF_MONTH]
                val d = calendar.timeInMillis
                Logger2.logInfo(host.tag)
                host.callback?.run { onCallback(calendar.timeInMillis) }
                host.dismiss()
            }
            else -> throw NullPointerException()
        }
    }
}
