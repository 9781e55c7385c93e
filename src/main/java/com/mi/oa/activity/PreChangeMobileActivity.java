/*
 * Shows the work mobile number passed in by the caller and offers a button to change it. That
 * button opens ChangeMobileActivity for a result. When that screen returns OK with data, its new
 * number is sent back to this screen's own caller. The back icon simply closes the screen without
 * setting a result.
 */
package com.mi.oa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.mi.oa.R;
import com.mi.oa.lib.common.activity.BaseModuleActivity;

/**
 * 修改手机号前页面
 */
public class PreChangeMobileActivity extends BaseModuleActivity implements View.OnClickListener {

    /**
     * Intent extra key for the number currently bound, which is shown in the page text.
     */
    public static final String BOUND_MOBILE = "boundMobile";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_pre_change_mobile);
        init();
    }

    private void init() {
        // A missing extra is still passed into the format string; String.format renders a null
        // argument as "null" for %s.
        String boundMobile = getIntent().getStringExtra(BOUND_MOBILE);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.im_mobile);
        ((TextView) findViewById(R.id.tv_bound_mobile)).setText(String.format(getString(R.string.im_bound_mobile), boundMobile));
        findViewById(R.id.iv_left).setOnClickListener(this);
        findViewById(R.id.tv_change_mobile).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by id because this activity is the single click listener for both
        // the back icon and the change button.
        int id = view.getId();
        if (id == R.id.iv_left) {
            finish();
        } else if (id == R.id.tv_change_mobile) {
            Intent intent = new Intent(this, ChangeMobileActivity.class);
            // The request code must match the check in onActivityResult.
            startActivityForResult(intent, ChangeMobileActivity.CHANGE_WORK_MOBILE_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for that request with data is passed back. The "newWorkMobile" extra is
        // forwarded unchanged and this screen closes. Any other result leaves this screen open.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == ChangeMobileActivity.CHANGE_WORK_MOBILE_CODE && data != null) {
                String newWorkMobile = data.getStringExtra("newWorkMobile");
                Intent intent = new Intent();
                intent.putExtra("newWorkMobile", newWorkMobile);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }
}
