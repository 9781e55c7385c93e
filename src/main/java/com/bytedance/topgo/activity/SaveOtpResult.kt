package com.bytedance.topgo.activity

// Coroutine block run by saveLocalOtp: stores the OTP in the database and yields the result.
suspend fun saveLocalOtpResult() = MainActivity.SaveOtp.saveOtp2Db()
