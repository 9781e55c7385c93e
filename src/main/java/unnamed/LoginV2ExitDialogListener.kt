/*
 * Exit dialog handler that clears all cached storage first and only then exits the app through
 * Logger2.
 */
package unnamed

import android.content.DialogInterface
import com.bytedance.topgo.loginv2.activity.LoginV2Activity

class LoginV2ExitDialogListener(private val activity: LoginV2Activity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        CacheManager.getInstance().clearAllStorage()
        Logger2.exitApp(true)
    }
}
