/*
 * The dialog's only content is a centred text view. It opens with the running message, and the
 * caller replaces the text with the success or failure message once clearing ends.
 */
package com.mi.oa.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.mi.oa.R;

/**
 * Small dialog shown while the cache is cleared; it then tells whether clearing worked.
 */
public class ClearCacheDialog extends Dialog {

    private final TextView mMessageView;

    public ClearCacheDialog(Context context) {
        super(context);
        mMessageView = new TextView(context);
        // The 24 dp padding is converted to pixels using the screen density.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        mMessageView.setPadding(padding, padding, padding, padding);
        mMessageView.setGravity(Gravity.CENTER);
        mMessageView.setText(R.string.clear_cache_running);
        setContentView(mMessageView);
        // The back key cannot dismiss it while clearing is still running.
        setCancelable(false);
    }

    public void setCacheSucess() {
        mMessageView.setText(R.string.clear_cache_success);
    }

    public void setClearCacheFaile() {
        mMessageView.setText(R.string.clear_cache_failed);
    }
}
