/*
 * Click handler that sends a back press to the fragment's activity, if one is attached.
 */
package unnamed

import android.view.View

class EmployeeWifiBackClickListener(
    private val owner: WifiSsidFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        owner.activity?.onBackPressed()
    }
}
