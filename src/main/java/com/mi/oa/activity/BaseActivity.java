/*
 * Base activity that hides the soft keyboard when starting another activity, finishing or
 * stopping, and on any press outside the focused text field. It also offers shorthand helpers that
 * find a view by id and set its text, image, visibility or click handler. Permission results are
 * handed on to PermissionRequestUtil. setBlockCustomTouchEvent turns the touch handling off so
 * touches pass straight through.
 */
package com.mi.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.oa.lib.common.surpport.ToastUtil;
import com.mi.oa.util.PermissionRequestUtil;
import com.mi.oa.util.ViewClickUtil;
import com.trello.rxlifecycle2.components.RxActivity;

public class BaseActivity extends RxActivity {

    /**
     * When true, dispatchTouchEvent skips all keyboard handling and only does the default
     * dispatch. It is false until setBlockCustomTouchEvent changes it.
     */
    private boolean blockCustomTouchEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void startActivity(Intent intent) {
        // The keyboard is hidden before navigating, while this window still has a focused view
        // whose token the input method needs.
        hideKeyBoard();
        super.startActivity(intent);
    }

    @Override
    public void finish() {
        // Same as startActivity: the keyboard is hidden while the focused view still exists.
        hideKeyBoard();
        super.finish();
    }

    public void showToast(int msgId) {
        ToastUtil.showToast(this, msgId);
    }

    public void showToast(String msg) {
        ToastUtil.showToast(this,msg);
    }

    /**
     * Does nothing unless there is a focused view with a window token. HIDE_NOT_ALWAYS leaves the
     * keyboard showing if it was explicitly forced open.
     */
    public void hideKeyBoard() {
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
            if (manager != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * These helpers look the view up on every call. An id missing from the current layout makes
     * findViewById return null and throw here, and a view of the wrong type fails the casts below.
     */
    public void setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        findViewById(viewId).setOnClickListener(listener);
    }

    public void setText(@IdRes int viewId, @StringRes int stringId) {
        ((TextView) findViewById(viewId)).setText(stringId);
    }

    public void setText(@IdRes int viewId, CharSequence chars) {
        ((TextView) findViewById(viewId)).setText(chars);
    }

    public void setImageSrc(@IdRes int viewId, @DrawableRes int drawable) {
        ((ImageView) findViewById(viewId)).setImageResource(drawable);
    }

    public void setImageBitmap(@IdRes int viewId, @NonNull Bitmap bitmap) {
        ((ImageView) findViewById(viewId)).setImageBitmap(bitmap);
    }

    public void setVisibility(@IdRes int viewId, int visibility) {
        findViewById(viewId).setVisibility(visibility);
    }

    public void setThrottleClick(@IdRes int viewId, int type, ViewClickUtil.OnClickCallBack callBack) {
        // The found view and type go to ViewClickUtil unchanged.
        ViewClickUtil.onViewClick(findViewById(viewId), type, callBack);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Default handling runs first, then PermissionRequestUtil gets the same request code and
        // arrays.
        PermissionRequestUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 点击屏幕任意区域可以隐藏键盘
     * 获取InputMethodManager，隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Blocked mode: every touch goes to the default dispatch untouched.
        if (blockCustomTouchEvent) {
            return super.dispatchTouchEvent(ev);
        }
        // Only ACTION_DOWN is inspected; other actions pass through. Every path still ends in the
        // default dispatch, so views always get the event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view != null) {
                // A press on the focused EditText keeps the keyboard up.
                if (isEditTextTouched(view, ev)) {
                    return super.dispatchTouchEvent(ev);
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Flag 0 hides the keyboard without the HIDE_NOT_ALWAYS limit used in
                    // hideKeyBoard.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True only for an EditText when the point is strictly inside a box from the view's window
     * left and top to the display width and the view's bottom. Example: a view at (40,200) with
     * height 60 accepts x from 41 up to the screen width and y from 201 to 259. On a miss the
     * EditText also loses focus; other views return false unchanged.
     */
    public boolean isEditTextTouched(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int width = getResources().getDisplayMetrics().widthPixels;
            if (event.getX() > left && event.getX() < width && event.getY() > top && event.getY() < bottom) {
                return true;
            }
            v.clearFocus();
        }
        return false;
    }

    public void setBlockCustomTouchEvent(boolean blockCustomTouchEvent) {
        this.blockCustomTouchEvent = blockCustomTouchEvent;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The keyboard is also hidden once the activity is no longer visible.
        hideKeyBoard();
    }
}
