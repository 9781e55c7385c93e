/*
 * Click listener whose mode picks its action. Mode 1 flips a shared Boolean ref and mirrors it
 * onto the clicked view's selection icon, mode 0 dismisses the dialog held in an object ref, and
 * any other mode throws NullPointerException.
 */
package unnamed

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.bytedance.topgo.R
import kotlin.jvm.internal.Ref

class DismissOrToggleClickListener(private val mode: Int, private val data: Any?,
    private val dialogRef: Any?, private val selectedRef: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        @Suppress("UNCHECKED_CAST")
        when (mode) {
            1 -> {
                (selectedRef as Ref.BooleanRef).element = !selectedRef.element
                // If the clicked view has no iv_select child, the flag still flips but no icon
                // changes.
                val ivSelect = view.findViewById<AppCompatImageView>(R.id.iv_select)
                ivSelect?.isActivated = selectedRef.element
            }
            0 -> {
                ((dialogRef as Ref.ObjectRef<*>).element as android.app.Dialog?)?.dismiss()
            }
            else -> throw NullPointerException()
        }
    }
}
