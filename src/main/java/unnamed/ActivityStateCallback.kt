package unnamed

class ActivityStateCallback(private val fragment: LoginMfaSignCallback) : Callback2<Boolean?> {
    override fun onCallback(status: Boolean?) {
        // status is ignored, and nothing happens once the fragment is detached.
        fragment.fragment.activity?.let { RouterManager.startMainActivity(it, true) }
    }
}
