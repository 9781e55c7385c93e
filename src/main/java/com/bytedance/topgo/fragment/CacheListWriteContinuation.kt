/*
 * Saves the list as JSON under cacheKey, and does nothing when config is null.
 */
package com.bytedance.topgo.fragment

import unnamed.LazySingleton

suspend fun writeCacheList(cacheKey: String, list: java.util.ArrayList<*>) {
    LazySingleton.getInstance().config?.saveJson(cacheKey, list)
}
