/*
 * Opens the MMKV key-value store with ID "cast" at construction, once per instance.
 */
package unnamed

import com.tencent.mmkv.MMKV

class CastConfigStore {
    var store: MMKV

    init {
        store = MMKV.mmkvWithID("cast")
    }
}
