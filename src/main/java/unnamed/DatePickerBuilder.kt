package unnamed

import android.app.Activity
import android.content.Context

/** Builds the guest Wi-Fi date picker for an activity. */
class DatePickerBuilder(context: Context, val activity: Activity) : BaseContextHolder<GuestWifiDatePickerView>(context) {
    fun build(builder: BaseContextHolder<*>): BasePickerView = GuestWifiDatePickerView(builder)
}
