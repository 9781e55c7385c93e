/*
 * Holds OTP settings for each account in an encrypted MMKV store whose ID joins the activation
 * host and the user id. The constructor picks the store once, and otpUrls decodes a JSON string
 * list from that store on every read and returns a new list each time.
 */
package unnamed

import android.net.Uri
import android.text.TextUtils
import com.bytedance.topgo.TopGoApplication
import com.tencent.mmkv.MMKV

class OtpConfig {
    @JvmField
    var store: MMKV

    init {
        var code: String? = CacheManager.getInstance().getGlobalString("activate_code", "")
        if (!TextUtils.isEmpty(code)) {
            // An activation code written as an https URL contributes only its host to the store
            // ID, and any other code is used as it is.
            if (code!!.startsWith("https://")
            ) {
                val uri: Uri = Uri.parse(code)
                code = uri.host
            }
        }
        store =
            MMKV.mmkvWithID("otp_" + code + "_" + CacheManager.getInstance().getLoginString("ur_id", ""),
                MMKV.SINGLE_PROCESS_MODE, "mmkv-crypt-key-placeholder")
    }

    /**
     * This TypeToken subclass captures ArrayList<String> so that Gson can recover the generic
     * element type at runtime.
     */
    class OtpUrlListType : com.google.gson.reflect.TypeToken<ArrayList<String>?>()

    /**
     * In the code here, prefName serves as the log tag for URL-list parse failures.
     */
    @JvmField
    val prefName: String = "OtpCustomPreference"
    @JvmField
    val countKey: String = "otp_count"
    @JvmField
    val urlsKey: String = "otp_urls"
    @JvmField
    val defaultOrderKey: String = "default_otp_order"
    @JvmField
    val needVerifyKey: String = "otp_need_verify"
    @JvmField
    val needVerifyOrderKey: String = "otp_need_verify_order"
    @JvmField
    val otpAddedKey: String = "otp_added"
    val otpUrls: ArrayList<String>
        get() {
            var otpUrls: ArrayList<String> = ArrayList()
            val json = store.decodeString(urlsKey, "")
            // Missing or empty JSON gives an empty list, and a parse failure is logged and also
            // gives an empty list.
            if (!TextUtils.isEmpty(json)) {
                try {
                    otpUrls = TopGoApplication.getGson().fromJson(json, OtpUrlListType().type) as ArrayList<String>
                } catch (e: Exception) {
                    Logger2.logError(prefName, "get otp url parse failed", e)
                }
            }
            return otpUrls
        }
}
