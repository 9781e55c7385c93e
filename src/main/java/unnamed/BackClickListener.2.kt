package unnamed

import android.view.View
import com.bytedance.topgo.fragment.EmployeeWifiPwdFragment

class EmployeeWifiBackClickListener(
    private val owner: EmployeeWifiPwdFragment
) : View.OnClickListener {
    /**
     * activity is null once the fragment is detached, and then the click does nothing.
     */
    override fun onClick(v: View?) {
        owner.activity?.onBackPressed()
    }
}
