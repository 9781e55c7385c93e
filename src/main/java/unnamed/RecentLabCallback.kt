package unnamed

import com.bytedance.topgo.bean.LabInfoBean
import com.bytedance.topgo.fragment.HomeAppSearchFragment
import java.util.Locale

/**
 * A click on an app in the search results: the app moves to the front of the search history
 * (at most [MAX_HISTORY] entries, kept in the JSON cache under the history key that
 * HomeAppSearchFragment reads) and its link is opened.
 */
class RecentLabCallback(private val fragment: HomeAppSearchFragment) : Callback<LabInfoBean> {

    override fun onCallback(lab: LabInfoBean?) {
        if (lab == null) return
        val history = ArrayList(fragment.historyList ?: emptyList())
        history.removeAll { it.id != null && it.id == lab.id || it.id == null && it.link == lab.link }
        history.add(0, lab)
        while (history.size > MAX_HISTORY) {
            history.removeAt(history.size - 1)
        }
        fragment.historyList = history
        try {
            val key = DigestUtils.getStringMd5(HISTORY_CACHE_KEY).lowercase(Locale.getDefault())
            LazySingleton.getInstance().config?.saveJson(key, history)
        } catch (e: Exception) {
            Logger2.logError("RecentLabCallback", "save search history failed", e)
        }
        val context = fragment.context ?: return
        lab.link?.let { RouterManager.instance.route(context, it, lab.title ?: lab.name ?: "") }
    }

    companion object {
        const val MAX_HISTORY = 10
        const val HISTORY_CACHE_KEY = "app_list_search_cache"
    }
}
