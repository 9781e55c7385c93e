package com.mi.oa.lib.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.mi.oa.lib.common.R;
import com.mi.oa.lib.common.util.LogUtil;

/**
 * Root screen of a module: started with the action <package>.intent.action.<PLUGINID>_MODULE_ROOT
 * and the extras pluginId and fragmentClass, it shows that fragment, which gets the intent's
 * extras as arguments. Without fragmentClass the subclass sets its own content.
 */
public class BaseModuleActivity extends BaseActivity {

    private static final String TAG = "BaseModuleActivity";

    public static final String EXTRA_FRAGMENT_CLASS = "fragmentClass";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra(EXTRA_FRAGMENT_CLASS))) {
            return;
        }
        setContentView(R.layout.host_activity_module_root);
        if (savedInstanceState != null) {
            // The fragment manager brings the fragment back itself.
            return;
        }
        try {
            Fragment fragment = loadFragment(intent);
            fragment.setArguments(intent.getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.host_module_container, fragment)
                    .commit();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            LogUtil.e(TAG, "cannot load fragment " + intent.getStringExtra(EXTRA_FRAGMENT_CLASS) + ": " + e);
            finish();
        }
    }

    /**
     * Makes the fragment named by the intent's fragmentClass extra.
     */
    public Fragment loadFragment(Intent intent) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        String fragmentClass = intent.getStringExtra(EXTRA_FRAGMENT_CLASS);
        Class<?> clazz = Class.forName(fragmentClass, true, getClassLoader());
        return (Fragment) clazz.newInstance();
    }
}
