/*
 * Whenever the dialog closes, saves the shared boolean holder's current value under
 * guest_wifi_no_dialog in the Global ConfigStore preferences.
 */
package unnamed

import android.content.DialogInterface
import kotlin.jvm.internal.Ref

class GuestWifiDismissListener(
    val noDialogFlag: Ref.BooleanRef,
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        ConfigStore.open("Global").prefs.edit()
            .putBoolean("guest_wifi_no_dialog", noDialogFlag.element).apply()
    }
}
