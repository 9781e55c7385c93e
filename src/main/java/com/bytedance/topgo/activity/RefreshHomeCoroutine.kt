/*
 * Refreshes the home fragment's OTP layout, or does nothing when getMHomeFragment returns null.
 */
package com.bytedance.topgo.activity

//MainActivity 扩展函数：performAdjustOtp 中刷新首页
suspend fun MainActivity.refreshHomeCoroutine() {
    getMHomeFragment()?.refreshOtpLayout()
}
