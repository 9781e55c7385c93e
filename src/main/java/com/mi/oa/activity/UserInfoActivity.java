/*
 * Shows a user's profile card built entirely from Intent extras. The lower content is a static
 * snapshot bitmap held by UserFragment rather than live views. Leaving through back or by tapping
 * the background sets mIsFinish before the shared-element return transition starts. The transition
 * listener then clips the avatar.
 */
package com.mi.oa.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.transition.Transition;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.oa.R;
import com.mi.oa.fragment.UserFragment;
import com.mi.oa.lib.common.util.GlideUtil;
import com.mi.oa.util.StatusBarUtil;
import com.mi.oa.widget.RectCircleImageView;

import me.jessyan.autosize.AutoSizeCompat;

public class UserInfoActivity extends ModuleRootActivity {
    /**
     * Filled only by initData from Intent extras; any missing extra stays null.
     */
    private String avatarUrl, sex, name, depDesc, employeeId, phone, email;

    private RectCircleImageView mIvHeader;
    /**
     * Set only in onBackPressed, so the avatar clip runs only on a return transition this activity
     * started.
     */
    private boolean mIsFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initData();
        initView();
        // Registers the return-transition listener during onCreate, before any back press can
        // start that transition; it does not finish the activity.
        finishWithTransication();
    }

    private void finishWithTransication() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The listener is attached only on Lollipop and above, where shared-element
            // transitions exist.
            Transition transition = getWindow().getSharedElementReturnTransition();
            transition.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                    // Start is the only handled callback; the others are intentionally empty.
                    if (mIsFinish) {
                        mIvHeader.startClip();
                    }
                }

                @Override
                public void onTransitionEnd(Transition transition) {

                }

                @Override
                public void onTransitionCancel(Transition transition) {

                }

                @Override
                public void onTransitionPause(Transition transition) {

                }

                @Override
                public void onTransitionResume(Transition transition) {

                }
            });
        }
    }

    private void initData() {
        avatarUrl = getIntent().getStringExtra("avatar");
        sex = getIntent().getStringExtra("sex");
        name = getIntent().getStringExtra("name");
        depDesc = getIntent().getStringExtra("depDesc");
        employeeId = getIntent().getStringExtra("employeeId");
        phone = getIntent().getStringExtra("phone");
        email = getIntent().getStringExtra("email");
    }

    private void initView() {
        //头像
        mIvHeader = (RectCircleImageView) findViewById(R.id.iv_avatar);
        //状态栏偏移
        View viewTop = findViewById(R.id.view_top_wight);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewTop.getLayoutParams();
        // Pushes the top view down by the status bar height so content starts below the status
        // bar.
        layoutParams.setMargins(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        GlideUtil.loadImage(this, avatarUrl, GlideUtil.SCALE_TYPE.NONE, R.drawable.default_avatar, mIvHeader, 0);

        ImageView ivSex = (ImageView) findViewById(R.id.iv_sex);
        // Only "M", in any case, shows the male icon. Any other value, including a missing extra,
        // shows the female icon.
        ivSex.setImageResource("M".equalsIgnoreCase(sex) ? R.mipmap.sex_male : R.mipmap.sex_female);

        ImageView ivUserInfoBg = (ImageView) findViewById(R.id.iv_bg);
        ImageView ivFakeInfoContent = (ImageView) findViewById(R.id.iv_fake_info_content);
        // Reuses the bitmap UserFragment captured, which may be null if none was captured.
        ivFakeInfoContent.setImageBitmap(UserFragment.mInfoContentBitmap);
        ViewGroup.MarginLayoutParams ivFakeInfoContentLayoutParams = (ViewGroup.MarginLayoutParams) ivFakeInfoContent.getLayoutParams();
        if (UserFragment.mInfoContentBitmap == null) {
            ivFakeInfoContentLayoutParams.bottomMargin = 0;
        } else {
            // The negative bottom margin equals the bitmap height; for example, a 300 px bitmap
            // gives a margin of -300.
            ivFakeInfoContentLayoutParams.bottomMargin = -UserFragment.mInfoContentBitmap.getHeight();
        }

        View viewEdit = findViewById(R.id.tv_btn_edit);
        viewEdit.setOnClickListener(v -> {
            Intent intent = new Intent(UserInfoActivity.this, PersonalInfoActivity.class);
            startActivity(intent);
        });

        TextView tvName = (TextView) findViewById(R.id.tv_name);
        TextView tvDep = (TextView) findViewById(R.id.tv_dep);
        TextView tvWorkNum = (TextView) findViewById(R.id.tv_work_num);
        TextView tvPhone = (TextView) findViewById(R.id.tv_phone);
        TextView tvEmail = (TextView) findViewById(R.id.tv_email);
        tvWorkNum.setText(employeeId);
        tvPhone.setText(phone);
        tvEmail.setText(email);
        tvName.setText(name);
        tvDep.setText(depDesc);

        // Tapping the background takes the same path as back, so the clip animation also plays.
        ivUserInfoBg.setOnClickListener(v -> {
            onBackPressed();
        });

    }

    @Override
    public void onBackPressed() {
        // Set before super so the return transition that super starts sees the flag.
        mIsFinish = true;
        super.onBackPressed();
    }

    @Override
    public Resources getResources() {
        //兼容适配屏幕
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
        return super.getResources();
    }
}
