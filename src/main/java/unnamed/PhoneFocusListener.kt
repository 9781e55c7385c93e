package unnamed

import android.view.View
import androidx.core.content.ContextCompat
import com.mi.oa.R

/**
 * The phone field's focus: the delete icon shows only while the field has focus and text, and the
 * underline is highlighted while focused.
 */
class PhoneFocusListener(private val binding: PhoneInputBinding?) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        val b = binding ?: return
        b.ivDelete.visibility = if (hasFocus && !b.etPhone.text.isNullOrEmpty()) View.VISIBLE else View.GONE
        b.vLine.setBackgroundColor(
            ContextCompat.getColor(b.root.context, if (hasFocus) R.color.blue_base else R.color.line_color)
        )
    }
}
