/*
 * Click listener that dismisses whatever dialog the shared Ref holds at click time, so the dialog
 * may be set after the listener is built; a null Ref does nothing.
 */
package unnamed

import android.view.View
import com.bytedance.topgo.loginv2.activity.LoginV2Activity
import kotlin.jvm.internal.Ref
import java.util.ArrayList

class DismissDialogClickListener2(
    activity: LoginV2Activity,
    private val dialogRef: Ref.ObjectRef<LoginMethodDialog?>,
    methods: ArrayList<*>,
    selectedLayout: View,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialogRef.element?.dismiss()
    }
}
