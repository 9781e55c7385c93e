/*
 * Shows MorePluginsFragment as the whole screen by placing it into the container of the empty
 * layout; commitAllowingStateLoss lets the transaction go ahead even after state was saved.
 */
package com.mi.oa.activity;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.mi.oa.R;
import com.mi.oa.fragment.MorePluginsFragment;

public class MainMiliaoActivity extends com.mi.oa.lib.common.activity.BaseActivity {
    private Fragment mContentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentFragment = new MorePluginsFragment();
        setContentView(R.layout.activity_empty);
        getSupportFragmentManager().beginTransaction().
                replace(R.id.container, mContentFragment).
                commitAllowingStateLoss();
    }


}
