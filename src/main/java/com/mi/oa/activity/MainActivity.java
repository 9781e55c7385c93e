/*
 * Hosts a three-tab home screen and also acts as a long-lived hub for background work. It
 * registers screen, alarm, close-system-dialogs and foreground/background receivers in onCreate
 * and unregisters them in onDestroy. A FragmentAdapter asks this class, as its FragmentFactory,
 * for the three page fragments, while the CommonTabLayout and a swipe-disabled CustomViewPager are
 * kept in step through their listeners. MiLink pushes, offline messages and stored scheme tickets
 * all end up in QRLoginUtil.receiveQRLoginEvent, and handled messages are acknowledged back to the
 * server. Alarm broadcasts set a repeat count and volume that play() and onCompletion share to
 * replay the default ringtone until closePlayer() stops it.
 */
package com.mi.oa.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalnevel.xiaomi.family.http.util.ApiConstants;
import cn.dalnevel.xiaomi.family.interactive.fragment.InteractiveListFragment;
import cn.dalnevel.xiaomi.family.utils.MiLanTingTypefaceManager;
import cn.dalnevel.xiaomi.family.utils.StringUtils;

import com.android.volley.VolleyError;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.widget.MsgView;
import com.mi.milink.sdk.aidl.PacketData;
import com.mi.oa.MainApplication;
import com.mi.oa.R;
import com.mi.oa.entity.AvatarSalt;
import com.mi.oa.entity.QRLoginEntity;
import com.mi.oa.fragment.MainFragment;
import com.mi.oa.fragment.UserFragment;
import com.mi.oa.lib.common.db.KeyValueService;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.net.OnVolleyResultListener;
import com.mi.oa.lib.common.net.VolleyRequest;
import com.mi.oa.lib.common.surpport.DisplayUtil;
import com.mi.oa.lib.common.surpport.FragmentAdapter;
import com.mi.oa.lib.common.util.GsonUtils;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.MiStatUtils;
import com.mi.oa.lib.common.util.Utils;
import com.mi.oa.milink.MiLinkController;
import com.mi.oa.milink.OnReceiverListener;
import com.mi.oa.netRequest.ApiService;
import com.mi.oa.netRequest.BaseResult;
import com.mi.oa.netRequest.model.BaseController;
import com.mi.oa.netRequest.subscribers.NetRequestCallback;
import com.mi.oa.netRequest.subscribers.NetRequestSubscriber;
import com.mi.oa.netRequest.util.BaseServiceUtil;
import com.mi.oa.pluginDeal.PluginDbManager;
import com.mi.oa.pluginDeal.PluginUpdateUtil;
import com.mi.oa.qRLogin.QRLoginUtil;
import com.mi.oa.receiver.MierGoToBackgroundReceiver;
import com.mi.oa.util.MainApiHelper;
import com.mi.oa.util.MierMainHelper;
import com.mi.oa.util.StatusBarUtil;
import com.mi.oa.util.StringUtil;
import com.mi.oa.views.CustomViewPager;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.jessyan.autosize.AutoSizeCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ModuleRootActivity implements
        MediaPlayer.OnCompletionListener, FragmentAdapter.FragmentFactory {
    private static final String TAG = "MainActivity";
    private MediaPlayer player;
    /**
     * Total number of ringtone plays wanted for the current alarm; onHandleIntent overwrites it
     * from the alarm bundle.
     */
    private int times = 1;
    /**
     * Player volume for both channels. Only DataAlarmReceiver writes it, so an alarm without a
     * "volume" field reuses the last value, or 1f if none was ever set.
     */
    private float volume = 1f;
    /**
     * Plays finished so far. onCompletion increments it and compares it with times to decide
     * whether to restart the player.
     */
    private int playedTimes = 0;
    /**
     * Created when the field is declared so onCreate can register it before the layout exists;
     * onDestroy unregisters it.
     */
    private BecomeForegroundReceiver mBecomeForegroundReceiver = new BecomeForegroundReceiver();

    private CommonTabLayout tabLayout;
    private CustomViewPager mPager;
    private InteractiveListFragment interactiveListFragment;
    private MainFragment mainFragment;
    /**
     * Gates the left title icon. When false, neither the tab listener nor actionMirror shows it.
     */
    private boolean shouldShowMirror = false;
    private ImageView mIvLeft;
    private View titleBar;
    private View mFakeStatusBar;
    private MierGoToBackgroundReceiver mierGoToBackgroundReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A non-null bundle means the activity is being recreated, so MiLink is initialised at
        // application level again before anything else here uses it.
        if (savedInstanceState != null) {
            MainApplication.initMiLink();
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The receivers and network calls below run before super.onCreate and setContentView, so
        // none of them may touch views. The view fields stay null until initView runs.
        registerScreenListener();
        registerDataAlarmReceiverListener();
        registerBackgroundBroadcastReceiver();
        getOfflineMsg();
        // Passing true makes an existing stored uid log in directly. The foreground broadcast
        // passes false instead, which forces a relogin.
        checkMiLinkBindStatus(true);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("on_become_foreground");
        intentFilter.addAction("on_become_background");
        intentFilter.addAction("android.oa.operate.resume");
        registerReceiver(mBecomeForegroundReceiver, intentFilter);
        // Stores this activity's task id under "hostTaskId" as a string so that other code can
        // find the host task through KeyValueService.
        KeyValueService.getInstance().setKeyValue("hostTaskId", getTaskId() + "");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        // Binds the plugin update service; onDestroy unbinds it.
        PluginUpdateUtil.bindService();// 插件
    }

    /**
     * Forwards a "mi_push_message" extra from the current intent to the main fragment. This needs
     * mainFragment to exist already, which createFragment guarantees by assigning it just before
     * calling here.
     */
    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            MiPushMessage message = (MiPushMessage) bundle.getSerializable("mi_push_message");
            mainFragment.setMiPushMessage(message);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        // Only reacts while the pager shows position 1, the interactive list. It passes the
        // returned "poi" index, or -1 when the extra is absent, to that fragment.
        if (resultCode == RESULT_OK && data != null && mPager.getCurrentItem() == 1 && interactiveListFragment != null) {
            int selectedPoi = data.getIntExtra("poi", -1);
            interactiveListFragment.onActivityReenter(this, selectedPoi);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 10086 only logs. The second branch needs both request code 20086 and result
        // code 10001.
        if (requestCode == 10086) {
            LogUtil.d(TAG, "说明  权限获取到了  开始安装 ");
        } else if (requestCode == 20086 && resultCode == 10001) {
            if (data.getBooleanExtra("isScheme", false)) {
                // Waits 300 ms before exiting the app, so the current result handling and
                // super.onActivityResult finish first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainApplication.exitApp();
                    }
                }, 300);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 检查Scheme跳转的页面处理
     */
    private void checkMioaSchemeJump() {
        // Three preferences act as a one-shot handoff. A scheme entry stores an action and a
        // ticket, and the last ticket handled is kept separately.
        String type = Utils.Preference.getStringPref(this, "mioa_link_action", "");//得到存储的type
        String ticket = Utils.Preference.getStringPref(this, "mioa_link_params", "");//得到存储的ticket
        String lastTicket = Utils.Preference.getStringPref(this, "mioa_link_last_params", "");// 得到上一次存储的ticket

        if (!TextUtil.isEmpty(type) && !TextUtil.isEmpty(ticket)) {
            // A ticket equal to the last one handled is ignored, so calling this again from later
            // onStart calls cannot confirm the same login twice.
            if (!ticket.equals(lastTicket)) {//验证ticket为新值
                // Only the "cas" action is consumed. Any other action, together with its ticket,
                // stays stored unchanged.
                if ("cas".equals(type)) {
                    //  type 置空
                    Utils.Preference.setStringPref(this, "mioa_link_action", "");
                    //  参数置空
                    Utils.Preference.setStringPref(this, "mioa_link_params", "");
                    //  将当前ticket暂存，防止重复登录
                    Utils.Preference.setStringPref(this, "mioa_link_last_params", ticket);

                    // Builds the same entity the push paths deliver. The fixed bizCode
                    // "cas_login_confirm" and the scheme flag let QRLoginUtil tell a scheme launch
                    // apart from a pushed request.
                    QRLoginEntity quickInteractiveExtraBean = new QRLoginEntity();
                    quickInteractiveExtraBean.setTicket(ticket);
                    quickInteractiveExtraBean.setBizCode("cas_login_confirm");
                    quickInteractiveExtraBean.setScheme(true);
                    QRLoginUtil.receiveQRLoginEvent(this, quickInteractiveExtraBean);
                }
            }
        }

    }

    /**
     * Listens for Intent.ACTION_CLOSE_SYSTEM_DIALOGS, which the system broadcasts when system
     * dialogs are dismissed, for example when Home is pressed. The receiver instance is created
     * once and reused.
     */
    private void registerBackgroundBroadcastReceiver() {
        if (mierGoToBackgroundReceiver == null) {
            mierGoToBackgroundReceiver = new MierGoToBackgroundReceiver();
        }
        IntentFilter closeDialogFilter = new IntentFilter();
        closeDialogFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mierGoToBackgroundReceiver, closeDialogFilter);
    }

    private void unregisterBackgroundBroadcastReceiver() {
        if (mierGoToBackgroundReceiver != null) {
            unregisterReceiver(mierGoToBackgroundReceiver);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before getIntentData, because getIntentData reads getIntent();
        // without it the old launch extras would be forwarded.
        setIntent(intent);
        getIntentData();
        LogUtil.d(TAG, "onNewIntent is called by " + this.toString() + " taskId : " + getTaskId());
        // The guard keeps setCurrentItem off the pager when onNewIntent runs before initView or
        // before the adapter has any pages. Otherwise every new intent returns to the first tab.
        if (mPager != null && mPager.getAdapter() != null && mPager.getAdapter().getCount() > 0) {
            mPager.setCurrentItem(0);
        }
    }

    private void initView() {
        MiLanTingTypefaceManager.getInstance().init(this);
        titleBar = findViewById(R.id.title_bar);
        mIvLeft = titleBar.findViewById(R.id.iv_left);
        // The left icon starts hidden. Only the tab listener and actionMirror reveal it, and only
        // when shouldShowMirror is true.
        mIvLeft.setVisibility(View.GONE);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mIvLeft.getLayoutParams();
        layoutParams.leftMargin = DisplayUtil.dp2px(16);
        mIvLeft.setLayoutParams(layoutParams);
        TextView tvTitle = titleBar.findViewById(R.id.tv_title);
        mFakeStatusBar = findViewById(R.id.fake_status_bar);
        RelativeLayout.LayoutParams fakeStatusBarLP = (RelativeLayout.LayoutParams) mFakeStatusBar.getLayoutParams();
        // The fake status bar is sized to the real status bar height so that content below it
        // starts under the system bar.
        fakeStatusBarLP.height = StatusBarUtil.getStatusBarHeight(this);
        mFakeStatusBar.setLayoutParams(fakeStatusBarLP);

        String[] mTitles = getResources().getStringArray(R.array.host_nav_tab);
        String[] mSubtitles = getResources().getStringArray(R.array.host_nav_title);
        // The subtitle is set, but resetTitle() later hides the whole title bar, so it only shows
        // if that visibility changes.
        tvTitle.setText(mSubtitles[0]);

        View rightView = findViewById(R.id.iv_right);
        ViewGroup.MarginLayoutParams rightViewLP = (ViewGroup.MarginLayoutParams) rightView.getLayoutParams();
        rightViewLP.rightMargin = DisplayUtil.dp2px(9);
        rightView.setLayoutParams(rightViewLP);

        int[] mIconUnselectIds = {
                R.mipmap.im_tab_working_unselected, R.mipmap.im_tab_discovery_unselected,
                R.mipmap.im_tab_me_unselected};
        int[] mIconSelectIds = {
                R.mipmap.im_tab_working_selected, R.mipmap.im_tab_discovery_selected,
                R.mipmap.im_tab_me_selected};
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        // The icon arrays hold three entries each, so host_nav_tab must have at most three titles
        // or indexing throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < mTitles.length; i++) {
            tabEntities.add(new TabView(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        tabLayout = (CommonTabLayout) findViewById(R.id.nav_tab);
        tabLayout.setTabData(tabEntities);

        // Styles only the badges of tabs 0 and 1. Each is shifted 10 dp left, given 10 dp text
        // converted to pixels, drawn without a stroke, and filled with the parsed hex colour.
        for (int i = 0; i < 2; i++) {
            MsgView msgView = tabLayout.getMsgView(i);
            msgView.setTranslationX(-DisplayUtil.dp2px(10));
            msgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dp2px(10));
            msgView.setStrokeWidth(0);
            msgView.setBackgroundColor(Color.parseColor("#ff525d"));
        }

        mPager = (CustomViewPager) findViewById(R.id.viewpager);
        // A limit of 2 around any page covers all three positions 0 to 2, so every fragment stays
        // alive and createFragment is not called again when switching tabs.
        mPager.setOffscreenPageLimit(2);
        // Swiping is off, so pages change only through tab taps or setCurrentItem calls.
        mPager.setPagingEnabled(false);
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), this);
        mPager.setAdapter(adapter);
        resetTitle();
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (shouldShowMirror) {
                    mIvLeft.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                }
                // Passing false switches pages without the scroll animation. onPageSelected then
                // syncs the tab and the status bar.
                mPager.setCurrentItem(position, false);
                resetTitle();
            }

            @Override
            public void onTabReselect(int position) {
                // Tapping the already-selected tab 1 refreshes the interactive list and scrolls it
                // to the top. Reselecting other tabs does nothing.
                if (position == 1) {
                    if (interactiveListFragment != null) {
                        interactiveListFragment.refreshAndBackTop();
                    }
                }
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step when the page changes programmatically, such as from
                // onNewIntent or onResume.
                tabLayout.setCurrentTab(position);
                final String TAG_STATUS_BAR = "fake status bar";
                // Position 2 is the user page, built by createFragment's else branch. Only there
                // is the fake status bar hidden, and every other page shows it again.
                if (position ==2) {
                    Log.i(TAG, "隐藏"+ TAG_STATUS_BAR);
                    mFakeStatusBar.setVisibility(View.GONE);
                } else {
                    Log.i(TAG, "展示"+ TAG_STATUS_BAR);
                    mFakeStatusBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mPager.setCurrentItem(0);
        mIvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a component of another app by explicit package and class name.
                // startActivity throws ActivityNotFoundException if that app is not installed.
                Intent intent = new Intent();
                intent.setClassName("com.mi.sender", "com.mi.sender.activity.ControllerActivity");
                startActivity(intent);
            }
        });
    }

    @Override
    public Fragment createFragment(int position) {
        if (position == 0) {
            mainFragment = new MainFragment();
            // Runs after mainFragment is assigned, so the launch intent's push message reaches the
            // first fragment as soon as it is created.
            getIntentData();
            return mainFragment;
        } else if (position == 1) {
            interactiveListFragment = new InteractiveListFragment();
            return interactiveListFragment;
        } else {
            return new UserFragment();
        }

    }

    @Override
    public int getFragmentCount() {
        // Must match the three tabs built in initView and the positions createFragment handles.
        return 3;
    }

    ScreenBroadcastReceiver mScreenReceiver;

    private void registerScreenListener() {

        // The null check keeps a second call from registering another receiver. onDestroy nulls
        // the field after unregistering.
        if (mScreenReceiver == null) {
            mScreenReceiver = new ScreenBroadcastReceiver();
            final IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            registerReceiver(mScreenReceiver, filter);
        }
    }

    DataAlarmReceiver dataAlarmReceiver;

    private void registerDataAlarmReceiverListener() {

        // Registers for the custom "MIER_DATA_ALARM_SOUND" action, which DataAlarmReceiver turns
        // into ringtone playback.
        if (dataAlarmReceiver == null) {
            dataAlarmReceiver = new DataAlarmReceiver();
            final IntentFilter filter = new IntentFilter();
            filter.addAction("MIER_DATA_ALARM_SOUND");
            registerReceiver(dataAlarmReceiver, filter);
        }
    }

    private void unregisterDataAlarmReceiverListener() {
        if (dataAlarmReceiver != null) {
            unregisterReceiver(dataAlarmReceiver);
        }

    }


    @Override
    public void onBackPressed() {
        // Sends the whole task to the background instead of finishing, so Back never destroys this
        // host activity and its receivers keep running.
        moveTaskToBack(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so a ticket stored while the app was in the background is handled
        // when the user returns.
        checkMioaSchemeJump();
        MiStatUtils.recordPageStart(this, TAG);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MiStatUtils.recordPageEnd();
    }

    @Override
    protected void onResume() {

        // Returns at once when the salt is already cached, so this network request runs only until
        // a salt has been stored.
        getAvatarAccessSalt();
        SharedPreferences sharedPrefs = getSharedPreferences("interactiveTopic", Context.MODE_PRIVATE);
        // A "scan" value of 1 in the "interactiveTopic" preferences switches to tab 1 once. The
        // flag is reset to 0 so later resumes stay on the current tab.
        int isScan = sharedPrefs.getInt("scan", 0);
        if (isScan == 1 && mPager != null) {
            mPager.setCurrentItem(1);

            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putInt("scan", 0);
            editor.apply(); // 异步
        }
        super.onResume();
        // Coming to the foreground stops any alarm ringtone still playing, and onPause and the
        // screen receiver do the same.
        closePlayer();


        actionMirror();
        // 处理Home唤醒后等待的登录请求
        QRLoginUtil.handlePendingEvent(MainActivity.this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        closePlayer();
    }

    @Override
    protected void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        //广播接收的注销
        if (mScreenReceiver != null) {
            unregisterReceiver(mScreenReceiver);
            mScreenReceiver = null;
        }
        //返回桌面接收的注销
        unregisterBackgroundBroadcastReceiver();
        //数据告警的注销
        unregisterDataAlarmReceiverListener();
        MiLinkController.INSTANCE.logoff();
        // Clearing the listener stops MiLink pushes from reaching the anonymous listener set in
        // initMiLink, which refers to this destroyed activity.
        MiLinkController.INSTANCE.setListener(null);
        if (mBecomeForegroundReceiver != null) {
            unregisterReceiver(mBecomeForegroundReceiver);
        }

        //关闭插件数据库
        PluginDbManager.closeDatabase();
        //解绑插件更新服务
        PluginUpdateUtil.unBindService();
        super.onDestroy();
    }

    /**
     * Reads the repeat count and plays only if fewer plays than that have happened. The alarm
     * bundle has no "playedTimes" key, so Bundle.getInt returns 0 and each alarm restarts the
     * count. The "level" and "volume" entries are not read here.
     */
    protected void onHandleIntent(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        //前台次数
        times = bundle.getInt("times");
        //已经前台播放的次数
        playedTimes = bundle.getInt("playedTimes");
        if (playedTimes >= times) {
            return;
        }

        play();
    }

    private void play() {
        // Any previous player is stopped and released first, so a new alarm replaces the old sound
        // instead of overlapping it.
        if (player != null) {
            if (player.isPlaying() || player.isLooping()) {
                player.stop();
            }
            player.release();
            player = null;
        }

        MierMainHelper helper = MierMainHelper.getInstance();
        Uri soundUri = helper.getDefaultRingtoneUri(this);
        if (soundUri == null) {
            return;
        }
        // MediaPlayer.create returns null when the URI cannot be prepared. In that case nothing
        // plays and the counters stay as they are.
        player = MediaPlayer.create(this, soundUri);
        if (player == null) {
            return;
        }
        player.setVolume(volume, volume);
        player.start();
        // onCompletion drives the repeats. For example, with times = 3 the sound plays, and
        // playedTimes goes to 1 and restarts, to 2 and restarts, then to 3 and closes: three plays
        // in all.
        player.setOnCompletionListener(this);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playedTimes++;
        if (playedTimes < times) {
            if (player != null) {
                // Restarts the same prepared player, which MediaPlayer allows from the
                // playback-completed state.
                player.start();
            }
        } else {
            closePlayer();
        }
    }

    private void closePlayer() {
        // Stops playback first, then releases and nulls the field, so a late onCompletion sees
        // null and cannot restart a released player.
        releasePlayer();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void releasePlayer() {
        if ((player != null) && player.isPlaying()) {
            player.stop();
        }
    }

    /**
     * 检查MiLink是否绑定
     *
     * @param initNow 是否现在执行初始化
     */
    private void checkMiLinkBindStatus(boolean initNow) {
        // Reads the stored uid first. Only when it is missing does this ask the server for it by
        // login name, then store it and log in.
        Map<String, String> userAuthData = UserAuthService.getInstance().getUserAuth();
        String milinkUid = userAuthData.get("milink_uid");
        if (TextUtil.isEmpty(milinkUid)) {
            LogUtil.d(TAG, "MiLink uid=" + milinkUid + ",未查找到，请求接口中");
            String username = userAuthData.get("login_name");
            if (StringUtil.isEmpty(username)) {
                LogUtil.e(TAG, "checkMiLinkBindStatus:  account is empty");
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("username", username);
            params.put("api_code", MainApiHelper.getMilinkUid());
            VolleyRequest.requestPost(MainActivity.this, MainApiHelper.getFamilyBridgeUrl(), TAG, params, new OnVolleyResultListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    LogUtil.d(TAG, "MiLink uid 请求结果：" + response.toString());
                    try {
                        JSONObject data = response.getJSONObject("data");
                        String uid = data.getString("milinkUid");
                        // Merges the returned uid into the stored auth data, so later calls and
                        // getOfflineMsg find it without another request.
                        UserAuthService.getInstance().merge("milink_uid", uid);
                        initMiLink(uid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    error.printStackTrace();
                }
            });

        } else {
            LogUtil.d(TAG, "MiLink uid存在:" + milinkUid);
            if (initNow) {
                initMiLink(milinkUid);
            } else {
                // With a known uid and initNow false, the existing MiLink session is forced to log
                // in again instead of starting a new one.
                MiLinkController.INSTANCE.forceRelogin();
            }
        }
    }

    /**
     * 获取离线消息
     */
    public void getOfflineMsg() {
        // Without a stored uid nothing is fetched. On first launch, checkMiLinkBindStatus may
        // fetch the uid only after this call has already returned.
        String milinkUid = UserAuthService.getInstance().getUserAuth().get("milink_uid");
        if (StringUtil.isEmpty(milinkUid)) {
            LogUtil.e(TAG, "getOfflineMsg:  uid is empty");
            return;
        }
        final Map<String, String> params = new HashMap<>();
        params.put("clientType", "CLIENT_TYPE_MOBILE");
        params.put("milinkUid", milinkUid);
        params.put("api_code", "pc.v1.message.history.getofflinemessage");
        VolleyRequest.requestPost(this, MainApiHelper.getFamilyBridgeUrl(), TAG, params, new OnVolleyResultListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONObject jsonBody = response.getJSONObject("data");
                    int count = jsonBody.getInt("count");
                    if (count == 0) {
                        return;
                    }
                    // Joins every message id with commas, for example ids 11, 12 and 13 become
                    // "11,12,13", and acknowledges them all in a single onMsgReceived call.
                    StringBuilder sb = new StringBuilder();
                    JSONArray messageArray = jsonBody.getJSONArray("messages");

                    for (int i = 0; i < messageArray.length(); i++) {
                        JSONObject msgIdJson = (JSONObject) messageArray.get(i);
                        String msgId = msgIdJson.getString("msgId");
                        if (i == 0) {
                            sb.append(msgId);
                        } else {
                            sb.append(",");
                            sb.append(msgId);
                        }
                    }
                    onMsgReceived(sb.toString());

                    //判断最后一条消息是否是当前登陆Code
                    JSONObject msgJsonObj = (JSONObject) messageArray.get(messageArray.length() - 1);
                    // 判断Code创建是否在3S之内
                    long createTimeLong = msgJsonObj.getLong("createTimeLong");
                    long requestTime = msgJsonObj.getLong("requestTime");
                    // A request is acted on only if it was requested less than 3000 ms after it
                    // was created. For example, createTimeLong 1000 and requestTime 3500 give
                    // 2500, which passes, while 4000 would give 3000 and be dropped.
                    if ((requestTime - createTimeLong) >= 3000L) {
                        return;
                    }
                    String bizCode = msgJsonObj.optString("bizCode");

                    String extra = msgJsonObj.getString("extra");
                    // A null result from parsing "extra" means there is nothing to dispatch. Any
                    // JSON error above goes to the catch and is only printed.
                    QRLoginEntity quickInteractiveExtraBean = GsonUtils.jsonToObject(extra, QRLoginEntity.class);
                    if (quickInteractiveExtraBean == null) {
                        return;
                    }
                    quickInteractiveExtraBean.setBizCode(bizCode);
                    QRLoginUtil.receiveQRLoginEvent(MainActivity.this, quickInteractiveExtraBean);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }
        });
    }


    /**
     * 发送已经收到的消息
     *
     * @param msgId 消息Id
     */
    private void onMsgReceived(String msgId) {
        String milinkUid = UserAuthService.getInstance().getUserAuth().get("milink_uid");
        if (StringUtil.isEmpty(milinkUid)) {
            LogUtil.e(TAG, "onMsgReceived:  uid is empty");
            return;
        }
        final Map<String, String> params = new HashMap<>();
        // msgId may be one id or a comma-separated list, as built by getOfflineMsg, and is sent
        // as-is under "msgIdList".
        params.put("msgIdList", msgId);
        params.put("milinkUid", milinkUid);
        params.put("api_code", "pc.v1.message.push.msgreceived");

        VolleyRequest.requestPost(MainActivity.this, MainApiHelper.getFamilyBridgeUrl(), TAG, params, new OnVolleyResultListener() {
            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.d(TAG, "接受消息回馈回馈 请求结果：" + response.toString());
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * 初始化MiLink
     *
     * @param uid MiLink 用户 uid
     */
    private void initMiLink(String uid) {
        String appSecret = "YOUR_MILINK_APP_SECRET";
        String appKey = "YOUR_MILINK_APP_KEY";
        // The login runs before the listener is set, and each call replaces any listener set
        // earlier.
        MiLinkController.INSTANCE.login(appSecret, appKey, uid, this);
        MiLinkController.INSTANCE.setListener(new OnReceiverListener() {
            @Override
            public void onMsgReceive(PacketData data) {
                // The push payload is decoded with the platform default charset and must be JSON
                // with a "body" object.
                String pushStr = new String(data.getData());
                try {
                    JSONObject wholeJson = new JSONObject(pushStr);
                    JSONObject jsonBody = wholeJson.getJSONObject("body");
                    String type = jsonBody.getString("clientType");
                    // Pushes addressed to other client types are dropped without an
                    // acknowledgement.
                    if (!"CLIENT_TYPE_MOBILE".equals(type)) {
                        Log.i(TAG, "Type为空或者Type为桌面端");
                        return;
                    }
                    String extra = jsonBody.getString("extra");

                    QRLoginEntity quickInteractiveExtraBean = GsonUtils.jsonToObject(extra, QRLoginEntity.class);
                    if (quickInteractiveExtraBean == null) {
                        return;
                    }
                    // optString returns an empty string when "bizCode" is missing, so the entity's
                    // bizCode is never null on this path.
                    String bizCode = jsonBody.optString("bizCode");
                    quickInteractiveExtraBean.setBizCode(bizCode);
                    QRLoginUtil.receiveQRLoginEvent(MainActivity.this, quickInteractiveExtraBean);
                    //发给服务器 已经收到
                    String msgId = jsonBody.getString("msgId");
                    onMsgReceived(msgId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void actionMirror() {
        if (mIvLeft == null) {
            return;
        }
        // The icon belongs to the first page, so on other pages its visibility is left to the tab
        // listener.
        if (mPager.getCurrentItem() == 0) {
            mIvLeft.setVisibility(shouldShowMirror ? View.VISIBLE : View.GONE);
        }
    }

    private void resetTitle() {
        // Called at setup and on every tab selection, so the title bar stays hidden whichever page
        // is shown.
        titleBar.setVisibility(View.GONE);
    }

    ///////////////////////////////////////////////////////////////////
    ///////                      监听广播                        ////////
    ///////////////////////////////////////////////////////////////////

    private class ScreenBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            // All three screen events stop a playing alarm.
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                closePlayer();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                closePlayer();
                // Marks the app as running in the background and records when the screen went off,
                // for code elsewhere that reads these Utils values.
                Utils.setBgRun(true);
                //屏幕关闭时，记录下时间
                Utils.setBgTimePoint(System.currentTimeMillis());
                LogUtil.d(TAG, "ACTION_SCREEN_OFF");
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                closePlayer();
                // After unlock, MiLink logs in again and any login request that arrived while
                // locked is handled.
                MiLinkController.INSTANCE.forceRelogin();
                // 处理Home唤醒后等待的登录请求
                QRLoginUtil.handlePendingEvent(MainActivity.this);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////
    ///////                      告警声音点            ////////
    ///////////////////////////////////////////////////////////////////

    public class DataAlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Every branch that fails validation simply returns, so malformed alarms play nothing.
            if (intent == null) {
                return;
            }
            final String action = intent.getAction();

            //前台播放一个默认的通知音
            if (!TextUtil.isEmpty(action)) {
                // The action is compared case-insensitively, although the filter registered in
                // onCreate uses the exact action string.
                if ("MIER_DATA_ALARM_SOUND".equalsIgnoreCase(action)) {
                    final String DATA_ALARM_DETAIL = "DATA_ALARM_DETAIL";
                    final String data = intent.getStringExtra(DATA_ALARM_DETAIL);
                    if (!TextUtil.isEmpty(data)) {
                        try {
                            String html = data;
                            try {
                                // If URL decoding fails, the raw extra is parsed as JSON instead.
                                html = URLDecoder.decode(data, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            //Mier扩展字段分析 {"level": "1", "volume": "0.9", "times": "3"}
                            JSONObject json = new JSONObject(html);
                            // getString throws when "level" is missing, which ends in the outer
                            // catch, so an alarm without a level never plays.
                            String level = json.getString("level");
                            if (TextUtil.isEmpty(level)) {
                                return;
                            }
                            int mLevel = Integer.parseInt(level);
                            // Defaults to three plays when "times" is absent or empty.
                            int mTimes = 3;
                            try {
                                String times = json.getString("times");//重复播放的次数
                                if (!TextUtil.isEmpty(times)) {
                                    mTimes = Integer.parseInt(times);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Zero or negative counts become 999, which in practice means playing
                            // until closePlayer stops it. For example, "times": "0" gives 999.
                            if (mTimes < 1) {
                                mTimes = 999;
                            }

                            try {
                                String volume = json.getString("volume");//音量大小
                                if (!TextUtil.isEmpty(volume)) {
                                    // Writes the activity's field directly, so the value persists
                                    // for later alarms.
                                    MainActivity.this.volume = Float.parseFloat(volume);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Bundle bundle = new Bundle();
                            bundle.putInt("level", mLevel);
                            bundle.putInt("times", mTimes);
                            // The local "volume" string is out of scope here, so this reads the
                            // activity's volume field.
                            bundle.putFloat("volume", volume);
                            onHandleIntent(bundle);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }
    }

    /**
     * Holds one tab's title and its selected and unselected icon resource ids for CommonTabLayout.
     */
    private class TabView implements CustomTabEntity {
        private String title;
        private int selectedIcon;
        private int unSelectedIcon;

        private TabView(String title, int selectedIcon, int unSelectedIcon) {
            this.title = title;
            this.selectedIcon = selectedIcon;
            this.unSelectedIcon = unSelectedIcon;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return selectedIcon;
        }

        @Override
        public int getTabUnselectedIcon() {
            return unSelectedIcon;
        }
    }

    class BecomeForegroundReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions without a name are ignored, because the switch below would throw on a null
            // string.
            if (intent == null || StringUtils.isEmpty(intent.getAction())) {
                return;
            }
            switch (intent.getAction()) {
                case "on_become_foreground":
                    // 回到前台时重新检查MiLink登录并拉取离线消息
                    checkMiLinkBindStatus(false);
                    getOfflineMsg();
                    break;
                case "on_become_background":
                    // Going to the background needs no work here.
                    break;
                case "android.oa.operate.resume":
                    // Back after more than 30 minutes on a sensitive screen: the lock screen
                    // asks for the gesture, then returns to it.
                    startActivity(new Intent(MainActivity.this, LoginActivity.class).putExtra("base_lockscreen", true));
                    break;
                default:
            }
        }
    }

    @Override
    public Resources getResources() {
        // Reapplies AutoSize's global density conversion on every resource lookup, including the
        // getStringArray calls in initView, before returning the resources.
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());//如果没有自定义需求用这个方法
        return super.getResources();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    private void getAvatarAccessSalt() {
        if (!StringUtil.isEmpty(ApiConstants.avatarSalt)) {
            return;
        }
        NetRequestCallback<BaseResult<AvatarSalt>> netRequestCallback = new NetRequestCallback<BaseResult<AvatarSalt>>() {

            @Override
            public void onSuccess(@NonNull BaseResult<AvatarSalt> responseBean) {
                // The salt is cached only when the response code is 1 and data is present.
                // Otherwise it stays empty, and the next onResume tries again.
                if (responseBean.getCode() == 1 && responseBean.getData() != null) {
                    // 接口返回成功 数据不能空
                    ApiConstants.avatarSalt = responseBean.getData().getSalt();
                }
            }
        };

        //该对象用于在RxJava的事件分发时，对事件响应的判断(是否执行Request以及Callback)
        NetRequestSubscriber subscriber = new NetRequestSubscriber<>(netRequestCallback, this);

        // The stored login uid and auth token are sent as the request's credentials.
        Map<String, String> map = UserAuthService.getInstance().getUserAuth();

        String loginUid = map.get("login_uid");
        String loginAuth = map.get("login_auth");

        // Builds the API client against MainApiHelper.HOST. BaseController.sendRequest then runs
        // the call through the subscriber, which delivers the result to the callback above.
        ApiService userService = BaseServiceUtil.createService(ApiService.class, MainApiHelper.HOST);

        //发起请求，执行BaseController的sendRequest方法
        BaseController.sendRequest(this, subscriber, userService.getAvatarSalt(loginUid, loginAuth));

    }
}
