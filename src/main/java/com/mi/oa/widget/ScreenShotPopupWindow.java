/*
 * Shows a popup with a screenshot image and a feedback button that opens the feedback screen with
 * that image. Glide loads the image path into the popup's image view. After showAtLocation, a
 * 4-second animator acts only as a timer, and its end dismisses the popup. dismiss() cancels the
 * animator if it is still running.
 */
package com.mi.oa.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.dalnevel.xiaomi.family.interactive.activity.PublishFeedbackOrInteractiveActivity;

import com.bumptech.glide.Glide;
import com.mi.oa.R;

public class ScreenShotPopupWindow extends PopupWindow {
    private ValueAnimator countDownAnimator;
    private View contentView;

    public ScreenShotPopupWindow(final Context context, final String screenShotImgPath) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_screen_shot, null);
        init(context, screenShotImgPath);
    }

    private void init(final Context context, final String screenShotImgPath) {
        setContentView(contentView);
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background drawable keeps the layout's own look while focus and outside
        // touches can close the popup.
        setBackgroundDrawable(new ColorDrawable(0));

        ImageView imageView = contentView.findViewById(R.id.iv_screen_shot);
        // Glide loads the path asynchronously and sets the result into the image view.
        Glide.with(context)
                .load(screenShotImgPath)
                .into(imageView);

        contentView.findViewById(R.id.tv_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PublishFeedbackOrInteractiveActivity.class);
                intent.putExtra("dataType", "1");
                intent.putExtra("feedbackImgPath", screenShotImgPath);
                // The popup is shown with the application's context, outside any activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // The popup closes right after the feedback screen is launched with the image
                // path.
                dismiss();
            }
        });
    }

    /**
     * 4秒后弹窗消失
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // The animated values are never read; only the end of the 4000 ms run matters. A new
        // animator is created on each show.
        countDownAnimator = ValueAnimator.ofFloat(0f, 1f)
                .setDuration(4000);
        countDownAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismiss();
            }
        });
        countDownAnimator.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stops the countdown when the popup closes early, for example through the feedback button
        // or an outside touch.
        if (countDownAnimator != null && countDownAnimator.isRunning()) {
            countDownAnimator.cancel();
        }
    }
}
