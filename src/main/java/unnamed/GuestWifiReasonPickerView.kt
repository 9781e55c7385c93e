/*
 * Builds the guest Wi-Fi visit-reason picker in code, without a layout file: a bar with cancel,
 * title and OK above one wheel over six reason strings. ReasonPickerBuilder.build creates the view
 * from a context holder. The caller sets callback, and OK passes the wheel position plus one
 * before dismissing.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.topgo.TopGoApplication
import com.contrarywind.adapter.WheelAdapter
import com.contrarywind.view.WheelView
import com.mi.oa.R

/** Builds the guest Wi-Fi visit-reason picker for an activity. */
class ReasonPickerBuilder(context: Context, val activity: Activity) : BaseContextHolder<GuestWifiReasonPickerView>(context) {
    /**
     * Uses only the passed holder's context; the new picker starts with no callback set.
     */
    fun build(builder: BaseContextHolder<*>): BasePickerView = GuestWifiReasonPickerView(builder)
}

/**
 * The visit-reason picker of the guest Wi-Fi form: one wheel with the six reasons; OK reports the
 * chosen reason's code (1 meeting, 2 interview, 3 customer, 4 friends, 5 fix, 6 other — the codes
 * GuestWifiRecordAdapter.getReasonLabel reads) through [callback].
 */
class GuestWifiReasonPickerView(builder: BaseContextHolder<*>) : BasePickerView(builder.context) {
    var callback: Callback<Int>? = null

    /**
     * The strings are read once, when the picker object is created, through the application
     * instance.
     */
    private val reasons = listOf(
        R.string.guest_wifi_reason_meeting,
        R.string.guest_wifi_reason_interview,
        R.string.guest_wifi_reason_customer,
        R.string.guest_wifi_reason_friends,
        R.string.guest_wifi_reason_fix,
        R.string.guest_wifi_reason_other,
    ).map { TopGoApplication.getInstance().getString(it) }

    override fun createView(): View {
        val density = context.resources.displayMetrics.density
        // Converts 16 dp to pixels; at density 2.0 this gives 32 px on each side of the bar.
        val pad = (16 * density).toInt()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        // 0xFFFFFFFF is opaque white, and toInt keeps the bit pattern (-1) as an ARGB Int.
        root.setBackgroundColor(0xFFFFFFFF.toInt())

        val bar = LinearLayout(context)
        bar.orientation = LinearLayout.HORIZONTAL
        bar.setPadding(pad, pad, pad, pad)
        val cancel = TextView(context).apply { setText(R.string.dialog_cancel) }
        val title = TextView(context).apply {
            setText(R.string.guest_wifi_reason_label)
            gravity = Gravity.CENTER
        }
        val ok = TextView(context).apply { setText(R.string.ok) }
        bar.addView(cancel, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        // Width 0 with weight 1 gives the title all the space left after the two wrap-content
        // texts, which pushes cancel to the left edge and OK to the right.
        bar.addView(title, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(ok, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        root.addView(bar)

        val wheel = WheelView(context)
        // Not cyclic, so the wheel stops at the first and last reasons.
        wheel.setCyclic(false)
        wheel.adapter = object : WheelAdapter<String> {
            override fun getItemsCount(): Int = reasons.size
            override fun getItem(index: Int): String = reasons[index]
            override fun indexOf(o: String): Int = reasons.indexOf(o)
        }
        wheel.currentItem = 0
        root.addView(wheel, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        // Cancel dismisses without calling back.
        cancel.setOnClickListener { dismiss() }
        ok.setOnClickListener {
            // currentItem is 0-based, so the sixth reason (index 5) reports 6. With no callback
            // set, OK just dismisses.
            callback?.onCallback(wheel.currentItem + 1)
            dismiss()
        }
        return root
    }
}
