/*
 * Runs the device security check screen. Each emission of the configs LiveData reaches
 * initListView, which builds placeholder rows for the enabled categories and then either shows a
 * cached result or starts a check. Each result goes through setCheckResult, which staggers row
 * reveals on the handler and finally calls updateTotalResult to fill in and colour the dashboard
 * by grade. The finish and flag fields are shared between the refresh callback and swipeListener:
 * a pull after a result resets the page and re-runs the check, while the header listener vibrates
 * once per full pull. The handler lives from onStart to onStop, and onStop drops all posted work.
 */
package com.bytedance.topgo.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.topgo.activity.adapter.SecurityCheckAdapter;
import com.bytedance.topgo.base.BaseActivity;
import com.bytedance.topgo.bean.SecurityCheckItemBean;
import com.bytedance.topgo.bean.SecurityCheckResultBean;
import com.bytedance.topgo.bean.SecurityConfig;
import com.bytedance.topgo.viewmodel.SecurityConfigViewModel;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.mi.oa.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.CacheManager;
import unnamed.Logger2;
import unnamed.SecurityCheckBinding;
import unnamed.ShowItemRunnable;
import com.scwang.smart.refresh.layout.listener.OnMultiListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class SecurityCheckActivity extends BaseActivity {
    private SecurityCheckBinding mBinding;
    /**
     * Replaced each time initListView runs; onRefresh and setCheckResult act on whichever adapter
     * is current.
     */
    public SecurityCheckAdapter securityCheckAdapter;
    /**
     * Coloured by grade in updateTotalResult and measured in computeIfEnough.
     */
    private View toolbar;
    /**
     * True from updateTotalResult until the next refresh begins; onRefresh restarts the check only
     * while it is true and otherwise just closes the header after 100 ms.
     */
    private boolean finish = false;
    /**
     * Latches after a full header pull so the vibration and hint change happen once per pull;
     * cleared when the header returns to 0 and when a new check starts.
     */
    private boolean flag = false;
    /**
     * Spacing in milliseconds between successive row reveals in setCheckResult.
     */
    private final int listItemAnimationDelay = 700;
    /**
     * Created in onStart and emptied in onStop; it carries the staggered row reveals and the
     * delayed total result.
     */
    private Handler handler;
    private Vibrator vibrator;
    private SecurityConfigViewModel securityConfigViewModel;

    /**
     * One placeholder row per enabled category, rebuilt by buildEmptyResult and shown again
     * whenever a refresh clears the list.
     */
    public List<SecurityCheckItemBean> emptyCheckResult;

    /**
     * Maps each enabled config key to one of five category rows. Several keys share a row, for
     * example password and lock_image both give the screen-lock row, and the set keeps each row
     * object once. Disabled configs and unknown keys add nothing, so an empty or all-disabled list
     * gives an empty result. For example, enabled root, wifi and wifi_proxy give two rows, device
     * and network. Row order follows HashSet iteration, not config order.
     */
    private void buildEmptyResult(List<SecurityConfig> securityConfigList) {
        Set<SecurityCheckItemBean> localSecurityCheckItem = new HashSet<>();
        SecurityCheckItemBean deviceUnlock = new SecurityCheckItemBean("device",
                getString(R.string.security_check_label_device));
        SecurityCheckItemBean screenLock = new SecurityCheckItemBean("password",
                getString(R.string.security_check_label_screenlock));
        SecurityCheckItemBean network = new SecurityCheckItemBean("network",
                getString(R.string.security_check_label_network));
        SecurityCheckItemBean certificate = new SecurityCheckItemBean("certificate",
                getString(R.string.security_check_label_certificate));
        SecurityCheckItemBean develop = new SecurityCheckItemBean("debug",
                getString(R.string.security_check_label_develop));

        for (SecurityConfig securityConfig : securityConfigList) {
            if (securityConfig.enable) {
                if (securityConfig.key.equals("root")) {
                    localSecurityCheckItem.add(deviceUnlock);
                } else if (securityConfig.key.equals("password")
                        || securityConfig.key.equals("lock_image")) {
                    localSecurityCheckItem.add(screenLock);
                } else if (securityConfig.key.equals("wifi")
                        || securityConfig.key.equals("wifi_nopass")
                        || securityConfig.key.equals("network")
                        || securityConfig.key.equals("wifi_proxy")) {
                    localSecurityCheckItem.add(network);
                } else if (securityConfig.key.equals("certificate")) {
                    localSecurityCheckItem.add(certificate);
                } else if (securityConfig.key.equals("debug_on")
                        || securityConfig.key.equals("debug_off")) {
                    localSecurityCheckItem.add(develop);
                }
            }
        }

        emptyCheckResult = new ArrayList<>(localSecurityCheckItem);
    }

    /**
     * Reports whether all rows fit below the header. The space left is the root height minus the
     * toolbar, the app bar layout and the list's bottom padding; row heights are summed until they
     * pass it. For example, root 2000, toolbar 150, app bar 600 and padding 50 leave 1200. Five
     * rows of 300 px reach exactly 1200 after four, which is not greater, then 1500 at the fifth,
     * so it returns false. It reads measured sizes, so it must run after layout, as
     * updateTotalResult arranges.
     */
    private boolean computeIfEnough(RecyclerView listView) {
        int appbarHeight = mBinding.root.getHeight();
        int toolbarHeight = toolbar.getHeight();
        int dashboardHeight = mBinding.appBarLayout.getHeight();
        int minHeight = toolbarHeight + dashboardHeight;
        int listViewHeight = 0;
        int listViewPaddingBottom = mBinding.recycleView.getPaddingBottom();
        int availableHeight = appbarHeight - (minHeight + listViewPaddingBottom);
        int listViewChildCount = listView.getAdapter().getItemCount();
        for (int i = 0; i < listViewChildCount; i++) {
            listViewHeight += listView.getChildAt(i).getHeight();
            if (listViewHeight > availableHeight) {
                return false;
            }
        }
        return true;
    }

    /**
     * A SecurityCheckResultBean cached under security_check_result is shown at once through
     * setCheckResult. Otherwise the placeholders are shown and a check is requested, and its
     * result arrives later through the check result observer registered in onCreate.
     */
    private void initListView(List<SecurityConfig> securityConfigList) {
        buildEmptyResult(securityConfigList);

        List<SecurityCheckItemBean> securityCheckResult;
        Object resultObject = CacheManager.getInstance().attributes.get("security_check_result");
        if (resultObject instanceof SecurityCheckResultBean) {
            SecurityCheckResultBean cacheCheckResult = (SecurityCheckResultBean) resultObject;
            securityCheckResult = cacheCheckResult.securityCheckItemBeanList;
            securityCheckAdapter = new SecurityCheckAdapter(this, securityCheckResult);
            mBinding.recycleView.setAdapter(securityCheckAdapter);
            setCheckResult(cacheCheckResult);
        } else {
            securityCheckResult = emptyCheckResult;
            securityCheckAdapter = new SecurityCheckAdapter(this, securityCheckResult);
            mBinding.recycleView.setAdapter(securityCheckAdapter);
            securityConfigViewModel.doSecurityCheck();
        }
    }

    /**
     * With enable false, 0 clears the scroll flags so the collapsing header stays fixed; otherwise
     * the scrolling flag set is applied. The params are set back on the view so the change takes
     * effect.
     */
    private void setScroll(boolean enable) {
        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
        AppBarLayout.LayoutParams appBarLayoutParams = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        if (!enable) {
            appBarLayoutParams.setScrollFlags(0);
            collapsingToolbar.setLayoutParams(appBarLayoutParams);
        } else {
            appBarLayoutParams.setScrollFlags(19);
            collapsingToolbar.setLayoutParams(appBarLayoutParams);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = LayoutInflater.from(this).inflate(R.layout.activity_security_check, null, false);
        AppBarLayout appBarLayout = root.findViewById(R.id.appBarLayout);
        CollapsingToolbarLayout collapsingToolbar = root.findViewById(R.id.collapsingToolbar);
        FrameLayout dashboard = root.findViewById(R.id.dashboard);
        LinearLayout llChecking = root.findViewById(R.id.ll_checking);
        LinearLayout llResult = root.findViewById(R.id.ll_result);
        LottieAnimationView lottieView = root.findViewById(R.id.lottie_view);
        RecyclerView recycleView = root.findViewById(R.id.recycleView);
        TextView refreshText = root.findViewById(R.id.refreshText);
        ImageView riskTotalIcon = root.findViewById(R.id.risk_total_icon);
        SmartRefreshLayout swipeLayout = root.findViewById(R.id.swipeLayout);
        TextView tvResult = root.findViewById(R.id.tv_result);
        TextView tvResultDesp = root.findViewById(R.id.tv_result_desp);

        // 第一个缺失的视图决定异常信息
        int missingId = 0;
        if (appBarLayout == null) {
            missingId = R.id.appBarLayout;
        } else if (collapsingToolbar == null) {
            missingId = R.id.collapsingToolbar;
        } else if (dashboard == null) {
            missingId = R.id.dashboard;
        } else if (llChecking == null) {
            missingId = R.id.ll_checking;
        } else if (llResult == null) {
            missingId = R.id.ll_result;
        } else if (lottieView == null) {
            missingId = R.id.lottie_view;
        } else if (recycleView == null) {
            missingId = R.id.recycleView;
        } else if (refreshText == null) {
            missingId = R.id.refreshText;
        } else if (riskTotalIcon == null) {
            missingId = R.id.risk_total_icon;
        } else if (swipeLayout == null) {
            missingId = R.id.swipeLayout;
        } else if (tvResult == null) {
            missingId = R.id.tv_result;
        } else if (tvResultDesp == null) {
            missingId = R.id.tv_result_desp;
        }
        if (missingId != 0) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(missingId)));
        }

        // The root is cast to LinearLayout, so the layout's top view must be one.
        mBinding = new SecurityCheckBinding((LinearLayout) root, appBarLayout, collapsingToolbar, dashboard,
                llChecking, llResult, lottieView, recycleView, refreshText, riskTotalIcon, swipeLayout,
                tvResult, tvResultDesp);
        initWindow(false, true, false, false);
        setContentView(mBinding.root);
        setToolbar(getString(R.string.extra_func_security_check_title), false);

        toolbar = findViewById(R.id.toolbarWarpperLl);

        ImageView back = (ImageView) findViewById(R.id.toolbar_rl_back);
        TextView title = (TextView) findViewById(R.id.toolbar_tv_id);
        back.setColorFilter(Color.WHITE);
        title.setTextColor(Color.parseColor("#FFFFFFFF"));
        toolbar.setBackgroundColor(Color.parseColor("#FF008CFE"));

        // Used by swipeListener for the pull vibration and cancelled in onDestroy.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // configs
        securityConfigViewModel = new ViewModelProvider(this).get(SecurityConfigViewModel.class);
        // Every configs emission rebuilds the adapter and may start a new check; every check
        // result replays the row reveals.
        securityConfigViewModel.getSecurityConfigs().observe(this, this::initListView);
        securityConfigViewModel.getSecurityCheckResult().observe(this, this::setCheckResult);

        //通过设置RecyclerView的LayoutManager，可以设置Item View的摆放方式，这里是线性，有水平和竖直两种方式可以选择
        LinearLayoutManager lLM = new LinearLayoutManager(this);
        lLM.setOrientation(LinearLayoutManager.VERTICAL);

        mBinding.recycleView.setLayoutManager(lLM);
        // The header starts pinned; updateTotalResult frees it only when the rows overflow the
        // space left.
        setScroll(false);

        mBinding.lottieView.setImageAssetsFolder("lottie_security_check_images");

        // security check
        mBinding.swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull while a check is still running only closes the header; the result is not
                // reset.
                if (finish) {
                    // 设置toolbar和TitleBar由动态变为原始色
                    toolbar.setBackgroundColor(Color.parseColor("#FF008CFE"));
                    mBinding.dashboard.setBackgroundResource(R.drawable.bg_security_check_blue_gradient);

                    ((SmartRefreshLayout)refreshLayout).finishRefresh(300);
                    // Cleared before the new check starts, so a second pull while it runs takes
                    // the else branch.
                    finish = false;

                    mBinding.llResult.setVisibility(View.GONE);
                    mBinding.llChecking.setVisibility(View.VISIBLE);

                    // set empty result
                    securityCheckAdapter.setSecurityCheckResult(emptyCheckResult);
                    // The whole list is refreshed because the placeholder count can differ from
                    // the previous result's row count.
                    securityCheckAdapter.notifyDataSetChanged();

                    // check again
                    securityConfigViewModel.doSecurityCheck();

                    mBinding.refreshText.setText(R.string.security_check_dashboard_loading);
                    // The multi listener is cleared here and set back to swipeListener at the end of
                    // updateTotalResult.
                    mBinding.swipeLayout.setOnMultiListener(null);
                    // Re-arms the one-shot vibration for the first pull after the listener is
                    // reattached.
                    flag = false;
                } else {
                    ((SmartRefreshLayout)refreshLayout).finishRefresh(100);
                }
            }
        });
    }

    /**
     * Runs once per result, after the staggered row reveals. It swaps the checking panel for the
     * result panel and fills the grade name and description. It then colours the page by
     * totalGrade and sets finish, so the next pull restarts the check.
     */
    public void updateTotalResult(SecurityCheckResultBean securityCheckResultBean) {
        mBinding.recycleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Remove the listener to prevent getting called multiple times
                mBinding.recycleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Runs on the next layout pass, once row heights are known, and frees the header
                // to collapse only when the rows do not fit.
                if (!computeIfEnough(mBinding.recycleView)) {
                    setScroll(true);
                }
            }
        });
        mBinding.llChecking.setVisibility(View.GONE);
        mBinding.llResult.setVisibility(View.VISIBLE);

        mBinding.swipeLayout.setEnableRefresh(true);

        int totalScore = securityCheckResultBean.totalGrade;
        int totalProblemNum = securityCheckResultBean.totalProblemNum;
        mBinding.tvResult.setText(securityCheckResultBean.gradeName);

        String gradeDesp;
        // With zero problems the description names the app and the risk icon is hidden; otherwise
        // the count fills the second message, for example 3 problems formats desp2 with 3.
        if (totalProblemNum == 0) {
            mBinding.riskTotalIcon.setVisibility(View.GONE);
            gradeDesp = getString(R.string.security_check_result_desp1, getString(R.string.app_name));
        } else {
            mBinding.riskTotalIcon.setVisibility(View.VISIBLE);
            gradeDesp = getString(R.string.security_check_result_desp2, totalProblemNum);
        }
        mBinding.tvResultDesp.setText(gradeDesp);

        // 根据分数，设置当前页面颜色
        switch(totalScore) {
            // Grades 1, 2 and 3 step from yellow to orange to red; 0 and any other value fall to
            // the default blue.
            case 1:
                toolbar.setBackgroundColor(Color.parseColor("#FFFFCC17"));
                mBinding.dashboard.setBackgroundResource(R.drawable.bg_security_check_yellow_gradient);
                mBinding.riskTotalIcon.setImageResource(R.drawable.risk_total_medium);
                break;
            case 2:
                toolbar.setBackgroundColor(Color.parseColor("#FFFF9A2E"));
                mBinding.dashboard.setBackgroundResource(R.drawable.bg_security_check_orange_gradient);
                mBinding.riskTotalIcon.setImageResource(R.drawable.risk_total_medium);
                break;
            case 3:
                toolbar.setBackgroundColor(Color.parseColor("#FFF53F3F"));
                mBinding.dashboard.setBackgroundResource(R.drawable.bg_security_check_red_gradient);
                break;
            case 0:
            default:
                // 设置toolbar和TitleBar的动态变色
                toolbar.setBackgroundColor(Color.parseColor("#FF008CFE"));
                mBinding.dashboard.setBackgroundResource(R.drawable.bg_security_check_blue_gradient);
                break;
        }

        // Set only here, so a pull counts as a restart only once a result is on screen.
        finish = true;
        mBinding.refreshText.setText(R.string.security_check_refresh_text);

        // Reattaches the header listener that onRefresh removed when the check began.
        mBinding.swipeLayout.setOnMultiListener(swipeListener);
    }

    /**
     * Rows already checked are refreshed at once. Each unchecked row gets a ShowItemRunnable
     * delayed by its rank among unchecked rows times 700 ms, and updateTotalResult follows 100 ms
     * after the last slot. For example, with unchecked rows at positions 1, 3 and 4, the reveals
     * run at 0, 700 and 1400 ms and the total result at 2200 ms. With no unchecked rows, the total
     * result comes after 100 ms.
     */
    public void setCheckResult(SecurityCheckResultBean securityCheckResultBean) {
        securityCheckAdapter.setSecurityCheckResult(securityCheckResultBean.securityCheckItemBeanList);
        int i, j;
        for (i = 0, j = 0; i < securityCheckResultBean.securityCheckItemBeanList.size(); i++) {
            if (securityCheckResultBean.securityCheckItemBeanList.get(i).isChecked) {
                securityCheckAdapter.notifyItemChanged(i);
            } else {
                // post runnable
                handler.postDelayed(new ShowItemRunnable(this, i), j * listItemAnimationDelay);
                // j counts only unchecked rows, so checked rows take no delay slot.
                j++;
            }
        }
        handler.postDelayed(() -> updateTotalResult(securityCheckResultBean), j * listItemAnimationDelay + 100);
    }

    /**
     * Only header movement is used. A full pull (percent 1 or more) vibrates for 50 ms with no
     * repeat and swaps the hint text. Returning to 0 restores the hint text and re-arms the vibration.
     */
    private OnMultiListener swipeListener = new OnMultiListener() {
        @Override
        public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
            if (percent >= 1 && !flag) {
                vibrator.vibrate(new long[]{0, 50}, -1);
                flag = true;
                mBinding.refreshText.setText(R.string.security_check_refresh_text_again);
            }

            if (percent == 0) {
                flag = false;
                mBinding.refreshText.setText(R.string.security_check_refresh_text);
            }
        }

        // The remaining callbacks are required by OnMultiListener and are left empty.
        @Override
        public void onHeaderReleased(RefreshHeader header, int headerHeight, int maxDragHeight) {

        }

        @Override
        public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int maxDragHeight) {

        }

        @Override
        public void onHeaderFinish(RefreshHeader header, boolean success) {

        }

        @Override
        public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {

        }

        @Override
        public void onFooterReleased(RefreshFooter footer, int footerHeight, int maxDragHeight) {

        }

        @Override
        public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int maxDragHeight) {

        }

        @Override
        public void onFooterFinish(RefreshFooter footer, boolean success) {

        }

        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

        }

        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {

        }

        @Override
        public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any vibration still running from the last pull.
        vibrator.cancel();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Asks for the configs on every start; the configs observer then rebuilds the list through
        // initListView.
        securityConfigViewModel.getSecurityConfig();
        // A new handler on each start replaces the one emptied in onStop.
        handler = new Handler();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops pending row reveals and the delayed updateTotalResult so none of them run while
        // the activity is stopped.
        handler.removeCallbacksAndMessages(null);
    }
}
