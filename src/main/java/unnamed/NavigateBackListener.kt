/*
 * Click listener that pops the fragment's navigation back stack, so any view that uses it behaves
 * like a back button.
 */
package unnamed

import android.view.View

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

class NavigateBackListener(
    private val fragment: Fragment
): View.OnClickListener {
    override fun onClick(view: View) {
        fragment.findNavController().popBackStack()
    }
}
