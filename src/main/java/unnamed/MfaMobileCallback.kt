package unnamed

import com.bytedance.topgo.loginv2.fragment.LoginV2MfaMobileFragment

class MfaMobileCallback constructor(private val fragment: LoginV2MfaMobileFragment) : Callback2<Any?>
{
    override fun onCallback(mfaSkey: Any?) {
        // The argument is ignored; every callback calls sendMfaCode.
        fragment.sendMfaCode()
    }

}
