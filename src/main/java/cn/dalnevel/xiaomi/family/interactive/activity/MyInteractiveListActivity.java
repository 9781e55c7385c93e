/*
 * Shows the interaction list fragment configured from intent extras: a username, a list type
 * (default 2), an article id (default 0) and the status bar height. When the screen is re-entered
 * through a shared-element transition, the returned position is handed to that fragment. The back
 * key dismisses a showing progress dialog or else finishes.
 */
package cn.dalnevel.xiaomi.family.interactive.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.base.BaseActivity;
import cn.dalnevel.xiaomi.family.interactive.fragment.InteractiveListFragment;

/**
 * @description: 家园互动 - 列表页 - - 我分享的 activity
 */
public class MyInteractiveListActivity extends BaseActivity {
    private String username;    //用户账户名
    private String name;    //用户真实姓名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_common_list, 1);

        username = getIntent().getStringExtra("username");
        name = getIntent().getStringExtra("name");
        // Defaults to 2 when the caller sets no type, the same type the other user's list screen
        // uses.
        int type = getIntent().getIntExtra("type", 2);
        // Defaults to 0. Unlike the detail screen, a missing id does not close the activity; the
        // value is simply passed on.
        long articleId = getIntent().getLongExtra("articleId", 0L);

        setHeaderBar(getString(R.string.my_interactive_list));

        int topHeight = getStatusBarHeight();
        Bundle bundle = new Bundle();
        bundle.putInt("titleBarHeight", topHeight);
        bundle.putInt("type", type);
        bundle.putString("username", username);
        bundle.putLong("articleId", articleId);

        displayFragment(R.id.base_extra_layout, InteractiveListFragment.class, bundle, null);
    }
    /**
     * Pixel height of the platform status bar, or 0 when the dimension resource is not found.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityReenter(int resultCode, Intent data) {
        // Only a RESULT_OK return with data is handled. The "poi" extra (default -1) goes to the
        // list fragment, which is looked up by its class name as tag.
        if (resultCode == Activity.RESULT_OK && data != null) {
            int targetPosition = data.getIntExtra("poi", -1);
            InteractiveListFragment listFragment = (InteractiveListFragment) findFragmentByTag(InteractiveListFragment.class.getName());
            if (listFragment != null) {
                listFragment.onActivityReenter(this, targetPosition);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: it either closes a showing progress dialog or finishes the
        // activity, never reaching super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != myProgressDialog && myProgressDialog.isShowing()) {
                finishDialog();
                return true;
            } else {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
