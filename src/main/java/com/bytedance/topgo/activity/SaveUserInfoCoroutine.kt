/*
 * On the IO dispatcher, caches the user info, stores a non-null platform under the "platform"
 * login key, then runs saveOtp2Db. Its result is logged and passed to the optional callback in the
 * caller's context. Any Exception is logged instead and reported as false.
 */
package com.bytedance.topgo.activity

import com.bytedance.topgo.bean.UserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.CacheManager
import unnamed.Callback
import unnamed.Logger2

//SaveOtp.saveUserInfo 的协程版本
suspend fun saveUserInfoCoroutine(
    info: UserInfo,
    platform: String?,
    callback: Callback<Boolean>?
) = try {
    val result = withContext(Dispatchers.IO) {
        CacheManager.getInstance().saveUserInfo(info)
        if (platform != null) {
            CacheManager.getInstance().saveLoginString("platform", platform)
        }
        MainActivity.SaveOtp.saveOtp2Db()
    }
    Logger2.logInfo("MainActivity", "saveUserInfo result=$result")
    callback?.onCallback(result)
} catch (e: Exception) {
    Logger2.logError("MainActivity", "[-] failed to save user info", e)
    callback?.onCallback(false)
}
