/*
 * Reads Wi-Fi certificate request fields from an encrypted MMKV store into a new bean, mapping
 * each known key to one property.
 */
package unnamed

import android.text.TextUtils
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.bean.WifiCertRequestInfoBean
import com.tencent.mmkv.MMKV

class WifiCertInfoStore{

    var store: MMKV = MMKV.mmkvWithID("wifi_cert_info", MMKV.SINGLE_PROCESS_MODE, Logger2.getMmkvCryptKey(TopGoApplication.appContext))

    /**
     * Never throws. Any exception is logged, and the bean is returned with whatever fields were
     * filled before the failure.
     */
    fun loadCertInfo(): WifiCertRequestInfoBean{
        val bean = WifiCertRequestInfoBean()
        try{
            // If allKeys returns null, the loop is skipped and an empty bean is returned.
            store.allKeys()?.forEach {
                val value = store.decodeString(it)
                // Blank keys and blank values are skipped, which leaves that property at its
                // default. Keys not listed below are ignored.
                if (!TextUtils.isEmpty(it)
                        && !TextUtils.isEmpty(value)
                ){
                    when(it){
                        "key_street_address" -> bean.streetAddress = value
                        "key_ci_country" -> bean.country = value
                        "key_ci_city" -> bean.city = value
                        "key_ci_department" -> bean.department = value
                        "key_ci_state" -> bean.state = value
                        "key_ci_organization" -> bean.organization = value
                        "key_ci_email" -> bean.email = value
                        "key_ci_user_id" -> bean.user_id = value
                    }
                }
            }
        } catch (e: Exception){
            Logger2.logError("WifiCertInfoPreference", "[-] failed to save saveCertInfo", e)
        }
        return bean
    }

}
