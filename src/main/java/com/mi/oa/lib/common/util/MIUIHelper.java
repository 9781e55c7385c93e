/*
 * Switches the status bar of an Activity's window to dark icons and text by two independent
 * routes. One is a reflective setExtraFlags call using the EXTRA_FLAG_STATUS_BAR_DARK_MODE
 * constant read from android.view.MiuiWindowManager$LayoutParams. The other, on Android M and
 * later, is the standard SYSTEM_UI_FLAG_LIGHT_STATUS_BAR flag. Failures of the reflective route
 * are only printed, so the standard route still runs. MIUISetStatusBarLightMode can switch in
 * either direction. setFullScreenWithStatusBarShow also lays content out behind a visible,
 * transparent status bar and always turns dark icons on.
 */
package com.mi.oa.lib.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MIUIHelper {
    /**
     * Returns true when the light-status-bar mode was applied through the standard route.
     */
    public static boolean MIUISetStatusBarLightMode(Activity activity, boolean darkmode) {
        boolean result = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = activity.getWindow().getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object passed to getInt is ignored. Builds lacking
                // this class, field or method make the lookups throw, which ends in the catch.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // The flag goes as the second argument both times, and as the first only when
                // darkmode is true, so darkmode=false passes 0 there.
                extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS makes the window draw its own status bar
                    // background, which the light-status-bar flag relies on.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    // This sets or clears the light-status-bar flag according to darkmode and
                    // keeps the other system UI visibility flags.
                    window.getDecorView().setSystemUiVisibility(darkmode ? window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//令状态栏字体变黑
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static void setFullScreenWithStatusBarShow(Activity activity) {
        if (activity == null) {
            return;
        }
        // FLAG_FORCE_NOT_FULLSCREEN keeps the status bar shown, even though the layout set below
        // extends under it.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This replaces all system UI visibility flags. The M branch further down ORs the
            // light-status-bar flag onto this value, so running that step before this one would
            // lose it.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = activity.getWindow().getAttributes();
            // Before Lollipop, the translucent-status flag is ORed into the window's attribute
            // object in place, keeping its other flags.
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }

        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = activity.getWindow().getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                extraFlagField.invoke(activity.getWindow(), darkModeFlag, darkModeFlag);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//令状态栏字体变黑
            }
        }
    }
}
