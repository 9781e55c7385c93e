/*
 * Shows the result of a course sign-in or sign-up, built entirely from the three Intent extras
 * read in init. Both the title-bar back icon and the bottom button just finish the activity.
 */
package com.mi.oa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.oa.R;

/**
 * 课程签到(报名)结果
 */

public class CourseSignOrApplyResultActivity extends com.mi.oa.lib.common.activity.BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the text shown as the page title.
     */
    public static final String COURSE_NAME = "courseName";

    public static final String IS_SUCCESS = "isSuccess";

    /**
     * Intent extra key for the message shown under the result icon.
     */
    public static final String RESULT = "result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_sign_or_apply);
        init();
    }

    private void init(){
        Intent intent = getIntent();
        if(intent != null){
            String courseName = intent.getStringExtra(COURSE_NAME);
            // A missing IS_SUCCESS extra defaults to false, so the page shows the failure icon and
            // the "返回" label.
            boolean isSuccess = intent.getBooleanExtra(IS_SUCCESS,false);
            String strResult = intent.getStringExtra(RESULT);
            TextView tvTitle = (TextView)findViewById(R.id.tv_title);
            ImageView ivResult = (ImageView) findViewById(R.id.iv_result);
            TextView tvResult = (TextView) findViewById(R.id.tv_result);
            TextView tvSubmit = (TextView) findViewById(R.id.tv_complete);

            tvTitle.setText(courseName);
            ivResult.setImageResource(isSuccess ? R.mipmap.ic_course_sign_success
                    : R.mipmap.ic_course_sign_failed);
            String strSubmit = isSuccess ? "完成" : "返回";
            tvResult.setText(strResult);
            tvSubmit.setText(strSubmit);
            // Listeners are attached only inside the null check, so without an Intent neither
            // button responds.
            tvSubmit.setOnClickListener(this);
            findViewById(R.id.iv_left).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.iv_left || id == R.id.tv_complete){
            finish();
        }
    }
}
