/*
 * Refreshes the VPN settings mode switch only while its fragment is added; any exception is
 * logged, not thrown.
 */
package unnamed

class StatusUpdateTask(
    private val owner: VpnLocationCallback
) : Runnable {

    override fun run() {
        try {
            if (owner.settingFragment.isAdded) {
                owner.settingFragment.setupModeSwitch()
            }
        } catch (e: Exception) {
            Logger2.logError("VpnSettingFragment", "updateui error", e)
        }
    }
}
