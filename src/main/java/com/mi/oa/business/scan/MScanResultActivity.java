/*
 * Hosts ScanResultFragment in an empty container and hands it the launching intent's extras as its
 * arguments. The screen slides in from the top when opened and slides down when finishing.
 * Pressing back also sends the whole task to the background.
 */
package com.mi.oa.business.scan;

import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.mi.oa.R;
import com.mi.oa.lib.common.activity.BaseActivity;

public class MScanResultActivity extends BaseActivity {

    /**
     * Extra key for the original QR value, which the fragment sends back when a login is
     * cancelled.
     */
    public static final String CAS_ORIGINAL_QR = "casOriginalQr";

    private static final String TAG = "MScanResultActivity";

    private Fragment mContentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.host_slide_down_in, R.anim.host_no_moving);
        mContentFragment = new ScanResultFragment();
        setContentView(R.layout.activity_empty);
        mContentFragment.setArguments(getIntent().getExtras());
        (getSupportFragmentManager().beginTransaction()).replace(R.id.container, mContentFragment).commitAllowingStateLoss();
    }


    @Override
    public void finish() {
        overridePendingTransition(0, R.anim.host_slide_down_out);
        super.finish();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Send the task to the background after going back
            moveTaskToBack(true);
        }
    }

}
