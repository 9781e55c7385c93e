/*
 * Entry screen for the home-interaction list. It restyles the header with a title background
 * image, white text and a white back icon, and shows the list fragment in type 1 with the status
 * bar height as an argument. The header's right button opens the publish screen. The back key
 * either dismisses a showing progress dialog or finishes the activity.
 */
package cn.dalnevel.xiaomi.family.interactive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.base.BaseActivity;
import cn.dalnevel.xiaomi.family.interactive.fragment.InteractiveListFragment;
import cn.dalnevel.xiaomi.family.utils.MIUIHelper;

public class LauncherActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MIUIHelper.MIUISetStatusBarLightMode(this, false);
        super.onCreate(savedInstanceState);
        getMiRenData(true);
        setView(R.layout.activity_common_list, 1);
        setHeaderBarIcon(getString(R.string.page_of_interactivi_list), R.mipmap.iv_publish_interactive);
        baseLayout.header_bar.setBackgroundResource(R.mipmap.interaction_title_bg);
        baseLayout.tv_header.setTextColor(getResources().getColor(R.color.white_color));
        baseLayout.btn_back.setImageResource(R.mipmap.back_click_white);
        baseLayout.header_bar.findViewById(R.id.header_bottom_line).setVisibility(View.GONE);

        // Becomes 0 when the platform status_bar_height dimension isn't found.
        int topHeight = getStatusBarHeight();
        Bundle bundle = new Bundle();
        bundle.putInt("titleBarHeight", topHeight);
        // Type 1 here. The per-user list screens pass 2 (a fixed value or the default of an intent
        // extra).
        bundle.putInt("type", 1);
        displayFragment(R.id.base_extra_layout, InteractiveListFragment.class, bundle, null);
    }

    @Override
    protected void handleHeaderEvent() {
        super.handleHeaderEvent();
        // The base header handling runs first, then the publish screen opens on top and this
        // activity stays in the stack.
        startActivity(new Intent(mContext, PublishInteractiveActivity.class));
    }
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
        // The back key is always consumed. With a progress dialog showing, a press only closes the
        // dialog; otherwise the activity finishes without reaching super.onKeyDown.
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
