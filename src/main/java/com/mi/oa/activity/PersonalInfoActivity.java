/*
 * Shows the personal info layout inside BaseModuleActivity and sets the screen title from
 * R.string.im_my_info once the content view is in place.
 */
package com.mi.oa.activity;

import android.os.Bundle;

import com.mi.oa.R;
import com.mi.oa.lib.common.activity.BaseModuleActivity;

/**
 * Person info
 */
public class PersonalInfoActivity extends BaseModuleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        init();
    }

    private void init() {
        setTitle(R.string.im_my_info);
    }
}
