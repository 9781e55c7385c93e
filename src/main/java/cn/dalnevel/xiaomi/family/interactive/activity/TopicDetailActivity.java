/*
 * Shows the posts of one topic by hosting InteractiveListFragment and passing it the topic, a
 * background colour that falls back to "#568dfe" when the extra is empty, and fixed values:
 * titleBarHeight 0, dataType "0" and type 1.
 */
package cn.dalnevel.xiaomi.family.interactive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.base.BaseActivity;
import cn.dalnevel.xiaomi.family.interactive.fragment.InteractiveListFragment;
import cn.dalnevel.xiaomi.family.utils.StringUtils;

/**
 * @DESC: 话题详情页
 */
public class TopicDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        String topic = getIntent().getStringExtra("topic");
        String bac = getIntent().getStringExtra("backColor");
        bac = StringUtils.isEmpty(bac)?"#568dfe":bac;
        Bundle args = new Bundle();
        args.putString("topic", topic);
        args.putInt("titleBarHeight", 0);
        args.putString("dataType","0");
        args.putInt("type",1);
        args.putString("backColor",bac);
        displayFragment(R.id.base_extra_layout,InteractiveListFragment.class,args,null);
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        // After a shared-element return, passes the returned "poi" (−1 if absent) to the fragment
        // found by its class-name tag so it can restore its list position.
        if (resultCode == RESULT_OK && null != data) {
            int poi =  data.getIntExtra("poi",-1);
            InteractiveListFragment fragment = (InteractiveListFragment)findFragmentByTag(InteractiveListFragment.class.getName());
            if (null != fragment) {
                fragment.onActivityReenter(this,poi);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes a visible progress dialog and stays on the screen; otherwise it
        // finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (myProgressDialog != null && myProgressDialog.isShowing()) {
                finishDialog();
                return true;
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
