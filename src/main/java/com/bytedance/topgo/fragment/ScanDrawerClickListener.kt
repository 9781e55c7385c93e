/*
 * Handles a HomeFragment click chosen by mode. Mode 0 starts the native scanner activity with an
 * empty from_page extra, mode 1 calls openDrawLayout on the host activity, and any other mode
 * throws.
 */
package com.bytedance.topgo.fragment

import android.content.Intent
import android.view.View
import com.bytedance.topgo.activity.MainActivity
import com.bytedance.topgo.activity.ScannerNativeActivity

class ScanDrawerClickListener(private val mode: Int, private val host: Any) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            0 -> (host as HomeFragment).let { fragment ->
                Intent(fragment.activity, ScannerNativeActivity::class.java).apply {
                    putExtra("from_page", "")
                    fragment.startActivity(this)
                }
            }
            // The cast requires the fragment to be attached to a MainActivity, or it throws.
            1 -> (host as HomeFragment).activity.let { (it as MainActivity).openDrawLayout() }
            else -> throw NullPointerException()
        }
    }
}
