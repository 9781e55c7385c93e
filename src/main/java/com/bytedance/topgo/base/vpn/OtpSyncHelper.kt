/*
 * Fetches OTP data from the server with a blocking Retrofit call, saves the OTP string to the
 * login cache when it has changed, and stores the offset between server and device clocks in
 * HomeViewModel.timeDiff. If the HTTP call fails, the offset is still taken from the error
 * response's Date header when one is present.
 */
package com.bytedance.topgo.base.vpn

import com.bytedance.topgo.activity.MainActivity
import com.bytedance.topgo.viewmodel.HomeViewModel
import java.util.Date
import retrofit2.HttpException
import unnamed.ServiceLocator
import unnamed.CacheManager
import unnamed.VpnApi
import unnamed.Logger2

class OtpSyncHelper {
    private val TAG = "OtpSyncHelper"

    fun syncOtp(): Boolean {
        val vpnApi = ServiceLocator.getInstance().create(VpnApi::class.java)
        try {
            // 当前渠道固定为xiaomi
            if ("xiaomi" == "xiaomi") {
                // 小米渠道拉取otp数据
                val date = vpnApi.getXiaomiOtp().execute()
                // A non-2xx response is thrown as HttpException so the catch block below can still
                // read the server's Date header from it.
                if (!date.isSuccessful) throw HttpException(date)
                val message = "sync xiaomi otp date = $date"
                Logger2.logInfo(TAG)

                // The cache write and saveLocalOtp run only when the string differs from the
                // cached one, so syncing the same OTP twice does nothing the second time.
                date.body()?.data?.url?.let { otpString ->
                    if (CacheManager.getInstance().getLoginString("otp", null) != otpString) {
                        CacheManager.getInstance().saveLoginString("otp", otpString)
                        MainActivity.saveLocalOtp { }
                    }
                }
                // The timestamp is in seconds. For example, server 1,000,000 s and device
                // 999,998,500 ms give timeDiff = 1,000,000,000 - 999,998,500 = 1,500 ms, meaning
                // the server is ahead.
                date.body()?.data?.timestamp?.let { timestamp ->
                    // 用服务器返回的时间戳计算与本地时间的差值
                    HomeViewModel.timeDiff = timestamp * 1000L - System.currentTimeMillis()
                }
            } else {
                // 用响应头中的服务器时间计算时间差
                val date = vpnApi.getServerTime().execute()
                val dateUrl = date.headers().getDate("date")
                val message = "sync otp date = $dateUrl"
                Logger2.logInfo(TAG)
                dateUrl?.let { dateUrl ->
                    HomeViewModel.timeDiff = dateUrl.time - System.currentTimeMillis()
                }
            }
            return true
        } catch (t: Throwable) {
            Logger2.logError(TAG, "launch request error", t)
            var date: Date? = null
            if (t is HttpException) {
                t.response()?.headers()?.getDate("date")?.let {
                    date = it
                }
                // 用服务器的时间
                date?.let {
                    HomeViewModel.timeDiff = it.time - System.currentTimeMillis()
                }
            }
        }
        // Returns true on every path, including after a caught error.
        return true
    }
}
