/*
 * Failure handler that ignores the throwable and calls performAgreementInfo on the activity with
 * null.
 */
package unnamed

import com.bytedance.topgo.loginv2.activity.LoginV2Activity

class AgreementErrorHandler(private val activity: LoginV2Activity

) : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        activity.performAgreementInfo(null)
    }
}
