/*
 * Shows a floating popup over the top activity when a screenshot is taken. It registers as an
 * activity lifecycle callback to keep live activities in creation order, and treats the last one
 * as the top. A ScreenShotObserver callback decides whether to show the popup. It skips the popup
 * when the user is logged out and the app is in the background, or when outside a plugin process
 * the host app is not in the foreground. It also skips entry screens, the lock pattern screen, and
 * the gesture setup screen while no pattern is saved. init must be called with the application
 * before any of this runs.
 */
package com.mi.oa.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;

import com.limpoxe.fairy.util.ProcessUtil;
import com.mi.oa.MainApplication;
import com.mi.oa.activity.GuidePageActivity;
import com.mi.oa.activity.LoginActivity;
import com.mi.oa.activity.LoginInputActivity;
import com.mi.oa.activity.ModuleRootActivity;
import com.mi.oa.activity.SplashActivity;
import com.mi.oa.fragment.GestureSetFragment;
import com.mi.oa.fragment.LockPatternFragment;
import com.mi.oa.lib.common.surpport.DisplayUtil;
import com.mi.oa.lib.common.util.AppUtil;
import com.mi.oa.lib.common.util.CommonConstants;
import com.mi.oa.lib.common.util.MierHelper;
import com.mi.oa.lib.common.util.Utils;
import com.mi.oa.widget.ScreenShotPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class ScreenShotManager implements Application.ActivityLifecycleCallbacks {
    private static ScreenShotManager manager;

    /**
     * Double-checked creation: later calls keep the first instance and register nothing more.
     */
    public static void init(MainApplication application) {
        if(manager == null){
            synchronized (ScreenShotManager.class) {
                if (manager == null) {
                    manager = new ScreenShotManager(application);
                }
            }
        }
    }

    private List<Activity> activityList;

    /**
     * Returns the last activity created that is still alive, not necessarily the resumed one. For
     * example, if A is created, then B, then B is destroyed, A is returned.
     */
    private synchronized Activity getTopActivity(){
        if(manager.activityList == null || manager.activityList.size() == 0){
            return null;
        }
        return manager.activityList.get(manager.activityList.size()-1);
    }

    private ScreenShotManager(final MainApplication application) {
        application.registerActivityLifecycleCallbacks(this);
        activityList = new ArrayList<>();
        ScreenShotObserver.getInstance().register(application, new ScreenShotObserver.CallbackListener() {
            @Override
            public void onShot(String fileName) {
                // Both conditions are needed to return early, so a logged-in user with the app in
                // the background passes this check.
                if ( !MierHelper.getInstance().isLogined() &&
                        !AppUtil.isAppOnForeground(application) ) {//App未登录并且App未处于前台
                    return;
                }
                // Outside a plugin process, the host app must also be in the foreground.
                if (!ProcessUtil.isPluginProcess(application) && !AppUtil.isHostAppOnForeground(application)) {
                    return;
                }

                Activity topActivity = getTopActivity();
                // With no tracked activity, or a splash, guide or login screen on top, no popup is
                // shown.
                if( topActivity == null ||
                        topActivity instanceof SplashActivity ||
                        topActivity instanceof GuidePageActivity ||
                        topActivity instanceof LoginInputActivity ||
                        topActivity instanceof LoginActivity){
                    return;
                }
                // Only the first fragment of ModuleRootActivity is checked. The lock pattern
                // screen always blocks the popup.
                if( topActivity instanceof ModuleRootActivity && !((ModuleRootActivity) topActivity).getSupportFragmentManager().getFragments().isEmpty() ){
                    List<Fragment> fragmentList = ((ModuleRootActivity) topActivity).getSupportFragmentManager().getFragments();
                    Fragment fragment = fragmentList.get(0);
                    if( fragment instanceof  LockPatternFragment){
                        return;
                    }
                    // Reads the saved lock pattern from preferences under a per-app key, with ""
                    // as the default.
                    String secrete = Utils.Preference.getStringPref(application, CommonConstants.Login.getLockPatternNumberList(application), "");
                    // On the gesture setup screen the popup appears only when a pattern is already
                    // saved.
                    if( fragment instanceof  GestureSetFragment){
                        if(TextUtils.isEmpty(secrete)) {
                            return;
                        }
                    }
                }

                // Anchored to the top activity's decor view at the end edge, centered vertically,
                // offset by 20dp and 50dp converted to pixels.
                ScreenShotPopupWindow window = new ScreenShotPopupWindow(application, fileName);
                window.showAtLocation(topActivity.getWindow().getDecorView(),
                        Gravity.END | Gravity.CENTER_VERTICAL,
                        DisplayUtil.dp2px(20.0F),
                        DisplayUtil.dp2px(50.0F));
            }
        });
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Appending on creation keeps the list in creation order, which getTopActivity relies on.
        activityList.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removing the activity on destroy keeps finished activities from being chosen as the top.
        // Only this callback and onActivityCreated change the list.
        activityList.remove(activity);
    }
}
