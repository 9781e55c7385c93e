/*
 * Adapts a Kotlin function to View.OnClickListener, passing the clicked view through.
 */
package unnamed

import android.view.View

class FunctionClickListener(private val callback: (v: View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        callback.invoke(v)
    }
}
