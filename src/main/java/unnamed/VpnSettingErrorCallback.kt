/*
 * Handles a VPN setting failure by closing the fragment's progress dialog.
 */
package unnamed

import com.bytedance.topgo.fragment.VpnSettingFragment

public final class VpnSettingErrorCallback(
    public val fragment: VpnSettingFragment,
    public val needShowDialog: Boolean
) : (Throwable) -> Unit {


    public override fun invoke(throwable: Throwable): Unit {
        fragment.dismissProgressDialog()
    }
}
