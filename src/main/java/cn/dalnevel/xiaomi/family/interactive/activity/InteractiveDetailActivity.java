/*
 * Shows one home-interaction article in a detail fragment and, when a message id is passed, asks
 * the server to update that message's status. The header title is picked from the launching
 * intent, and a missing article id closes the screen before anything is shown. The fragment can
 * register itself through setBackListener. From then on the back key, the header right menu, title
 * clicks and exit are passed to it. Back replaces the base handling; the other three still run the
 * base handling afterwards.
 */
package cn.dalnevel.xiaomi.family.interactive.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.base.BaseActivity;
import cn.dalnevel.xiaomi.family.http.model.BaseModel;
import cn.dalnevel.xiaomi.family.http.result.HttpResult;
import cn.dalnevel.xiaomi.family.http.service.MainService;
import cn.dalnevel.xiaomi.family.http.subscribers.BaseSubscriber;
import cn.dalnevel.xiaomi.family.http.subscribers.SubscriberOnNextListener;
import cn.dalnevel.xiaomi.family.http.util.BaseServiceUtil;
import cn.dalnevel.xiaomi.family.interactive.fragment.InteractiveDetailFragment;

/**
 * 家园互动详情
 */
public class InteractiveDetailActivity extends BaseActivity {

    /**
     * @description 接口监听
     */
    public interface FragmentBackListener {

        void onBackForward();

        void onHeadRightMenuClick();

        void onTitleClick();

        void onExitClick();

    }


    /**
     * Null until setBackListener is called. Every forwarding method checks it, so events fall
     * through to BaseActivity behaviour until a listener is set.
     */
    private FragmentBackListener backListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_common_list, 1);
        // A dataType of "1" gives the feedback detail title. Any other value, including a missing
        // extra (null), gives the interactive detail title; "1".equals needs no null check.
        String title = getString("1".equals(getIntent().getStringExtra("dataType"))? R.string.feedback_detail :
                R.string.interactive_detail);
        String isShowPraise = getIntent().getStringExtra("isShowPraise");
        setHeaderBarIcon(title, R.mipmap.top_add);
        long articleId = getIntent().getLongExtra("articleId", -1L);
        long messageId = getIntent().getLongExtra("messageId", -1L);
        // Without an articleId extra the default -1 stays, and the activity finishes at once, so
        // no fragment is shown and no message update is sent.
        if (articleId == -1) {
            finish();
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putLong("articleId", articleId);
        // Only the exact string "yes" is forwarded; any other value leaves the key out of the
        // fragment's arguments.
        if (isShowPraise != null && isShowPraise.equals("yes")) {
            bundle.putString("isShowPraise", "yes");
        }
        displayFragment(R.id.base_extra_layout, InteractiveDetailFragment.class, bundle, null);
        // 如果传入的 messageId, 更新消息状态
        if (messageId != -1) {
            // The server response is not used; the message id is sent as a decimal string.
            MainService mainService = BaseServiceUtil.createService(MainService.class);
            BaseModel.sendRequest(new BaseSubscriber(new SubscriberOnNextListener<HttpResult>() {
                @Override
                public void onNext(HttpResult result) {

                }
            }, this), mainService.updateMessageStatus("family_interactive.app.family.message.updatemessagestatus", String.valueOf(messageId)));
        }
    }
    /**
     * Reads the platform status_bar_height dimension in pixels. getIdentifier returns 0 when the
     * resource is missing, which leaves the result at 0.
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
        // Runs when coming back through a shared-element transition. The "poi" extra (default -1)
        // goes to the detail fragment, which is looked up by its class name as tag; if it isn't
        // found, nothing happens.
        if (resultCode == Activity.RESULT_OK && data != null) {
            int targetPosition = data.getIntExtra("poi", -1);
            InteractiveDetailFragment listFragment = (InteractiveDetailFragment) findFragmentByTag(InteractiveDetailFragment.class.getName());
            if (listFragment != null) {
                listFragment.onActivityReenter(this, targetPosition);
            }
        }
    }


    public void setBackListener(FragmentBackListener backListener) {
        this.backListener = backListener;
    }

    /**
     * 监听back按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a listener set, back key presses go only to the listener and super.onKeyDown is
        // skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK && backListener != null) {
            backListener.onBackForward();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 监听menu事件
     */
    @Override
    protected void handleHeaderEvent() {
        // The listener is told first; the base header handling still runs afterwards.
        if (null != backListener) {
            backListener.onHeadRightMenuClick();
        }
        super.handleHeaderEvent();
    }

    /**
     * 监听头部title点击
     */
    @Override
    protected void setTitleClick() {
        if (backListener != null) {
            backListener.onTitleClick();
        }
        super.setTitleClick();
    }

    @Override
    public void exit() {
        // The listener is notified before the base exit runs, so it sees the exit while the
        // activity is still open.
        if (backListener != null) {
            backListener.onExitClick();
        }
        super.exit();
    }
}
