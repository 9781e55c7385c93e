package com.bytedance.topgo.activity;

import android.os.Bundle;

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
     * Stores the view model in the inherited field and also returns it. Both are needed, since
     * callers may read either one.
     */
    @Override
    public RequestViewModel initViewModel() {
        viewModel = Logger2.createViewModel(this, AccountViewModel.class);
        return viewModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger2.setupStatusBar(this);
        Logger2.setPageId(this, 112);
        Logger2.setupStatusBar(this);

        setContentView(R.layout.activity_account_security);
    }
}
