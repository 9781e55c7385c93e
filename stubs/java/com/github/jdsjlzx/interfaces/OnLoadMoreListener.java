// Stand-in for LRecyclerView (com.github.jdsjlzx): not served by the registry; the members the family topic list calls.
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
