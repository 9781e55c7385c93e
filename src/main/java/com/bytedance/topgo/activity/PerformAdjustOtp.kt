/*
 * Suspending MainActivity extension that switches the calling coroutine to the IO dispatcher, then
 * to Main, in that order.
 */
package com.bytedance.topgo.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun MainActivity.performAdjustOtp() {
    withContext(Dispatchers.IO) {
    }
    withContext(Dispatchers.Main) {
    }
}
