package unnamed

import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.base.otp.AccountDb
import com.bytedance.topgo.otp.OtpProvider
import com.bytedance.topgo.otp.TotpProvider

/** The one OTP account database of the app and the code provider over it. */
object AccountDbProvider {
    private val accountDb by lazy { AccountDb(TopGoApplication.getInstance()) }
    private val otpProvider by lazy { TotpProvider(accountDb) }

    @JvmStatic
    fun getAccountDb(): AccountDb = accountDb

    @JvmStatic
    fun getOtpProvider(): OtpProvider = otpProvider
}
