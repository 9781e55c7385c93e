/*
 * Button built from an inflated layout holding a text label, a LoadingIndicatorView and a loading
 * message. startLoading and startLoadingWithMessage hide the label, start the indicator and make
 * the root unclickable. stopLoading restores the label and clickability and hides the indicator,
 * but keeps one that has been shown for less than 500 ms until that time is up. The styling
 * setters act on the inflated root and label, not on this LinearLayout itself.
 */
package com.bytedance.topgo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mi.oa.R;

import unnamed.LoadingButtonBinding;
import unnamed.LoadingButtonClickListener;

public class LoadingButton extends LinearLayout {
    /**
     * Set in the constructor before it returns normally; the methods below dereference it without
     * checks.
     */
    public LoadingButtonBinding binding;

    /**
     * Only stored here; the root's click listener is constructed with this button.
     */
    public OnClickListener buttonClickListener;

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating against this parent with attachToRoot false gives the child layout params from
        // this layout before addView attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_loading_button, this, false);
        addView(view);

        // missingId tracks the view about to be looked up, so when a lookup returns null the
        // exception names that view's resource.
        int missingId = R.id.btn_next_text;
        TextView nextText = (TextView) view.findViewById(R.id.btn_next_text);
        if (nextText != null) {
            missingId = R.id.loading_anim;
            LoadingIndicatorView loadingAnim = (LoadingIndicatorView) view.findViewById(R.id.loading_anim);
            if (loadingAnim != null) {
                missingId = R.id.tv_loading;
                TextView loadingText = (TextView) view.findViewById(R.id.tv_loading);
                if (loadingText != null) {
                    binding = new LoadingButtonBinding((LinearLayout) view, nextText, loadingAnim, loadingText);

                    TypedArray a = context.obtainStyledAttributes(attrs, com.bytedance.topgo.R.styleable.LoadingButton);
                    // 按钮文字
                    String s = a.getString(1);
                    // Indexes 1 and 0 follow the attribute order of the LoadingButton styleable;
                    // missing or empty text keeps the layout's own label.
                    if (!TextUtils.isEmpty(s)) {
                        binding.nextText.setText(s);
                    }

                    // 设置背景
                    int backgroundResId = a.getResourceId(0, R.drawable.bg_blue_blueborder_conner2);
                    binding.root.setBackgroundResource(backgroundResId);

                    // Recycled only after both attributes are read; the TypedArray must not be
                    // used afterwards.
                    a.recycle();

                    binding.root.setOnClickListener(new LoadingButtonClickListener(this));
                    return;
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * 停止loading，恢复按钮点击
     */
    public void stopLoading() {
        binding.nextText.setVisibility(View.VISIBLE);
        binding.loadingText.setVisibility(View.GONE);
        LoadingIndicatorView loadingAnim = binding.loadingAnim;
        // Setting dismissed and removing delayedShow keeps a show that is still pending from
        // appearing later.
        loadingAnim.dismissed = true;
        loadingAnim.removeCallbacks(loadingAnim.delayedShow);
        long now = System.currentTimeMillis();
        long startTime = loadingAnim.startTime;
        long elapsed = now - startTime;
        // 已显示的loading至少保留500ms再隐藏
        if (elapsed < 500L && startTime != -1L) {
            // Example: the indicator has been shown for 200 ms, so the hide is posted 300 ms
            // later, and postedHide stops repeated calls from posting it twice. A startTime of -1
            // skips the wait and hides at once.
            if (!loadingAnim.postedHide) {
                loadingAnim.postDelayed(loadingAnim.delayedHide, 500L - elapsed);
                loadingAnim.postedHide = true;
            }
        } else {
            loadingAnim.setVisibility(View.GONE);
        }
        // Clickability returns immediately, even while the indicator is still waiting to hide.
        binding.root.setClickable(true);
    }

    @Override
    public void setBackgroundResource(int resid) {
        // Applies to the inner root, which carries the background and click listener, rather than
        // to this layout.
        binding.root.setBackgroundResource(resid);
    }

    public void setEnable(Boolean enable) {
        // Enabled state is separate from the clickable flag that the loading methods toggle.
        binding.root.setEnabled(enable);
    }

    public void setOnButtonClicked(OnClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public void setText(String text) {
        binding.nextText.setText(text);
    }

    public void setTextColor(int color) {
        binding.nextText.setTextColor(color);
    }

    /**
     * 禁用点击，显示loading
     */
    public void startLoading() {
        binding.nextText.setVisibility(View.GONE);
        binding.loadingAnim.setVisibility(View.VISIBLE);
        binding.loadingAnim.animStart();
        // The loading message is left as it was; startLoadingWithMessage is the variant that shows
        // it.
        binding.root.setClickable(false);
    }

    public void startLoadingWithMessage(String message) {
        binding.nextText.setVisibility(View.GONE);
        binding.loadingAnim.setVisibility(View.VISIBLE);
        binding.loadingText.setVisibility(View.VISIBLE);
        binding.loadingText.setText(message);
        binding.loadingAnim.animStart();
        binding.root.setClickable(false);
    }
}
