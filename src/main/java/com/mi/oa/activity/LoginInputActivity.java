/*
 * Hosts LoginFragmentFirst for entering the user name. On creation it clears saved preference data
 * through MainApplication.clearPrefData. It finishes itself when a LoginSuccessEvent arrives on
 * the EventBus, which it registers with in onCreate and unregisters from in onDestroy.
 */
package com.mi.oa.activity;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.mi.oa.MainApplication;
import com.mi.oa.R;
import com.mi.oa.fragment.LoginFragmentFirst;
import com.mi.oa.message.LoginSuccessEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 输入用户名界面，只在未登录时显示，登陆后会直接finish
 */
public class LoginInputActivity extends com.mi.oa.lib.common.activity.BaseActivity {
    private Fragment mContentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentFragment = new LoginFragmentFirst();
        EventBus.getDefault().register(this);
        // Clearing happens before the fragment is attached, so the form starts from the cleared
        // preferences.
        clearLoginStatus();
        setContentView(R.layout.activity_empty);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mContentFragment).commitAllowingStateLoss();
    }

    private void clearLoginStatus() {
        MainApplication.clearPrefData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers only while registered, so a success event posted before onCreate or after
     * onDestroy does not close this screen.
     */
    @Subscribe
    public void onLoginSuccess(LoginSuccessEvent event) {
        finish();
    }
}
