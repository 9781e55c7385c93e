/*
 * Runnable object whose run only calls SpaManager.startLoopSpaAuth.
 */
package com.bytedance.topgo.activity

import unnamed.SpaManager

object CheckLookSpaDetectRunnable : Runnable {
    override fun run() {
        SpaManager.startLoopSpaAuth()
    }
}
