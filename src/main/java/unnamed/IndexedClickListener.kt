package unnamed

import android.view.View
import com.bytedance.topgo.view.PhoneInputLayout

/**
 * The phone field's taps: 0 the country-code label (target a PhoneInputLayout: its listener gets
 * the current code), 1 the delete icon (target the PhoneInputBinding: the number is cleared).
 */
class IndexedClickListener(private val index: Int, private val target: Any?) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                val layout = target as PhoneInputLayout
                layout.chooseCountryListener?.onCallback(layout.countryCode)
            }
            1 -> (target as PhoneInputBinding?)?.etPhone?.setText("")
        }
    }
}
