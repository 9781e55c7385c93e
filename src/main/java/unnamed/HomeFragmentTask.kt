/*
 * Runnable that invalidates the root view of the holder fragment's binding so that it redraws.
 */
package unnamed

import com.bytedance.topgo.fragment.HomeFragment

internal class HomeFragmentTask(private val holder: HomeFragmentCallback) : Runnable {
    override fun run() {
        HomeFragment.getBinding(holder.fragment).rootView.invalidate()
    }
}
