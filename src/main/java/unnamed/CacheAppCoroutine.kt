/*
 * Saves the search fragment's history list as JSON under cacheKey when execute runs.
 */
package unnamed

import com.bytedance.topgo.bean.LabInfoBean
import com.bytedance.topgo.fragment.HomeAppSearchFragment

class CacheAppCoroutine(
        private val cacheKey: String,
        private val fragment: HomeAppSearchFragment,
        private val app: LabInfoBean
) {

    fun execute() {
        // Nothing is saved when config is null.
        LazySingleton.getInstance().config?.saveJson(cacheKey, fragment.historyList)
    }

}
