package unnamed

import android.view.View

import androidx.navigation.fragment.findNavController

import com.bytedance.topgo.fragment.AccountPasswordChangeFragment

class NavigateBackListener(
    private val fragment: AccountPasswordChangeFragment
): View.OnClickListener {
    /**
     * The Boolean result of popBackStack is ignored.
     */
    override fun onClick(view: View) {
        fragment.findNavController().popBackStack()
    }
}
