/*
 * A HostMainActivity subclass whose onCreate, loadFragment and onDestroy only call the superclass,
 * so it behaves exactly like its parent; loadFragment passes the parent's reflection exceptions
 * through unchanged.
 */
package com.mi.oa.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

public class ModuleRootActivity extends HostMainActivity {

    private static final String TAG = "ModuleRootActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Fragment loadFragment(Intent intent) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        Fragment fragment = super.loadFragment(intent);
        return fragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
