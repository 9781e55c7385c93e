package unnamed

import com.tencent.mmkv.MMKV

/**
 * Both values live in the "multi_process_kv" MMKV store, opened in its multi-process mode.
 */
public final class AutoDisconnectSettings {
    public fun setAutoDisconnectType(value: Int): Unit {
        MMKV.mmkvWithID("multi_process_kv", MMKV.MULTI_PROCESS_MODE).encode("auto_disconnect_type", value)
    }


    public fun setAutoDisconnectTime(value: Long): Unit {
        MMKV.mmkvWithID("multi_process_kv", MMKV.MULTI_PROCESS_MODE).encode("auto_disconnect_time", value)
    }
}
