// Stand-in for LRecyclerView (com.github.jdsjlzx): not served by the registry; the members the family topic list calls.
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface ILoadMoreFooter {
    void onReset();

    void onLoading();

    void onComplete();

    void onNoMore();

    View getFootView();
}
