/*
 * Contract for a search source that turns a key into result items.
 */
package com.mi.oa.util.search;

import android.content.Context;

import java.util.List;

public interface ISearcher {
    /**
     * 搜索方法
     */
    List<SearchEntity.SearchItem> search(Context context, int type, int offset, String key, SearchCallback callback);
}
