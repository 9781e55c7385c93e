/*
 * On any failure, stops the loading animation on the fragment's next button. The throwable itself
 * is not examined.
 */
package unnamed

import com.bytedance.topgo.loginv2.fragment.LoginV2FeilianEmailFragment
import kotlin.jvm.internal.Lambda

class FeilianEmailErrorHandler(val fragment: LoginV2FeilianEmailFragment) : Lambda<Unit>(1), (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        fragment.mBinding.loginBtnNext.stopLoading()
    }
}
