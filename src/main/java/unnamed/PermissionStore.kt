/*
 * Holds a reassignable MMKV store opened under the permission_info identifier.
 */
package unnamed

import com.tencent.mmkv.MMKV

class PermissionStore {

    var mmkv: MMKV = MMKV.mmkvWithID("permission_info")

}
