/*
 * Lists the posts for a topic in InteractiveListFragment, with a header whose edit icon opens the
 * publish screen with dataType "1". init reads the intent, picks the title and adds the fragment;
 * it runs from onCreate and again from onNewIntent, so a reused instance rebuilds for the new
 * intent's topic.
 */
package cn.dalnevel.xiaomi.family.interactive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.base.BaseActivity;
import cn.dalnevel.xiaomi.family.global.FamilyConstant;
import cn.dalnevel.xiaomi.family.interactive.fragment.InteractiveListFragment;

import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;

/**
 * @DESC: 话题详情页
 */
public class TopicInteractiveListActivity extends BaseActivity {
    String topic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_common_list,1);
        init(getIntent());

    }

    private void init(Intent intent) {
        topic = intent.getStringExtra("topic");
        String dataType = intent.getStringExtra("dataType");
        // dataType "1" forces the feedback topic whatever topic extra was passed.
        if ("1".equals(dataType)) {
            topic = FamilyConstant.getFeedbackTopic();
        }
        // The feedback title is used for the feedback topic and the fixed second topic; any other
        // topic has its '#' marks stripped and the list suffix added, e.g. "#abc#" becomes "abc"
        // plus the suffix, and a null topic gives only the suffix.
        if (!TextUtil.isEmpty(topic) &&(topic.equalsIgnoreCase(FamilyConstant.getFeedbackTopic()) ||
                topic. equalsIgnoreCase("#小米人 合二唯一#"))){
            setHeaderBarIcon(getString(R.string.feed_back),R.mipmap.ic_edite);
        }else {
            setHeaderBarIcon((topic == null ? "" : topic).replaceAll("#", "") + getString(R.string.page_of_interactivi_list), R.mipmap.ic_edite);
        }
        // The status bar height is passed to the fragment as its title bar height.
        int titleBarHeight = getStatusBarHeight();
        Bundle args = new Bundle();
        args.putInt("titleBarHeight", titleBarHeight);
        args.putInt("type",1);
        args.putString("topic", topic);
        args.putString("dataType",dataType);
        displayFragment(R.id.base_extra_layout,InteractiveListFragment.class,args,null);
    }

    @Override
    protected void handleHeaderEvent() {
        super.handleHeaderEvent();
        startActivity(new Intent(mContext, PublishFeedbackOrInteractiveActivity.class).putExtra("dataType", "1"));
    }

    /**
     * 获取状态栏高度
     * @return 高度
     */
    private int getStatusBarHeight(){
        int result = 0;
        // Looks up the platform's status_bar_height dimension; if no such resource exists, the id
        // is 0 and the height stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height","dimen","android");
        if (resourceId > 0){
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        // Same handling as on the topic detail page: the returned "poi" (−1 if absent) goes to the
        // fragment so it can restore the list position.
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

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent's extras replace the topic and dataType, and the fragment is displayed
        // again with them.
        init(intent);
    }
}
