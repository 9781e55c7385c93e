/*
 * Shows the result of a scan-to-login check for one second and then closes itself. It inflates the
 * layout by hand, stops with an exception if any of the four required views is missing, and builds
 * the binding from them. The layout's default look stays unless the result extra says otherwise.
 * Both the back button's BackClickListener and the delayed toHomePage call lead out of the screen.
 */
package com.bytedance.topgo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bytedance.topgo.base.BaseActivity;
import com.mi.oa.R;

import unnamed.BackClickListener;
import unnamed.LoginScanVerifyResultBinding;

/**
 * 扫码登录校验结果
 */
public class LoginScanVerifyResultActivity extends BaseActivity {
    private static String logTag = LoginScanVerifyResultActivity.class.getSimpleName();
    /**
     * Bound to the looper of the thread that constructs the activity; the one-second finish is
     * posted here and removed in onDestroy.
     */
    private Handler mHandler = new Handler();
    private LoginScanVerifyResultBinding mBinding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View root = LayoutInflater.from(this).inflate(R.layout.activity_login_scan_verify_result, null, false);
        TextView countdownTextView = root.findViewById(R.id.countdown_textView);
        TextView resultTextView = root.findViewById(R.id.result_textView);
        Button backButton = root.findViewById(R.id.scan_login_back_button2);
        ImageView verifyImageView = root.findViewById(R.id.scan_login_verify_imageView);

        // 第一个缺失的视图决定异常信息
        int missingId = 0;
        if (countdownTextView == null) {
            missingId = R.id.countdown_textView;
        } else if (resultTextView == null) {
            missingId = R.id.result_textView;
        } else if (backButton == null) {
            missingId = R.id.scan_login_back_button2;
        } else if (verifyImageView == null) {
            missingId = R.id.scan_login_verify_imageView;
        }
        // Zero means every view was found, since Android resource IDs are never 0.
        if (missingId != 0) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(missingId)));
        }

        ConstraintLayout layout = (ConstraintLayout) root;
        mBinding = new LoginScanVerifyResultBinding(layout, countdownTextView, resultTextView, backButton,
                verifyImageView);
        setContentView(layout);

        initWindow(false, false, false, true);

        mBinding.backButton.setOnClickListener(new BackClickListener(this));

        Intent intent = getIntent();
        String result = intent.getStringExtra("result");
        // A missing extra counts as success and keeps the default views; any other value, for
        // example fail, switches to the failure text and the network error image.
        if (result != null && !result.equals("success")) {
            mBinding.resultTextView.setText(R.string.login_scan_verify_fail);
            mBinding.verifyImageView.setImageResource(R.drawable.bg_net_error);
        }

        // 固定验证结果页面1s
        mHandler.postDelayed(this::toHomePage, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending toHomePage so it cannot run after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Only finishes this activity, so the user returns to the screen beneath it.
     */
    public void toHomePage() {
        finish();
    }
}
