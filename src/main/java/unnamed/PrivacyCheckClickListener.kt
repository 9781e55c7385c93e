package unnamed

import com.bytedance.topgo.fragment.LoginAccountFirstFragment

/**
 * A checkbox of one of the first login page's two privacy groups (0 the account login, 1 the
 * quick login): the agreement item at that index takes the checked state, and the other group is
 * bound again so both show the same agreement.
 */
class PrivacyCheckClickListener(private val group: Int, private val fragment: LoginAccountFirstFragment) :
    Callback<Pair<Int, Boolean>> {
    override fun onCallback(t: Pair<Int, Boolean>) {
        val agreement = fragment.agreementViewModel.mCurrentAgreementBean ?: return
        agreement.safeGetAgreementItem(t.first)?.isAgreed = t.second
        val other = if (group == 0) fragment.binding.layoutPrivacyThird else fragment.binding.layoutPrivacyFeilian
        other.bindAgreement(agreement)
    }
}
