/*
 * Told when a search result item has been clicked, after its action has run.
 */
package com.mi.oa.util.search;

public interface SearchCallback {
    void onSearchClick(SearchEntity.SearchItem item);
}
