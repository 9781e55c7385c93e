/*
 * Forwards a click to the layout's code click callback with the layout's mfaType, and does nothing
 * when no callback is set.
 */
package unnamed

import android.view.View
import com.bytedance.topgo.view.CodeInputLayout

class CodeInputClickListener constructor(private val layout: CodeInputLayout) : View.OnClickListener {
    override fun onClick(v: View?) {
        layout.codeClickListener?.onCallback(layout.mfaType)
    }
}
