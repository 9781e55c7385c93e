package unnamed

class StatusUpdateTask(
    private val owner: VpnLocationCallback<*>
) : Runnable {

    override fun run() {
        try {
            // Skips UI work once the fragment is detached; errors are logged, not rethrown.
            if (owner.settingFragment.isAdded) {
                owner.settingFragment.refreshUi()
                owner.settingFragment.updateStatus()
            }
        } catch (e: Exception) {
            Logger2.logError(owner.settingFragment.TAG, "updateui error", e)
        }
    }
}
