package unnamed

import android.view.View
import com.bytedance.topgo.loginv2.activity.LoginV2ResetPwdActivity
import com.mi.oa.R

/**
 * The set-password page: 0 cancel closes it; 1 submits the new password once it meets the rule
 * and both entries match (scene "forget_password" or "feilian"); 2 skips the initial password change.
 */
class ResetPwdClickListener(private val type: Int, private val activity: LoginV2ResetPwdActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> activity.finish()
            1 -> {
                if (!activity.validatePassword()) return
                val binding = activity.binding
                val password = binding.loginPasswordSetInput.text
                if (password != binding.repPasswordInput.text) {
                    binding.tvTips.visibility = View.VISIBLE
                    binding.tvTips.text = activity.getString(R.string.login_password_different)
                    binding.repPasswordInput.setPwdBackground(R.drawable.bg_set_password_wrong)
                    return
                }
                binding.loginPwdBtnNext.startLoading()
                val scene = if (activity.forgetPassword) "forget_password" else "feilian"
                activity.loginV2ViewModel.resetPassword(scene, password) {
                    binding.loginPwdBtnNext.stopLoading()
                }
            }
            2 -> activity.loginV2ViewModel.skip("ChangeInitPassword")
        }
    }
}
