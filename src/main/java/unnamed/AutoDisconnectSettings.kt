package unnamed

import com.tencent.mmkv.MMKV

/**
 * Both values live in the "multi_process_kv" MMKV store. Mode 2 is MMKV's multi-process mode.
 */
public final class AutoDisconnectSettings {
    public fun setAutoDisconnectType(value: Int): Unit {
        MMKV.mmkvWithID("multi_process_kv", 2).encode("auto_disconnect_type", value)
    }


    public fun setAutoDisconnectTime(value: Long): Unit {
        MMKV.mmkvWithID("multi_process_kv", 2).encode("auto_disconnect_time", value)
    }
}
