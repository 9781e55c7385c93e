/*
 * Shows the app introduction as two stacked image banners, a background and a foreground, each
 * given three images chosen by the screen's height-to-width ratio. The view is inflated first,
 * initView looks up the banners, and processLogic then fills them, so that order must hold.
 */
package com.mi.oa.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.mi.oa.R;
import com.mi.oa.lib.common.surpport.DisplayUtil;
import com.mi.oa.widget.guidepage.BGABanner;

public class IntroduceFragment extends BaseNewModuleFragment {
    private View mContentView;
    private BGABanner mBackgroundBanner;
    private BGABanner mForegroundBanner;

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_introduce_app, null);
        return mContentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContentShown(true);
        initTitle();
        initView();
        processLogic();
    }


    private void initTitle() {
        getTitleTv().setText(R.string.string_app_introduce);
        getMenuButton().setVisibility(View.GONE);
    }


    private void initView() {
        mBackgroundBanner = (BGABanner) mContentView.findViewById(R.id.banner_guide_background);
        mForegroundBanner = (BGABanner) mContentView.findViewById(R.id.banner_guide_foreground);
    }

    /**
     * 根据屏幕宽高比选择对应的引导页图片
     */
    private void processLogic() {
        // Height over width: 1080x2340 gives 2.17 and the tallest set, 1080x2040 gives 1.89 and
        // the middle set, and 1080x1920 gives 1.777, which is not above 1.78, so it gets the
        // standard set.
        final float ratio = (float) DisplayUtil.getScreenHeight() / (float) DisplayUtil.getScreenWidth();
        if (ratio > 1.97) {
            //全面屏
            mBackgroundBanner.setData(new int[]{R.mipmap.oa_guide_hfull_1, R.mipmap.oa_guide_hfull_2, R.mipmap.oa_guide_hfull_3,});
            mForegroundBanner.setData(new int[]{R.mipmap.oa_guide_hfull_5, R.mipmap.oa_guide_hfull_6, R.mipmap.oa_guide_hfull_7,});
        } else if (ratio > 1.78) {
            //宽高比在1.78到1.97之间
            mBackgroundBanner.setData(new int[]{R.mipmap.oa_guide_full_1, R.mipmap.oa_guide_full_2, R.mipmap.oa_guide_full_3,});
            mForegroundBanner.setData(new int[]{R.mipmap.oa_guide_full_5, R.mipmap.oa_guide_full_6, R.mipmap.oa_guide_full_7,});
        } else {
            //普通屏幕
            mBackgroundBanner.setData(new int[]{R.mipmap.oa_guide_1, R.mipmap.oa_guide_2, R.mipmap.oa_guide_3,});
            mForegroundBanner.setData(new int[]{R.mipmap.oa_guide_5, R.mipmap.oa_guide_6, R.mipmap.oa_guide_7,});
        }
    }

    @Override
    public void onResume() {
        // The white background is applied again on every resume, after the banners were filled in
        // onActivityCreated.
        super.onResume();
        //强制将背景设为白色
        mBackgroundBanner.setBackgroundResource(android.R.color.white);
    }
}
