package com.mi.oa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.mi.oa.R;
import com.mi.oa.lib.common.surpport.DisplayUtil;
import com.mi.oa.lib.common.util.Utils;
import com.mi.oa.widget.guidepage.BGABanner;

/**
 * Guide shown on the first start (SplashActivity sends the user here while "mi_guide_isPlay" is
 * unset): the introduction pictures, then the enter button on the last page marks the guide as
 * played and opens the login input page.
 */
public class GuidePageActivity extends com.mi.oa.lib.common.activity.BaseActivity {

    private BGABanner mBackgroundBanner;
    private BGABanner mForegroundBanner;
    private View mEnterButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);
        mBackgroundBanner = findViewById(R.id.banner_guide_background);
        mForegroundBanner = findViewById(R.id.banner_guide_foreground);
        mEnterButton = findViewById(R.id.btn_guide_enter);
        // Same picture sets by screen aspect ratio as the introduction page in settings.
        final float ratio = (float) DisplayUtil.getScreenHeight() / (float) DisplayUtil.getScreenWidth();
        if (ratio > 1.97) {
            mBackgroundBanner.setData(new int[]{R.mipmap.oa_guide_hfull_1, R.mipmap.oa_guide_hfull_2, R.mipmap.oa_guide_hfull_3,});
            mForegroundBanner.setData(new int[]{R.mipmap.oa_guide_hfull_5, R.mipmap.oa_guide_hfull_6, R.mipmap.oa_guide_hfull_7,});
        } else if (ratio > 1.78) {
            mBackgroundBanner.setData(new int[]{R.mipmap.oa_guide_full_1, R.mipmap.oa_guide_full_2, R.mipmap.oa_guide_full_3,});
            mForegroundBanner.setData(new int[]{R.mipmap.oa_guide_full_5, R.mipmap.oa_guide_full_6, R.mipmap.oa_guide_full_7,});
        } else {
            mBackgroundBanner.setData(new int[]{R.mipmap.oa_guide_1, R.mipmap.oa_guide_2, R.mipmap.oa_guide_3,});
            mForegroundBanner.setData(new int[]{R.mipmap.oa_guide_5, R.mipmap.oa_guide_6, R.mipmap.oa_guide_7,});
        }
        // The foreground takes the swipes; the background follows it page by page.
        mForegroundBanner.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mBackgroundBanner.setCurrentItem(position);
                mEnterButton.setVisibility(position == mForegroundBanner.getPageCount() - 1 ? View.VISIBLE : View.GONE);
            }
        });
        mEnterButton.setVisibility(mForegroundBanner.getPageCount() <= 1 ? View.VISIBLE : View.GONE);
        mEnterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.Preference.setBooleanPref(GuidePageActivity.this, "mi_guide_isPlay", true);
                startActivity(new Intent(GuidePageActivity.this, LoginInputActivity.class));
                overridePendingTransition(R.anim.host_slide_right_in, R.anim.host_slide_left_out);
                finish();
            }
        });
    }
}
