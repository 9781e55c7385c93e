/*
 * Wraps an encrypted, single-process MMKV store of corporate certificate data kept under fixed
 * string keys. Every accessor catches any exception and logs it with the tag. Reads then fall back
 * to false or null, so callers never see storage errors.
 */
package unnamed

import com.bytedance.topgo.TopGoApplication
import com.tencent.mmkv.MMKV

class CorpCertPreference{

    /**
     * The store is opened when this object is constructed, using a key from
     * Logger2.getMmkvCryptKey, under the ID "bytedance_corp_cert".
     */
    var store: MMKV = MMKV.mmkvWithID("bytedance_corp_cert", MMKV.SINGLE_PROCESS_MODE, Logger2.getMmkvCryptKey(TopGoApplication.appContext))
    val tag = "WifiCertRequestPreference"
    val keyCsr = "key_cert_csr"
    val keyPrivateKey = "key_cert_privatekey"
    val keyCreateTime = "key_cert_create_time"
    val keyCertId = "key_cert_id"
    val keyRootCert = "key_root_cert"
    val keyPk12 = "key_cert_pk12"
    val keySerialNumber = "key_cert_serial_number"
    val keyAki = "key_cert_aki"
    val keyNotBeforeTime = "key_not_before_time"
    val keyNotAfterTime = "key_not_after_time"
    val keyConfigSuccess = "key_cert_config_success"
    val keyConnectSuccess = "key_cert_connect_success"
    val keyCreateSuccess = "key_cert_create_success"
    val keyEmail = "key_cert_email"

    /**
     * Removes every key in the store, including the success flag. If it fails, the failure is only
     * logged and the data may remain.
     */
    fun clearAll() {
        try {
            store.edit().clear().apply()
        } catch (e: Exception) {
            Logger2.logError(tag, "failed to clear", e)
        }
    }

    /**
     * Returns false both when the flag was never written and when the read throws, so false alone
     * does not say which happened.
     */
    fun isCertConfigSuccess(): Boolean {
        return try {
            store.getBoolean(keyConfigSuccess, false)
        } catch (e: Exception) {
            Logger2.logError(tag, "failed to get cert config success", e)
            false
        }
    }

    /**
     * Null means either that no CSR was stored or that the read failed. The two cases cannot be
     * told apart here.
     */
    fun getCsr(): String? {
        return try {
            store.getString(keyCsr, null)
        } catch (e: Exception) {
            Logger2.logError(tag, "failed to get csr", e)
            null
        }
    }

    fun getCertId(): String? {
        return try {
            store.getString(keyCertId, null)
        } catch (e: Exception) {
            Logger2.logError(tag, "failed to get cert id", e)
            null
        }
    }

    /**
     * As with the other getters, a missing value and a failed read both return null.
     */
    fun getPk12(): String? {
        return try {
            store.getString(keyPk12, null)
        } catch (e: Exception) {
            Logger2.logError(tag, "failed to get pk12", e)
            null
        }
    }

    fun getRootCert(): String? {
        return try {
            store.getString(keyRootCert, null)
        } catch (e: Exception) {
            Logger2.logError(tag, "failed to get rootCert", e)
            null
        }
    }

    /**
     * Errors are logged and swallowed, so the caller gets no sign of whether the flag was saved.
     */
    fun setCertConfigSuccess(isConfigSuccess: Boolean) {
        try {
            store.edit().putBoolean(keyConfigSuccess, isConfigSuccess).apply()
        } catch (e: Exception) {
            Logger2.logError(tag, "failed to save isConfigSuccess = $isConfigSuccess", e)
        }
    }

}
