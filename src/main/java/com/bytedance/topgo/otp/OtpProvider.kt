package com.bytedance.topgo.otp

import com.bytedance.topgo.base.otp.OtpSourceException
import com.bytedance.topgo.bean.OTPBean

/** The OTP accounts and their current codes. */
interface OtpProvider {
    /** The current code of the account with this id. */
    @Throws(OtpSourceException::class)
    fun generateCode(id: Int): String

    /** Every account, in the user's order. */
    fun getAllOtp(): List<OTPBean>

    /** Stores the list's order as the accounts' order. */
    fun updateOtpOrders(list: List<OTPBean>)
}
