/*
 * Hosts MoreEditFragment in R.id.root and handles the back key itself, finishing with a fast fade
 * animation.
 */
package com.mi.oa.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;

import com.mi.oa.R;
import com.mi.oa.fragment.MoreEditFragment;

public class EditorActivity extends com.mi.oa.lib.common.activity.BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ediotr);

        // Adds the fragment only on first creation; after recreation the fragment manager restores
        // it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.root, new MoreEditFragment());
            transaction.commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // Called right after finish so the fade pair replaces the default exit transition.
            overridePendingTransition(R.anim.fast_anim_fade_in, R.anim.fast_anim_fade_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
