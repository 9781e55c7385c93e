/*
 * Reads and writes one auth code string in the MMKV instance with ID spa; a missing code reads as
 * an empty string.
 */
package unnamed

import com.tencent.mmkv.MMKV

class MmkvAuthStore {
    var store: MMKV = MMKV.mmkvWithID("spa")

    fun getAuthCode(): String? {
        return store.decodeString("key_spa_auth_code", "")
    }

    fun setAuthCode(authCode: String) {
        store.encode("key_spa_auth_code", authCode)
    }
}
