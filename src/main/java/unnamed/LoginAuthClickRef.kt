package unnamed

import com.bytedance.topgo.bean.LoginAuthOrder
import com.bytedance.topgo.loginv2.activity.LoginV2Activity

/** The activity's performAuthClick as a (LoginAuthOrder) -> Unit (the compiler's bound reference, written out). */
class LoginAuthClickRef(private val handler: LoginV2Activity) : (LoginAuthOrder) -> Unit {
    override fun invoke(p1: LoginAuthOrder) = handler.onAuthItemClick(p1)
}
