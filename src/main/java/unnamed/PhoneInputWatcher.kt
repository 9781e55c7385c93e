/*
 * Watches the phone input. After each edit it notifies the layout's optional listener with the
 * full text, then shows the delete icon only while the text is non-empty.
 */
package unnamed

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.bytedance.topgo.view.PhoneInputLayout

class PhoneInputWatcher(val binding: PhoneInputBinding, val layout: PhoneInputLayout) : TextWatcher {

    /**
     * Left empty. All work happens in afterTextChanged.
     */
    override fun beforeTextChanged(
        s: CharSequence,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    override fun onTextChanged(
        s: CharSequence,
        start: Int,
        before: Int,
        count: Int
    ) {
    }

    override fun afterTextChanged(s: Editable) {
        // The listener runs before the icon's visibility changes and is skipped when none is set.
        layout.afterTextChangeListener?.onCallback(s.toString())
        // Empty text hides the icon with GONE, so it takes up no space.
        if (TextUtils.isEmpty(s.toString())) {
            binding.ivDelete.visibility = View.GONE
        } else {
            binding.ivDelete.visibility = View.VISIBLE
        }
    }
}
