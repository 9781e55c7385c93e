/*
 * Shows a scanned code that no other flow recognised. The code comes from the code extra and is
 * trimmed before display. The screen uses the common scan toolbar title and supplies no view
 * model.
 */
package com.bytedance.topgo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bytedance.topgo.base.BaseActivity;
import com.mi.oa.R;

import unnamed.RequestViewModel;

/**
 * 未知码
 */
public class ScannerUnknowActivity extends BaseActivity {
    public static final String DATA_CODE = "code";
    private TextView tv_unknown_code;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner_unknow);
        initWindow(false, true, false, false);
        setToolbar(this.getString(R.string.function_common_scan), false);
        tv_unknown_code = findViewById(R.id.tv_unknown_code);
        setUnknownCode(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public RequestViewModel initViewModel() {
        return null;
    }

    /**
     * A null intent or an absent extra leaves the layout's default text in place.
     */
    private void setUnknownCode(Intent intent) {
        if (intent != null) {
            String tvCode = intent.getStringExtra(DATA_CODE);
            if (tvCode != null) {
                tv_unknown_code.setText(tvCode.trim());
            }
        }
    }

}
