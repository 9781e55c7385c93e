package unnamed

import com.bytedance.topgo.xiaomi.MiLoginActivity

/** Failure of the CAS ticket login: logged; the login page stays open for another try. */
class UserProfileCallback(private val activity: MiLoginActivity) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Logger2.logError("MiLoginActivity", "getUserProfile failed", error)
        Logger2.showToast(error.message, android.widget.Toast.LENGTH_SHORT)
    }
}
