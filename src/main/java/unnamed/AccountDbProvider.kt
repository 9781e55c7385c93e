package unnamed

import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.base.otp.AccountDb
import com.bytedance.topgo.otp.OtpProvider
import com.bytedance.topgo.otp.TotpProvider

/** The one OTP account database of the app and the code provider over it. */
object AccountDbProvider {
    private val db by lazy { AccountDb(TopGoApplication.getInstance()) }
    private val provider by lazy { TotpProvider(db) }

    @JvmStatic
    fun getAccountDb(): AccountDb = db

    @JvmStatic
    fun getOtpProvider(): OtpProvider = provider
}
