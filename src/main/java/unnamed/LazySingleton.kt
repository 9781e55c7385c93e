/*
 * Keeps one lazily created, shared instance through double-checked locking on one holder object.
 * Each instance builds a JsonCache in the application's cache directory, so the application
 * instance must exist before the first call.
 */
package unnamed

/**
 * 懒汉模式 + 双重检查锁
 */
class LazySingleton private constructor() {

    @JvmField
    var config: JsonCache? = JsonCache(java.io.File(com.bytedance.topgo.TopGoApplication.getInstance().cacheDir, "json_cache"))

    companion object {
        @JvmField
        @Volatile
        var instance: LazySingleton? = null

        @JvmField
        val holder = InstanceHolder()

        @JvmStatic
        fun getInstance(): LazySingleton = holder.getInstance()
    }

    class InstanceHolder {

        fun getInstance(): LazySingleton {
            if (instance == null) {
                synchronized(this) {
                    // Checked again under the lock so that a thread that waited does not build a
                    // second instance.
                    if (instance == null) {
                        instance = LazySingleton()
                    }
                }
            }
            return instance!!
        }
    }
}
