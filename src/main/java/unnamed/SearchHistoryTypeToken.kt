/*
 * Gives Gson the full generic type for decoding a LabInfoBean list.
 */
package unnamed

import com.bytedance.topgo.bean.LabInfoBean

class SearchHistoryTypeToken : com.google.gson.reflect.TypeToken<List<LabInfoBean>>()
