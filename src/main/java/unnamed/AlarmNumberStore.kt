/*
 * Holds an MMKV key-value store opened under the ID alarm_number.
 */
package unnamed

import com.tencent.mmkv.MMKV

class AlarmNumberStore {
    var store: MMKV = MMKV.mmkvWithID("alarm_number")
}
