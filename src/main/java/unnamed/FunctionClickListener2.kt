/*
 * Click listener that forwards the clicked view, possibly null, to the action and discards the
 * action's result.
 */
package unnamed

import android.view.View

class FunctionClickListener2 constructor(val action: (View?) -> Any?) : View.OnClickListener {
    override fun onClick(v: View?) {
        action.invoke(v)
    }

}
