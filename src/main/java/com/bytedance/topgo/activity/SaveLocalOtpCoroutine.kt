/*
 * Runs saveLocalOtpResult on the IO dispatcher and hands its Boolean to the callback on Main; any
 * Exception is logged and reported to the callback as false.
 */
package com.bytedance.topgo.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.Callback
import unnamed.Logger2

//SaveOtp.saveLocalOtp 的协程版本
suspend fun saveLocalOtpCoroutine(callback: Callback<Boolean>) = try {
    val result = withContext(Dispatchers.IO) { saveLocalOtpResult() }
    withContext(Dispatchers.Main) { callback.onCallback(result) }
} catch (e: Exception) {
    Logger2.logError("MainActivity", "[-] failed to response user info", e)
    callback.onCallback(false)
}
