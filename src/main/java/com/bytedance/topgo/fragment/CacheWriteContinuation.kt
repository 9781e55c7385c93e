/*
 * Saves the fragment's notifyMessages as JSON under cacheKey, skipped when config is null.
 */
package com.bytedance.topgo.fragment

import unnamed.LazySingleton

suspend fun writeCache(cacheKey: String, fragment: HomeFragment) {
    LazySingleton.getInstance().config?.saveJson(cacheKey, fragment.notifyMessages)
}
