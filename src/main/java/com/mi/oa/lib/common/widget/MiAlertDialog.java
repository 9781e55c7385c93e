/*
 * Restyles an AlertDialog in place. It uses reflection to reach the private mAlert controller and
 * that controller's mTitleView and mMessageView fields. It then adjusts text sizes, hides the
 * title divider, changes the content panel layout and sets the three button text sizes. Any
 * exception is caught and printed, so a failure part-way leaves earlier changes applied and skips
 * later ones.
 */
package com.mi.oa.lib.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mi.oa.lib.common.util.DensityUtils;

import java.lang.reflect.Field;

public class MiAlertDialog {
    /**
     * Call this after the dialog is shown, so that the controller's views and buttons already
     * exist.
     */
    public static void prettifyDialog(AlertDialog dialog) {
        try {
            Field field;
            field = AlertDialog.class.getDeclaredField("mAlert");
            field.setAccessible(true);
            Object alert = field.get(dialog);
            field = alert.getClass().getDeclaredField("mTitleView");
            field.setAccessible(true);
            TextView titleView = (TextView) field.get(alert);
            if (null != titleView) {
                titleView.setTextColor(Color.BLACK);
                titleView.setTextSize(16.0f);
                titleView.setGravity(Gravity.CENTER_HORIZONTAL);
                titleView.setSingleLine(true);
            }

            field = alert.getClass().getDeclaredField("mMessageView");
            field.setAccessible(true);
            TextView messageView = (TextView) field.get(alert);
            if (null != messageView) {
                messageView.setTextSize(14.0f);
            }

            Context context = dialog.getContext();
            // Resolves the framework id by name at run time; if the id or the view is absent, the
            // resulting NullPointerException lands in the final catch.
            int identifier = context.getResources().getIdentifier("android:id/titleDivider", null, null);
            dialog.findViewById(identifier).setVisibility(View.GONE);
            LinearLayout contentPanel = dialog.findViewById(context.getResources().getIdentifier("android:id/contentPanel", null, null));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // With a title present, a -10 dp top margin pulls the content panel up toward it, and
            // padding adds 10 dp on the left and 20 dp at the bottom. Without a title, only the
            // new width and height params apply.
            if (null != titleView) {
                layoutParams.topMargin = DensityUtils.dip2px(-10.0f);
                contentPanel.setPadding(DensityUtils.dip2px(10.0f), 0, 0, DensityUtils.dip2px(20.0f));
            }
            contentPanel.setLayoutParams(layoutParams);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(14.0f);
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(14.0f);
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextSize(14.0f);
        }  catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
