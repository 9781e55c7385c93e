package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.tencent.mmkv.MMKV

/**
 * A named settings store kept for all of the app's processes ("Global" holds the activation and
 * tenant settings).
 */
class ConfigStore private constructor(@JvmField val prefs: SharedPreferences) {

    /** Writes at once when commit is true, else in the background. */
    fun putString(key: String, value: String?, commit: Boolean) {
        val editor = prefs.edit().putString(key, value)
        if (commit) editor.commit() else editor.apply()
    }

    fun remove(key: String, commit: Boolean) {
        val editor = prefs.edit().remove(key)
        if (commit) editor.commit() else editor.apply()
    }

    companion object {
        private val stores = HashMap<String, ConfigStore>()

        @JvmStatic
        @JvmOverloads
        @Synchronized
        fun open(name: String, mode: Int = Context.MODE_MULTI_PROCESS): ConfigStore =
            stores.getOrPut(name) { ConfigStore(MMKV.mmkvWithID(name, MMKV.MULTI_PROCESS_MODE)) }
    }
}
