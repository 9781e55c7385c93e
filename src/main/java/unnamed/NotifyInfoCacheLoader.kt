/*
 * Loads cached notification messages for the home fragment off the main thread, then shows them.
 */
package unnamed

import com.bytedance.topgo.bean.WsNotifyMsgBean
import com.bytedance.topgo.fragment.HomeFragment
import com.google.gson.reflect.TypeToken
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class NotifyInfoCacheLoader(
    private val fragment: HomeFragment,
    private val cacheKey: Ref.ObjectRef<String>,
) {

    private companion object {
        /**
         * A TypeToken subclass keeps the generic element type, so the JSON loader can build
         * WsNotifyMsgBean items.
         */
        private class NotifyMsgListTypeToken : TypeToken<List<WsNotifyMsgBean>>()
    }

    suspend fun load() {
        // The JSON load runs on the IO dispatcher; when config is null, the list becomes null.
        fragment.notifyMessages = withContext(Dispatchers.IO) {
            LazySingleton.getInstance().config?.loadJson<Any>(cacheKey.element,
                NotifyMsgListTypeToken().type) as ArrayList<WsNotifyMsgBean>?
        }
        // This runs after withContext returns, back on the caller's dispatcher, and may pass a
        // null list.
        fragment.binding.layoutNotifyInfo.updateNotifyInfos(fragment.notifyMessages)
    }
}
