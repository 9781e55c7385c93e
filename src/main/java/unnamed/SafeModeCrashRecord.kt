/*
 * Counts app crashes in a single MMKV store: per crash signature, in total, and the highest
 * per-signature count so far.
 */
package unnamed

import com.tencent.mmkv.MMKV

class SafeModeCrashRecord private constructor() {

    /**
     * Every count lives in the "safe_mode_crash" MMKV instance, which all callers share through
     * the singleton.
     */
    val preferences: MMKV = MMKV.mmkvWithID("safe_mode_crash")

    /**
     * Returns the new count for this crash signature; with a stored count of 2 and a max of 5 it
     * writes 3, keeps the max at 5 and adds 1 to the total.
     */
    fun recordCrash(thread: Thread, throwable: Throwable): Int {
        val crashCount = preferences.getInt(buildCrashKey(thread, throwable), 0)
        Logger2.logInfo(TAG, "get crash count=$crashCount")
        val updateCrashCount = crashCount + 1
        val currentMaxCount = getMaxCrashCount()
        // The max only rises: if the stored max was 2 and this signature reaches 3, the max
        // becomes 3.
        val maxCrashCount = if (updateCrashCount > currentMaxCount) updateCrashCount else currentMaxCount
        val totalCount = preferences.getInt("total_crash_count", 0)
        Logger2.logInfo(TAG, "get total crash count=$totalCount")
        // All three values are written in one edit and committed before the method returns.
        preferences.edit()
            .putInt(buildCrashKey(thread, throwable), updateCrashCount)
            .putInt("total_crash_count", totalCount + 1)
            .putInt("max_crash_count", maxCrashCount)
            .commit()
        return updateCrashCount
    }

    /**
     * The key joins whether the thread is named "main", the exception class, the message and the
     * top frame's class and method, with no separator between the last two.
     */
    fun buildCrashKey(thread: Thread, throwable: Throwable): String {
        val builder = StringBuilder()
        val isMainThread = "main" == thread.name
        builder.append(isMainThread).append("_")
        builder.append(throwable.javaClass.name).append("_")
        // A null message is appended as the text "null", so crashes that differ only in having no
        // message share a key.
        builder.append(throwable.message).append("_")
        // With an empty stack trace the key ends right after the message and its underscore.
        if (throwable.stackTrace.size > 0) {
            builder.append(throwable.stackTrace[0].className).append(throwable.stackTrace[0].methodName)
        }
        return "crash_info_$builder"
    }

    fun getMaxCrashCount():Int {
        val maxCount = preferences.getInt("max_crash_count", 0)
        Logger2.logInfo(TAG, "get max crash count=$maxCount")
        return maxCount
    }

    companion object {
        private const val TAG = "SafeModeCrashRecord"

        @Volatile
        private var instance: SafeModeCrashRecord? = null

        /**
         * Double-checked locking with the volatile field creates only one instance, even when
         * several threads call at the same time.
         */
        fun getInstance(): SafeModeCrashRecord {
            return instance ?: synchronized(this) {
                instance ?: SafeModeCrashRecord().also { instance = it }
            }
        }
    }

}
