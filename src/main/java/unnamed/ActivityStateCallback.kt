package unnamed

class ActivityStateCallback(private val fragment: LoginMfaSignCallback) : Callback<Boolean> {
    override fun onCallback(status: Boolean?) {
        // status is ignored, and nothing happens once the owner is detached.
        fragment.hostActivity?.let { RouterManager.startMainActivity(it, true) }
    }
}
