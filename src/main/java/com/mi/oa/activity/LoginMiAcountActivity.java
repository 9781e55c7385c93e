package com.mi.oa.activity;

import android.os.Bundle;

import com.mi.oa.R;
import com.mi.oa.fragment.MiliaoLoginInputFragment;

/**
 * Xiaomi account (MiLiao) password login, reached from the password pages' "Mi account login"
 * switch: it shows MiliaoLoginInputFragment, which finishes this screen when the user logs in or
 * switches back to the e-mail login.
 */
public class LoginMiAcountActivity extends com.mi.oa.lib.common.activity.BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new MiliaoLoginInputFragment()).commitAllowingStateLoss();
    }
}
