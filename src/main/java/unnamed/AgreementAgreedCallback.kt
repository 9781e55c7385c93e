/*
 * Records whether an agreement item was accepted. The callback data must be a Pair of an item
 * index number and a Boolean. The matching item of the activity's current agreement is then
 * marked.
 */
package unnamed

import com.bytedance.topgo.bean.AgreementBean
import com.bytedance.topgo.bean.AgreementItemBean
import com.bytedance.topgo.loginv2.activity.LoginV2Activity

class AgreementAgreedCallback constructor(private val activity: LoginV2Activity) : Callback<Any?>
{
    override fun onCallback(d: Any?) {
        val pair = d as Pair<*, *>
        val mCurrentAgreementBean: AgreementBean? = activity.mAgreementViewmodel.mCurrentAgreementBean
        mCurrentAgreementBean?.let {
            // The index arrives as any Number and is converted with toInt, so 2L or 2.0 both
            // select item 2.
            val item: AgreementItemBean? = it.safeGetAgreementItem((pair.first as Number).toInt())
            if (item != null) {
                // A null second value counts as not agreed. With no current agreement or no item
                // at that index, nothing changes.
                item.isAgreed = pair.second as Boolean? ?: false
                return
            } else {
                return
            }
        }
    }
}
