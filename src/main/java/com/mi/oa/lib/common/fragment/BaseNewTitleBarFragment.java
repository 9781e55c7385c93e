package com.mi.oa.lib.common.fragment;

import com.mi.oa.lib.common.R;

/**
 * Title bar of the plugin-style screens: the title centred between the back button and the
 * right edge.
 */
public abstract class BaseNewTitleBarFragment extends BaseTitleBarFragment {

    @Override
    protected int getTitleBarLayoutId() {
        return R.layout.host_new_title_bar;
    }
}
