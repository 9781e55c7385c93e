/*
 * Shows the account security screen. It gives BaseActivity an AccountViewModel scoped to this
 * activity, sets up the status bar through Logger2, and then inflates the layout.
 */
package com.bytedance.topgo.activity;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.bytedance.topgo.base.BaseActivity;
import com.bytedance.topgo.viewmodel.AccountViewModel;
import com.mi.oa.R;

import unnamed.Logger2;
import unnamed.RequestViewModel;

/**
 * 账户安全界面
 */
public class AccountSecurityActivity extends BaseActivity {
    /**
     * BaseActivity keeps the returned model as baseViewModel; the account fragments share it
     * through this activity.
     */
    @Override
    public RequestViewModel initViewModel() {
        // ViewModelProvider(this) hands back the same instance for this activity across
        // configuration changes, so every fragment that asks this activity for it gets one shared
        // model.
        return new ViewModelProvider(this).get(AccountViewModel.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger2.setupStatusBar(this);
        Logger2.setupStatusBar(this, 112);
        Logger2.setupStatusBar(this);

        setContentView(R.layout.activity_account_security);
    }
}
