/*
 * Sets up a BaseAlertDialog with the clear-cache title and message in its constructor. It also
 * gives callers one-argument button setters that pass a fixed cancel or confirm label, together
 * with their listener, to the base class.
 */
package com.mi.oa.lib.common.widget;

import android.content.Context;
import android.view.View;

import com.mi.oa.lib.common.R;

/**
 * Asks whether to clear the cache.
 */
public class BaseClearDialog extends BaseAlertDialog {

    public BaseClearDialog(Context context) {
        super(context);
        setTitle(R.string.host_clear_cache_title);
        setMessage(R.string.host_clear_cache_message);
    }

    public void setNegativeButton(View.OnClickListener listener) {
        setNegativeButton(R.string.permission_label_cancel, listener);
    }

    public void setPositiveButton(View.OnClickListener listener) {
        setPositiveButton(R.string.host_clear_cache_confirm, listener);
    }
}
