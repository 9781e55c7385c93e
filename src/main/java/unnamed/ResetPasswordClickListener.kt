/*
 * Dialog button handler that asks the fragment's view model to reset the employee password.
 */
package unnamed

import android.content.DialogInterface
import com.bytedance.topgo.fragment.EmployeeWifiPwdFragment

class ResetPasswordClickListener //重置密码按钮
constructor(private val fragment: EmployeeWifiPwdFragment) : DialogInterface.OnClickListener {
    // The reset is requested for whichever button index arrives, and this handler does not dismiss
    // the dialog.
    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment.viewModel.resetEmployeePassword()
    }

}
