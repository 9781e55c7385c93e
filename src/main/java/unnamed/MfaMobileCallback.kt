/*
 * Ignores the received MFA value and asks the fragment to send the MFA code.
 */
package unnamed

import com.bytedance.topgo.loginv2.fragment.LoginV2MfaMobileFragment

class MfaMobileCallback constructor(private val fragment: LoginV2MfaMobileFragment) : Callback<String>
{
    override fun onCallback(mfaSkey: String?) {
        fragment.sendMfaCode()
    }

}
