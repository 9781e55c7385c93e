package unnamed

import com.bytedance.topgo.fragment.HomeFragment

/** The home banner's "configure certificate" button: opens the employee Wi-Fi page. */
class OtpConfigCallback(private val fragment: HomeFragment) : Callback<Boolean> {
    override fun onCallback(t: Boolean?) {
        val activity = fragment.activity ?: return
        RouterManager.instance.route(activity, "corplink://employee_wifi", "")
    }
}
