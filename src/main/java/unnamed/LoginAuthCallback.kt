/*
 * Handles the choice of a login auth option in a bottom-sheet picker. It logs the choice, forwards
 * it to the activity, and then dismisses the sheet.
 */
package unnamed

import android.view.View
import com.bytedance.topgo.bean.LoginAuthOrder
import com.bytedance.topgo.loginv2.activity.LoginV2Activity
import kotlin.jvm.internal.Ref
import com.google.android.material.bottomsheet.BottomSheetDialog

class LoginAuthCallback<T>(
    val activity: LoginV2Activity,
    val dialogRef: Ref.ObjectRef<*>,
    authOrders: ArrayList<LoginAuthOrder>,
    holder: View
) : Callback<LoginAuthOrder> {

    override fun onCallback(it: LoginAuthOrder) {
        Logger2.logInfo(activity.tag, "click login authInfo=$it")
        // The sheet is dismissed only after the activity has handled the click. A null element in
        // dialogRef skips the dismiss.
        activity.onAuthItemClick(it)
        (dialogRef.element as BottomSheetDialog?)?.dismiss()
    }

}
