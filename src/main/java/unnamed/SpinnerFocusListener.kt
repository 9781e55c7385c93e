/*
 * Mirrors the custom spinner's open and closed events into the adapter's dropdownOpen flag, then
 * redraws so the closed view's background follows.
 */
package unnamed

import com.bytedance.topgo.view.CustomSpinner

class SpinnerFocusListener(val adapter: LoginV2AccountSpinnerAdapter) : CustomSpinner.SpinnerEventsListener {
    
    override fun onSpinnerOpened() {
        adapter.dropdownOpen = true
        // Redraws the views so getView applies the new background.
        adapter.notifyDataSetChanged()
    }

    override fun onSpinnerClosed() {
        adapter.dropdownOpen = false
        adapter.notifyDataSetChanged()
    }
}
