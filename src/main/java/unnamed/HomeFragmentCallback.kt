/*
 * Ignores the Boolean result and posts a HomeFragmentTask on the main handler after a 300 ms
 * delay.
 */
package unnamed

import com.bytedance.topgo.fragment.HomeFragment

class HomeFragmentCallback(val fragment: HomeFragment) : Callback<Boolean> {
    override fun onCallback(b: Boolean?) {
        val scrollTask = HomeFragmentTask(this)

        MainHandler.handler.postDelayed(scrollTask, 300)
    }
}
