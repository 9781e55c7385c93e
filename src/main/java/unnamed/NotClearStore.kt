/*
 * Holds an MMKV instance opened by the ID "not_clear", separate from the default store.
 */
package unnamed

import com.tencent.mmkv.MMKV

class NotClearStore {
    val mmkv: MMKV = MMKV.mmkvWithID("not_clear")
}
