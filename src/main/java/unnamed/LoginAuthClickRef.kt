package unnamed

import com.bytedance.topgo.bean.LoginAuthOrder
import com.bytedance.topgo.loginv2.activity.LoginV2Activity
import kotlin.jvm.internal.FunctionReferenceImpl

class LoginAuthClickRef(
        handler: LoginV2Activity
) : FunctionReferenceImpl(1, handler, LoginV2Activity::class.java, "performAuthClick", "performAuthClick(Lcom/bytedance/topgo/bean/LoginAuthOrder;)V", 0), Function1<LoginAuthOrder, Unit> {

    /**
     * Calls performAuthClick on the activity passed to the constructor, which is held as the
     * receiver.
     */
    override fun invoke(p1: LoginAuthOrder) = (this.receiver as LoginV2Activity).performAuthClick(p1)
}
