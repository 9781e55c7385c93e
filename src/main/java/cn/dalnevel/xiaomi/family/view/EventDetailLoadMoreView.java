/*
 * Points the adapter library's LoadMoreView at layout_load_more and at the ids of its loading,
 * failed and end views, which the library shows one at a time according to the load state.
 */
package cn.dalnevel.xiaomi.family.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import cn.dalnevel.xiaomi.family.R;

/**
 * The load-more row of the comment and praise lists of a post.
 */
public class EventDetailLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.layout_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
