/*
 * Shows the interaction list of the user named in the intent. Type is fixed at 2, and the header
 * title is built from the user's display name. The status bar height is passed to the list
 * fragment. Shared-element reentry hands the returned position to that fragment, and back
 * dismisses a showing progress dialog or else finishes.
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
 * @description: 家园互动 - 列表页 - - 他人分享的 activity
 */
public class OthersInteractiveListActivity extends BaseActivity {
    private String username;    //用户账户名
    private String name;    //用户真实姓名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_common_list, 1);

        username = getIntent().getStringExtra("username");
        name = getIntent().getStringExtra("name");

        // The header is the name extra followed by the list title string, so the title names whose
        // list is shown.
        setHeaderBar(name + getString(R.string.someone_of_interactivi_list));

        int topHeight = getStatusBarHeight();
        Bundle bundle = new Bundle();
        bundle.putInt("titleBarHeight", topHeight);
        // Type is fixed at 2 and no articleId is passed, unlike the own-list screen which takes
        // both from the intent.
        bundle.putInt("type", 2);
        bundle.putString("username", username);

        displayFragment(R.id.base_extra_layout, InteractiveListFragment.class, bundle, null);
    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityReenter(int resultCode, Intent data) {
        // A RESULT_OK return with data passes the "poi" position (default -1) to the list fragment
        // found by its class name tag; nothing happens if it isn't there.
        if (resultCode == Activity.RESULT_OK && data != null) {
            int targetPosition = data.getIntExtra("poi", -1);
            InteractiveListFragment listFragment = (InteractiveListFragment) findFragmentByTag(InteractiveListFragment.class.getName());
            if (listFragment != null) {
                listFragment.onActivityReenter(this, targetPosition);
            }
        }
    }
    /**
     * Returns 0 when the platform status_bar_height resource is missing.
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in both branches, so super.onKeyDown only sees other keys.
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
