package unnamed

class StatusUpdateTask(
    private val owner: VpnLocationCallback
) : Runnable {

    override fun run() {
        try {
            // Skips UI work once the fragment is detached; errors are logged, not rethrown.
            if (owner.fragment.isAdded) {
                owner.fragment.refreshUi()
                owner.fragment.updateStatus()
            }
        } catch (e: Exception) {
            Logger2.logError(owner.fragment.TAG, "updateui error", e)
        }
    }
}
