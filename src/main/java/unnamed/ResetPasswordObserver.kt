/*
 * Handles the response to a wifi password reset. Code 0 shows a short success toast and refreshes
 * the password; any other code goes to the view model's common message handler.
 */
package unnamed

import android.widget.Toast
import androidx.lifecycle.Observer
import com.bytedance.topgo.fragment.EmployeeWifiPwdFragment
import com.bytedance.topgo.network.BaseResponse
import com.mi.oa.R

class ResetPasswordObserver(
        private val fragment: EmployeeWifiPwdFragment
) : Observer<BaseResponse<Any>> {
    override fun onChanged(response: BaseResponse<Any>) {
        if (response.code == 0) {
            showToast(fragment.getString(R.string.wired_reset_password_success), Toast.LENGTH_SHORT)
            fragment.viewModel.refreshPassword()
        } else {
            // Passes the view model's current resetResult value, not the response argument.
            fragment.viewModel.handleCommonMessage(fragment.viewModel.resetResult.value)
        }
    }
}
