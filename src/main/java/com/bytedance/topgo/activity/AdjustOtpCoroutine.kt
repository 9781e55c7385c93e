package com.bytedance.topgo.activity

import android.text.TextUtils
import unnamed.AccountDbProvider
import unnamed.Callback
import unnamed.Logger2

//MainActivity 扩展函数：performAdjustOtp 的协程部分
suspend fun MainActivity.adjustOtpCoroutine() {
    val db = AccountDbProvider.getAccountDb()
    // When db.getEmail(1) is null or empty, a local OTP save is started and its result ignored.
    if (TextUtils.isEmpty(db.getEmail(1))) {
        // No local otp yet
        MainActivity.SaveOtp.saveLocalOtp(object : Callback<Boolean> {
            override fun onCallback(b: Boolean) {}
        })
    }
    val customOtpCount = mOtpSp.store.decodeInt(mOtpSp.countKey, 0)
    val countFromDb = db.getCount()
    Logger2.logInfo(TAG, "performAdjustOtp customOtpCount = $customOtpCount countFromDb = $countFromDb")
    // When countFromDb is below the stored count, every custom URL is saved again at its list
    // index.
    if (countFromDb < customOtpCount) {
        val otpUrls: List<String> = mOtpSp.otpUrls
        for (index in otpUrls.indices) {
            val otpUrl = otpUrls[index]
            mViewModel.saveCustomOtpUrl(otpUrl, index)
        }
    }
}
