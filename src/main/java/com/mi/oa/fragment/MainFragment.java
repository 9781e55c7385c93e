/*
 * Runs the home screen: a pull-to-refresh card list of banners, boards, plugin widgets, activities
 * and news, with search, scanning, push-message routing and a header shown while a mirror sender
 * reports itself alive. onActivityCreated builds the views and the adapter, then requestData fans
 * out to getMainData, getActivityAndNews and checkShowTopCare, whose callbacks fill homeAdapter
 * and stop the spinner through finishRefresh. Taps and pushes end in startModule with a plugin id
 * and a start page. Push handling is staged: setMiPushMessage stores a message, onResume runs
 * processMiPush, and a missing plugin is fetched and reported back through processHandler.
 */
package com.mi.oa.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.limpoxe.fairy.manager.PluginManager;
import com.mi.oa.R;
import com.mi.oa.activity.CardSortActivity;
import com.mi.oa.activity.FullSearchActivity;
import com.mi.oa.adapter.HomeAdapter;
import com.mi.oa.adapter.HomeBoardAdapter;
import com.mi.oa.business.dynamic.DynamicTokenController;
import com.mi.oa.entity.CardSortEntity;
import com.mi.oa.entity.EventMessage;
import com.mi.oa.entity.HomeMultiItem;
import com.mi.oa.entity.PluginInstallEvent;
import com.mi.oa.entity.RespHomeActivityAndNews;
import com.mi.oa.entity.RespHomeBannerPlugin;
import com.mi.oa.lib.common.BaseApplication;
import com.mi.oa.lib.common.IDataCacheAidlInterface;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.http.ApiException;
import com.mi.oa.lib.common.http.BaseObserver;
import com.mi.oa.lib.common.http.RetrofitFactory;
import com.mi.oa.lib.common.locale.LocaleHelper;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.model.BannerEntity;
import com.mi.oa.lib.common.model.BaseBoardEntity;
import com.mi.oa.lib.common.model.EnevtEntity;
import com.mi.oa.lib.common.model.EnevtNewTitle;
import com.mi.oa.lib.common.model.NewsEntity;
import com.mi.oa.lib.common.model.PluginInfoEntity;
import com.mi.oa.lib.common.model.TopCareData;
import com.mi.oa.lib.common.net.OnVolleyResultListener;
import com.mi.oa.lib.common.net.VolleyRequest;
import com.mi.oa.lib.common.service.DataCacheService;
import com.mi.oa.lib.common.surpport.ToastUtil;
import com.mi.oa.lib.common.util.DateUtils;
import com.mi.oa.lib.common.util.Device;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.MiPushUtils;
import com.mi.oa.lib.common.util.MiStatUtils;
import com.mi.oa.lib.common.util.MiToast;
import com.mi.oa.lib.common.util.MierHelper;
import com.mi.oa.lib.common.util.Utils;
import com.mi.oa.lib.common.util.permission.PermissionCallbackListener;
import com.mi.oa.lib.common.util.permission.PermissionHelper;
import com.mi.oa.pluginDeal.PluginDbManager;
import com.mi.oa.pluginDeal.PluginUpdateService;
import com.mi.oa.pluginDeal.PluginUpdateUtil;
import com.mi.oa.react.util.RNConstants;
import com.mi.oa.react.util.RNPatchUtil;
import com.mi.oa.react.util.ReactRootViewManager;
import com.mi.oa.react.util.ReactUpdateUtil;
import com.mi.oa.receiver.MirenGoToPluginReceiver;
import com.mi.oa.util.FastScrollLinearLayoutManager;
import com.mi.oa.util.HomeSortUtil;
import com.mi.oa.lib.common.util.Logger;
import com.mi.oa.util.MainApiHelper;
import com.mi.oa.util.MierMainHelper;
import com.mi.oa.util.PluginConstants;
import com.mi.oa.util.RNDowns;
import com.mi.oa.util.RNUpdateListener;
import com.mi.oa.util.RetrofitServiceMain;
import com.mi.oa.util.StringUtil;
import com.mi.oa.util.WidgetCreator;
import com.mi.oa.zxing.CaptureActivity;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends LazeBaseFragment implements View.OnClickListener, RNUpdateListener
{
    /**
     * Minimum gap in milliseconds between two accepted list item clicks; the item click listener
     * drops any click that arrives sooner.
     */
    private static final int CLICK_LIMIT_INTERNAL = 1500;
    private static String TAG = "MainFragment";
    /**
     * Handler message code that processHandler reads as "the pushed plugin was not found in the
     * server's list"; getMiPushPluginInfo sends it with sendEmptyMessage.
     */
    public static final int GET_MIPUSH_PLUFIN_ERROR = 16; //获取推送插件错误
    /**
     * Broadcast actions registered in onActivityCreated and handled by MirrorAliveReceiver to show
     * or hide the mirror header.
     */
    public static final String MIRROR_ALIVE_ACTION = "com.mi.oa.mirror_alive";
    public static final String MIRROR_DIED_ACTION = "com.mi.oa.mirror_died";
    /**
     * Code type compared against a plugin's getCodeType() in checkPluginsStatus; plugins of this
     * type are refused there with only a log line.
     */
    private static final String PLUGIN_RN = "2";

    /**
     * Set to the host activity in onActivityCreated, so it is null before then; requests, the
     * mirror receiver and the data cache service binding all use it.
     */
    public Context mContext;

    private EnevtNewTitle enevtNewTitle = new EnevtNewTitle();

    /**
     * Board id to unread count, filled by both requests in updateMSgNum and handed whole to
     * homeAdapter.updateBoardMsg after each reply.
     */
    private SparseIntArray menuMsgNumArray = new SparseIntArray();

    private ViewGroup mContentView;

    /**
     * True only after a bindService call for the data cache service has returned true or the
     * service has connected; onDestroy unbinds only then, and BindDataCacheService returns early
     * while it is set.
     */
    private boolean serviceBind = false;

    /**
     * Time the last getMainData request was sent, not when it finished; requestData skips a
     * non-forced main reload until 30 seconds have passed since this stamp.
     */
    private long lastRefreshTime = 0;
    private HomeAdapter homeAdapter;
    /**
     * Time of the last accepted item click, compared with CLICK_LIMIT_INTERNAL; rejected clicks
     * leave it unchanged.
     */
    private long clickTimeMillis = 0;

    /**
     * Permissions requested before opening the scanner; the same array feeds the explanation
     * dialog when the request fails.
     */
    private final String[] permissionArray = new String[]{
            Manifest.permission.CAMERA
    };
    /**
     * Plugin id of a pushed message still waiting to open, empty or null when none is pending.
     * getMainData also sends it to the server, and processHandler clears it once the push is
     * resolved.
     */
    private String MiPushPluginId;
    private String MiPushFragmentClass;
    /**
     * Progress strip shown while a pushed plugin is being installed; miPushPBShow follows its
     * visibility.
     */
    private LinearLayout mLLMiPushPlugin;
    private TextView mTvMiPushPlugin;
    private IDataCacheAidlInterface mDataCacheAidlInterface;
    /**
     * Result of isNewHost, read once in onActivityCreated; it stays false on later launches of the
     * same host version, so the data cache service is started and bound only after an upgrade.
     */
    private boolean shouldCacheData;
    /**
     * Start page and extras for the pending push plugin: the activity action is used when
     * miPushStandPlugin is true, the fragment class otherwise, and the bundle comes from the push
     * payload.
     */
    private String miPushActivityAction;
    private Bundle miPushParamsBundle;
    /**
     * Becomes true after the first successful main data load; onResume refreshes unread counts
     * only from then on.
     */
    private boolean isLoaded = false;//数据加载完成标记
    /**
     * When true, tapping the title cancels pending requests tagged TAG before reloading.
     */
    private boolean getMoreSta = false;//true:正在获取数据,false:已经获取数据
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Observer captured on a title tap; MyRFLOnGlobalLayoutListener removes itself from this same
     * observer after it fires.
     */
    private ViewTreeObserver vtoRFL;
    private MyRFLOnGlobalLayoutListener myGvListener;
    /**
     * True when the pending push names an activity action, meaning it opens as a standalone page
     * rather than a fragment.
     */
    private boolean miPushStandPlugin = false;
    /**
     * True while the push progress strip is visible. processHandler ignores every message unless
     * it is set, so scrolling, clicking, pausing or hiding, which all clear it, also drop a
     * pending push launch.
     */
    private boolean miPushPBShow = false;
    private RecyclerView recyclerView;
    private MiPushMessage miPushMessage;
    private RNDowns mRNDowns;
    /**
     * Lets onResume skip checkShowTopCare on the first resume, since onActivityCreated already ran
     * it through requestData.
     */
    private boolean isFirst = true;
    /**
     * True while the mirror header sits at the top of the list; item clicks use it to shift the
     * type lookup by one position.
     */
    private boolean isHeaderViewShown;
    public FastScrollLinearLayoutManager gridLayoutManager;
    /**
     * 镜像发送端是否存活的广播接收器
     */
    MirrorAliveReceiver mMirrorAliveReceiver;
    /**
     * 是否需要显示PC端的通知栏
     */
    private boolean shouldShowMirror = false, shouldHideMirror = false;
    /**
     * 镜像通知栏View
     */
    View mMirrorMainNotifyView = null;

    /**
     * Request code for CardSortActivity; onActivityResult reorders the cards whenever this code
     * comes back, whatever the result code.
     */
    private int mReorderRequestCode = 0;

    /**
     * Stores a push message for the next onResume, where processMiPush consumes it and sets it
     * back to null.
     */
    public void setMiPushMessage(MiPushMessage miPushMessage) {
        this.miPushMessage = miPushMessage;
    }

    @Override
    public void doRNUpdate(PluginInfoEntity entity) {
        ReactRootViewManager.update(getActivity(), entity.getPluginId());
        String pluginDir = String.format("%s/%s", ReactUpdateUtil.BUNDLE_DIR_PATH, entity.getPluginId());
        String preVersion = String.format("%s_%s", RNConstants.RN_BUNDLE_VERSION, entity.getPluginId());
        int oldVersionCode = Utils.Preference.getIntPref(BaseApplication.getContext(), preVersion, 1);
        if(entity.getVersionCode() > 2 && oldVersionCode > 1){
            String patchPath = String.format("%s/%s_%s", pluginDir, entity.getPluginId(), oldVersionCode);
            RNPatchUtil.deleteFile(patchPath);
        }
        ReactUpdateUtil.updateBundleList(entity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        homeAdapter.unRegisterPluginMonitor();
        BaseApplication.getContext().getRequestQueue().cancelAll(TAG);
        processHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if(mMirrorAliveReceiver != null){
            mContext.unregisterReceiver(mMirrorAliveReceiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (serviceBind) mContext.unbindService(mConnection);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result carrying mReorderRequestCode triggers a reorder from the saved sort, so
        // leaving the sort screen without a result also reapplies the current order.
        Log.i(TAG, "onActivityResult=" + requestCode + "," + resultCode);
        //当用户对主页面进行了排序后,刷新主页面数据。
        if(requestCode == mReorderRequestCode){
            homeAdapter.reorderCard(HomeSortUtil.getCurrentSort(getActivity()), true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // Delivered on the main thread by EventBus; a "refresh" message forces a full reload
        // without the pull spinner, and any other message is ignored.
        if ("refresh".equals(event.getMsg())) {
            requestData(true, false);
        }
    }

    /**
     * Set true by checkNeedRefresh during onResume and false in onPause; the mirror receiver and
     * the delayed refresh act immediately only while it is true. Because checkNeedRefresh runs
     * only when isVisible, a resumed but hidden fragment keeps it false.
     */
    private boolean isOnResume = false;

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        LogUtil.d("left", "MainFragment: createContentView");
        // Inflates without attaching; the base fragment places the returned view in its content
        // container.
        mContentView = (ViewGroup) inflater.inflate(R.layout.fragment_main, getContentContainer(), false);
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // isPrepared must be set before requestData below, which returns early without it;
        // initView must also run first because it creates homeAdapter, which requestData and the
        // plugin setup both need.
        isPrepared = true;
        getTitleBar().setVisibility(View.GONE);
        mContext = getActivity();
        // isNewHost also writes the new version, so this is true at most once per upgrade.
        shouldCacheData = isNewHost();
        if (shouldCacheData) {
            startDataCacheService();
        }
        initView();
        initData();
        setContentShown(true);
        // The first load is forced and shows the spinner; EventBus registration comes after the
        // adapter exists, so onMessageEvent only ever sees a built adapter.
        requestData(true, true);
        EventBus.getDefault().register(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MIRROR_ALIVE_ACTION);
        intentFilter.addAction(MIRROR_DIED_ACTION);
        mMirrorAliveReceiver = new MirrorAliveReceiver();
        // Registered on the activity context and unregistered in onDestroyView, so mirror
        // broadcasts are only seen while this view exists.
        mContext.registerReceiver(mMirrorAliveReceiver, intentFilter);

        //add dynamic token plugin
        List<HomeMultiItem> pluginData = new ArrayList<>();
        // The dynamic token card is always the first plugin widget: full width, without a title,
        // with its widget and start page classes in the host package.
        HomeMultiItem tokenItem = new HomeMultiItem(HomeMultiItem.ITEM_TYPE_WIDGET,
                getString(R.string.dynamic_token), HomeMultiItem.SPAN_SIZE_4);
        tokenItem.pluginPackage = "com.mi.oa";
        tokenItem.pluginId = "family_dynamic_token";
        tokenItem.pluginWidgetFragment = "com.mi.oa.business.dynamic.DynamicWidgetCardView";
        tokenItem.pluginStartPage = "com.mi.oa.business.dynamic.DynamicTokenFragment";
        tokenItem.pluginExtras = "";
        tokenItem.pluginVersion = 1;
        tokenItem.withTitle = false;
        pluginData.add(tokenItem);
        homeAdapter.setPluginData(pluginData);

        // The GPS check card is added locally only when the saved sort already holds it;
        // getGpsCheckAuth then asks the server whether it should stay. The same list instance is
        // passed again after the add, and the break keeps it to one GPS card.
        for(CardSortEntity e: HomeSortUtil.getCurrentSort(getActivity())){
            //add gps plugin
            if(e.getItem() != null && "gpscheck".equals(e.getItem().pluginId)) {
                HomeMultiItem homeMultiItem = new HomeMultiItem(HomeMultiItem.ITEM_TYPE_WIDGET,
                        getString(R.string.gpscheck), HomeMultiItem.SPAN_SIZE_4);
                homeMultiItem.pluginPackage = "com.mi.oa.app.gpscheck";
                homeMultiItem.pluginId = "gpscheck";
                homeMultiItem.pluginWidgetFragment = "com.mi.oa.app.gpscheck.export.GpsWidgetView";
                homeMultiItem.pluginStartPage = "com.mi.oa.app.gpscheck.fragment.CheckFragment";
                homeMultiItem.pluginVersion = 420;
                homeMultiItem.pluginExtras = "";
                pluginData.add(homeMultiItem);
                homeAdapter.setPluginData(pluginData);
                break;
            }
        }

        getGpsCheckAuth();
    }

    /**
     * Asks the server whether the user may use the GPS check plugin. A code of 1 makes sure the
     * card exists: if the saved sort already has it nothing changes, otherwise the card goes into
     * the adapter and a checked, unpinned sort entry is saved at position 5. Any other code
     * removes it from the saved sort. Parse failures are printed and network errors only logged,
     * leaving the card as it was.
     */
    private void getGpsCheckAuth(){
        Map<String, String> params = new HashMap<>();
        params.put("plugin_id", "gpscheck");
        params.put("start_page", "com.mi.oa.app.gpscheck.fragment.CheckFragment");

        String url = MainApiHelper.getUrlJumpPluginInfo();
        VolleyRequest.requestPost(mContext, url, TAG,
                params, new OnVolleyResultListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            //根据返回数据情况, 确定是否添加打卡cardview
                            int code = response.getInt("code");

                            String pluginId = "gpscheck";
                            if(1 == code){
                                //查询当前的卡片顺序中是否已经添加了gps的卡片, 如果已经添加就直接返回
                                List<CardSortEntity> list = HomeSortUtil.getCurrentSort(getActivity());
                                for(CardSortEntity entity: list){
                                    if(entity.getItem() != null && "gpscheck".equals(entity.getItem().pluginId)) {
                                        return;
                                    }
                                }

                                //未添加时, 在adapter中添加一个cardview, 然后保存排序.
                                HomeMultiItem homeMultiItem = new HomeMultiItem(HomeMultiItem.ITEM_TYPE_WIDGET,
                                        getString(R.string.gpscheck), HomeMultiItem.SPAN_SIZE_4);
                                homeMultiItem.pluginPackage = "com.mi.oa.app.gpscheck";
                                homeMultiItem.pluginId = pluginId;
                                homeMultiItem.pluginWidgetFragment = "com.mi.oa.app.gpscheck.export.GpsWidgetView";
                                homeMultiItem.pluginStartPage = "com.mi.oa.app.gpscheck.fragment.CheckFragment";
                                homeMultiItem.pluginVersion = 420;
                                homeMultiItem.pluginExtras = "";
                                homeAdapter.addPluginData(homeMultiItem);

                                CardSortEntity cardSortEntity = new CardSortEntity();
                                cardSortEntity.setItem(homeMultiItem)
                                        .setHasCheckBox(true)
                                        .setChecked(true)
                                        .setStick(false)
                                        .setTitle("签到")
                                        .setTitleEn("Sign in")
                                        .setPosition(5);
                                HomeSortUtil.addSort(cardSortEntity, getActivity());
                            }else{
                                //无打卡权限, 移除打卡卡片
                                HomeSortUtil.removeSort(pluginId, "com.mi.oa.app.gpscheck.export.GpsWidgetView", getActivity());
                                LogUtil.d(TAG, "用户无打卡权限："+code);
                            }
                        } catch (Exception e) {
                            // json exception
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        LogUtil.d(TAG, "error： "+error);
                    }
                });
    }

    private void initView() {
        // Builds the list, adapter and all click routing. A fresh HomeAdapter is created on each
        // call and isFooterAdded is reset with it, so getActivityAndNews adds the footer once per
        // adapter.
        mRefreshLayout = (SwipeRefreshLayout) mContentView.findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.refresh_circle_color),
                getResources().getColor(R.color.refresh_circle_color));

        mLLMiPushPlugin = (LinearLayout) mContentView.findViewById(R.id.ll_mipush_plugin);
        mTvMiPushPlugin = (TextView) mContentView.findViewById(R.id.tv_mipush_plugin);
        // Pull to refresh forces both main and middle data and keeps the spinner shown.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData(true, true);
            }
        });

        mContentView.findViewById(R.id.searchFL).setOnClickListener(this);
        mContentView.findViewById(R.id.scanFL).setOnClickListener(this);

        //recyclerView configuration
        recyclerView = (RecyclerView) mContentView.findViewById(R.id.recyclerView);

        //通知adapter是否禁止Change的刷新动画
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        ArrayList<HomeMultiItem> dataList = new ArrayList<>();
        gridLayoutManager = new FastScrollLinearLayoutManager(getActivity(), 4);
        homeAdapter = new HomeAdapter(getActivity(), dataList, gridLayoutManager);
        isFooterAdded = false;

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(homeAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Any scroll state change hides the push progress strip, which also stops processHandler
        // from launching the pending plugin.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                cancelMiPushShow();
            }
        });
        recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
                // 回收插件卡片的View的时候，有可能插件的View还在LinearLayout中，需要移除到上一层去break引用
                if(holder.getItemViewType() == HomeMultiItem.ITEM_TYPE_WIDGET){
                    LinearLayout linearLayout = (LinearLayout) holder.itemView.findViewById(R.id.ll_plugin_content_root);
                    // Only the child at index 1 is removed; the first child stays as part of the
                    // card layout.
                    if(linearLayout!=null && linearLayout.getChildCount()>=2){
                        linearLayout.removeViewAt(1);
                    }
                }
            }
        });
        homeAdapter.openLoadAnimation();
        // Positions at or past the data size, such as the footer, take SPAN_SIZE_4; real items use
        // their own span size.
        homeAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                return homeAdapter.getData().size() <= position ? HomeMultiItem.SPAN_SIZE_4 :
                        homeAdapter.getData().get(position).getSpanSize();
            }
        });
        homeAdapter.setBannerClickListener(new HomeAdapter.BannerClickListener() {
            @Override
            public void onBannerClick(BannerEntity bannerEntity) {
                cancelMiPushShow();

                if (!TextUtils.isEmpty(bannerEntity.getWebviewUrl())) { //打开网页
                    LogUtil.d(TAG, "打开banner网页" + bannerEntity.getWebviewUrl());
                    Bundle bundle = getCommonBundle();
                    bundle.putString("url", bannerEntity.getWebviewUrl());

                    String fragmentParams = bannerEntity.getFragmentParams();
                    if (!TextUtil.isEmpty(fragmentParams)) {
                        LogUtil.d(TAG, "fragmentParams: " + fragmentParams);
                        Map<String, Object> map = null;
                        try {
                            // Gson reads a JSON object into Map<String,Object>, so booleans come
                            // back as Boolean and numbers as Double.
                            map = new Gson().fromJson(fragmentParams, new TypeToken<Map<String, Object>>() {
                            }.getType());
                        } catch (Exception ex) {
                            MiToast.show(mContext, R.string.banner_argument_error, Toast.LENGTH_LONG);
                            LogUtil.d(TAG, "运营妹子彪啊 参数配置错误");
                            return;
                        }
                        if (map != null) {
                            // Missing or non-boolean values fall back to defaults: fullscreen false,
                            // titlebar true, goback true, menu true and autoLogin false. For example,
                            // {"fullscreen":true} changes only fullscreen.
                            Object fullscreenObj = map.get("fullscreen");
                            bundle.putBoolean("fullscreen", fullscreenObj instanceof Boolean ? (Boolean) fullscreenObj : false);

                            Object titlebarObj = map.get("titlebar");
                            bundle.putBoolean("titlebar", titlebarObj instanceof Boolean ? (Boolean) titlebarObj : true);

                            Object gobackObj = map.get("goback");
                            bundle.putBoolean("goback", gobackObj instanceof Boolean ? (Boolean) gobackObj : true);

                            Object menuObj = map.get("menu");
                            bundle.putBoolean("menu", menuObj instanceof Boolean ? (Boolean) menuObj : true);

                            Object autoLoginObj = map.get("autoLogin");
                            bundle.putBoolean("autoLogin", autoLoginObj instanceof Boolean ? (Boolean) autoLoginObj : false);
                        }
                    }

                    BaseBoardEntity boardEntity = new BaseBoardEntity();
                    boardEntity.setPluginId("main");
                    boardEntity.setStartPage("com.mi.oa.fragment.WebViewerFragment");
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    startModule(boardEntity, intent);
                } else {
                    if (TextUtils.isEmpty(bannerEntity.getPluginId()) || TextUtils.isEmpty(bannerEntity.getStartFragment()))
                        return;

                    String pluginId = bannerEntity.getPluginId();
                    String fragmentParams = bannerEntity.getFragmentParams();

                    LogUtil.d(TAG, "banner打开插件：" + pluginId + ",启动页： " + fragmentParams);
                    Map<String, Object> map = new HashMap<>();

                    // Parameters are parsed only for the interactive plugin and standalone
                    // plugins; other plugins receive the raw string and keep an empty map.
                    if (!TextUtil.isEmpty(fragmentParams) && ("family_interactive".equalsIgnoreCase(pluginId) || bannerEntity.isStandalone())) {
                        try {
                            map = new Gson().fromJson(fragmentParams, new TypeToken<Map<String, Object>>() {
                            }.getType());
                        } catch (Exception ex) {
                            MiToast.show(mContext, R.string.banner_argument_error, Toast.LENGTH_LONG);
                            LogUtil.d(TAG, "运营妹子彪啊 参数配置错误");
                            return;
                        }
                    }

                    if ("family_interactive".equalsIgnoreCase(pluginId)) {
                        //跳转服务互动
                        LogUtil.d(TAG, "跳转的是互动，主题是：" + map.get("topic"));
                        Intent intent = new Intent();
                        // The start fragment value is used as an activity class name inside this
                        // app, and the topic string is the only extra passed.
                        intent.setClassName(mContext, bannerEntity.getStartFragment());
                        intent.putExtra("topic", (String) map.get("topic"));
                        startActivity(intent);
                    } else if (bannerEntity.isStandalone()) {
                        LogUtil.d(TAG, "启动独立插件");
                        if (TextUtil.isEmpty(bannerEntity.getStartFragment()) || TextUtil.isEmpty(bannerEntity.getPluginId())) {
                            MiToast.show(mContext, R.string.start_page_or_plugin_id_not_config, Toast.LENGTH_LONG);
                            return;
                        }
                        BaseBoardEntity boardEntity = new BaseBoardEntity();
                        boardEntity.setStartPage(bannerEntity.getStartFragment());
                        boardEntity.setPluginId(bannerEntity.getPluginId());

                        Intent intent = new Intent();
                        // These four plugins need a numeric id in the parameters. Gson delivers
                        // numbers as Double, so {"id":42} yields 42.0 and then 42; an id given as
                        // a string fails the cast and shows a format error, while a missing id and
                        // an id of -1 each show their own error and nothing opens.
                        if (bannerEntity.getPluginId().equalsIgnoreCase("family_message") ||
                                "family_news".equalsIgnoreCase(bannerEntity.getPluginId()) ||
                                "family_activity".equalsIgnoreCase(bannerEntity.getPluginId()) ||
                                "family_preferential".equalsIgnoreCase(bannerEntity.getPluginId())) {
                            long id;
                            try {
                                if (map.get("id") == null) {
                                    MiToast.show(mContext, R.string.argument_not_configured, Toast.LENGTH_LONG);
                                    return;
                                }
                                Double value = (Double) map.get("id");
                                if (value == null) {
                                    throw new RuntimeException("bannerId is null");
                                }
                                id = value.longValue();
                            } catch (Exception ex) {
                                MiToast.show(mContext, R.string.argument_format_error, Toast.LENGTH_LONG);
                                return;
                            }
                            if (id == -1) {
                                MiToast.show(mContext, R.string.argument_error, Toast.LENGTH_LONG);
                                return;
                            }
                            // The message plugin is told type "news" and the news plugin type
                            // "notice"; the other two get only the id.
                            if (bannerEntity.getPluginId().equalsIgnoreCase("family_message")) {
                                intent.putExtra("id", id);
                                intent.putExtra("type", "news");
                            } else if ("family_news".equalsIgnoreCase(bannerEntity.getPluginId())) {
                                intent.putExtra("id", id);
                                intent.putExtra("type", "notice");
                            } else if ("family_activity".equalsIgnoreCase(bannerEntity.getPluginId())) {
                                intent.putExtra("id", id);
                                LogUtil.d(TAG, "activity1111 id: " + fragmentParams);
                            } else if ("family_preferential".equalsIgnoreCase(bannerEntity.getPluginId())) {
                                intent.putExtra("id", id);
                            }
                        }
                        // The raw parameter string is sent under both bannerParams and
                        // fragmentParams, and a click count is recorded before launch.
                        intent.putExtra("bannerParams", fragmentParams);
                        MiStatUtils.recordCountEvent("plugin_click", bannerEntity.getPluginId());
                        intent.putExtra("fragmentParams", fragmentParams);
                        startModule(boardEntity, intent);
                    } else {
                        // Any other plugin gets the common bundle, plus the raw parameters under
                        // bannerParams when present.
                        BaseBoardEntity board = new BaseBoardEntity();
                        board.setPluginId(pluginId);
                        board.setStartPage(bannerEntity.getStartFragment());
                        Bundle bundle = getCommonBundle();

                        if(!StringUtil.isEmpty(fragmentParams)) {
                            bundle.putString("bannerParams", fragmentParams);
                        }

                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        startModule(board, intent);
                    }
                }
            }
        });
        homeAdapter.setOnBoardClickListener(new HomeBoardAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos, BaseBoardEntity item) {
                // Board taps skip the click throttle and the push strip handling and go straight
                // to startModule.
                startModule(item, null);
            }
        });
        homeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                cancelMiPushShow();

                // Throttle: with clicks at 0 ms and 1000 ms the second is dropped, while a click
                // at 1600 ms is accepted. Only accepted clicks move the timestamp.
                if (System.currentTimeMillis() - clickTimeMillis < CLICK_LIMIT_INTERNAL) {
                    return;
                }
                clickTimeMillis = System.currentTimeMillis();
                // The view type is looked up on adapter positions, which count the mirror header,
                // while getItem below uses the data index, so the type is read one row later
                // whenever the header is shown.
                int adapterPosition = isHeaderViewShown ? position + 1 : position;
                int itemType = adapter.getItemViewType(adapterPosition);
                Log.i(TAG, "type:" + itemType);
                switch (itemType) {
                    case HomeMultiItem.ITEM_TYPE_ACTIVE_TITLE:
                        BaseBoardEntity board = new BaseBoardEntity();
                        board.setPluginId("family_message");
                        board.setStartPage("cn.dalnevel.xiaomi.android_mi_family.business.message.activity.LauncherActivity");
                        startModule(board, null);
                        break;
                    case HomeMultiItem.ITEM_TYPE_ACTIVE: {
                        HomeMultiItem item = (HomeMultiItem) adapter.getItem(position);
                        if (item == null) return;
                        EnevtEntity activity = item.homeActivityData;

                        BaseBoardEntity entity = new BaseBoardEntity();
                        // An activity whose getCanMultipleJoinNum is -12 opens the common web
                        // plugin without passing its id; any other value opens the activity detail
                        // page with the id.
                        if (activity.getCanMultipleJoinNum() == -12) {
                            entity.setPluginId("commonweb");
                            entity.setStartPage("com.mi.oa.app.commonweb.fragment.CommonWebFragment");
                            startModule(entity, null);
                        } else {
                            entity.setPluginId("family_activity");
                            entity.setStartPage("cn.dalnevel.xiaomi.android_mi_family.business.activitys.activity.ApplySystemDetailActivity");
                            Intent intent = new Intent();
                            intent.putExtra("id", activity.getId());
                            startModule(entity, intent);
                        }
                        break;
                    }
                    case HomeMultiItem.ITEM_TYPE_NEWS: {
                        // News items carry their id, type, share flag, title, topic, formatted
                        // publish time and image list to the detail page, all under the
                        // family_activity plugin.
                        HomeMultiItem item = (HomeMultiItem) adapter.getItem(position);
                        if (item == null) return;
                        NewsEntity localNews = item.homeArticleData;
                        BaseBoardEntity entity = new BaseBoardEntity();
                        entity.setPluginId("family_activity");
                        entity.setStartPage("cn.dalnevel.xiaomi.android_mi_family.business.news.activity.NewsAnnounceDetailActivity");
                        Intent intent = new Intent();
                        intent.putExtra("type", "news");
                        intent.putExtra("id", localNews.getId());
                        intent.putExtra("news_type", localNews.getType());
                        intent.putExtra("share", localNews.getShare());
                        intent.putExtra("title", localNews.getTitle());
                        intent.putExtra("topic", localNews.getTopic());
                        intent.putExtra("publishTimeFormat", localNews.getPublishTimeFormat());
                        intent.putExtra("imgList", localNews.getImgList());
                        startModule(entity, intent);
                        break;
                    }
                    case HomeMultiItem.ITEM_TYPE_TEXT_BUTTON:
                        // Text buttons open the activity or message list according to buttonId;
                        // unknown ids do nothing.
                        HomeMultiItem item = (HomeMultiItem) adapter.getItem(position);
                        if (item == null) return;
                        switch (item.buttonId) {
                            case HomeMultiItem.BUTTON_ID_ACTIVE:
                                BaseBoardEntity activityBoard = new BaseBoardEntity();
                                activityBoard.setPluginId("family_activity");
                                activityBoard.setStartPage("cn.dalnevel.xiaomi.android_mi_family.business.activitys.activity.LauncherActivity");
                                startModule(activityBoard, null);
                                break;
                            case HomeMultiItem.BUTTON_ID_NEWS:
                                BaseBoardEntity messageBoard = new BaseBoardEntity();
                                messageBoard.setPluginId("family_message");
                                messageBoard.setStartPage("cn.dalnevel.xiaomi.android_mi_family.business.message.activity.LauncherActivity");
                                startModule(messageBoard, null);
                                break;
                            default:
                                break;
                        }
                        break;
                }
            }
        });

        // The header view is inflated once and reused across show and hide; tapping it opens the
        // sender's controller activity by explicit package and class name.
        if(mMirrorMainNotifyView == null) {
                mMirrorMainNotifyView = LayoutInflater.from(getActivity()).inflate(R.layout.mirror_main_notify, mContentView, false);
        }
        mMirrorMainNotifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到镜像控制界面
                Intent intent = new Intent();
                intent.setClassName("com.mi.sender", "com.mi.sender.activity.ControllerActivity");
                startActivity(intent);
            }
        });
    }

    private void cancelMiPushShow() {
        // Hides the push progress strip and clears miPushPBShow. The pending plugin id stays, but
        // processHandler ignores later install results while the flag is false, so the pushed page
        // will not open by itself afterwards.
        if (miPushPBShow) {
            miPushPBShow = false;
            mLLMiPushPlugin.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // Takes the shared RNDowns instance used by getMainData and prepares the one-shot layout
        // listener used by the title tap.
        mRNDowns = RNDowns.getInstance();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        enevtNewTitle.setName(getString(R.string.mail_main_look_over_more));
        myGvListener = new MyRFLOnGlobalLayoutListener();
    }

    @Override
    public void onClick(View v) {
        cancelMiPushShow();

        switch (v.getId()) {
            // Title tap: if a load is marked in progress, all tagged requests are cancelled and
            // the scroll to top waits for the next layout through myGvListener; otherwise the list
            // scrolls up at once. Both paths then force a reload with the spinner.
            case R.id.tv_main_name: {
                if (getMoreSta) {
                    BaseApplication.getContext().getRequestQueue().cancelAll(TAG);
                    getMoreSta = false;
                    vtoRFL = mRefreshLayout.getViewTreeObserver();
                    vtoRFL.addOnGlobalLayoutListener(myGvListener);
                } else {
                    gridLayoutManager.smoothScrollToPosition(recyclerView, null, 0);
                }
                requestData(true, true);
                break;
            }
            case R.id.scanFL:
                //扫一扫
                PermissionHelper permissionHelper = PermissionHelper.getInstance();
                permissionHelper.requestPermission(getActivity(), new PermissionCallbackListener() {
                    @Override
                    public void onRequestPermissionSuccess() {
                        Intent intent = new Intent(mContext, CaptureActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onRequestPermissionFail() {
                        PermissionHelper.getInstance().showRequestPermissionDialog(permissionArray, getActivity());
                    }
                }, permissionArray);
                break;
            case R.id.searchFL:
                //搜索跳转
                startActivity(new Intent(getActivity(), FullSearchActivity.class));
                break;
        }
    }

    /**
     * Returns a code consumed by processMiPush: 7 means the target can be opened now, 0 means
     * unknown or not installed, and 1 to 3 come from the update status. Status "1" maps to 2, "2"
     * to 1 and "3" to 3, which processMiPush turns into the downloading, download and setup
     * toasts. Any other status falls through to the installed-plugin check: a descriptor gives 7,
     * none gives 0.
     */
    private int checkMiPushPluginSta(String pluginId) {
        if ("family_interactive".equalsIgnoreCase(pluginId)) {
            //服务互动为原生页面, 直接视为可打开
            Logger.getLogger().e("原生互动回复");
            return 7;
        }
        PluginInfoEntity plugin = PluginDbManager.getPlugin(pluginId);
        if (plugin == null) {
            LogUtil.d(TAG, "未找到MiPush需要跳转的插件");
            return 0;
        }
        String pluginStatus = PluginUpdateUtil.getPluginStatus(plugin.getPackageName());
        switch (pluginStatus) {
            case "1":
                return 2;
            case "2":
                return 1;
            case "3":
                return 3;
        }
        if (PluginManager.getPluginDescriptorByPluginId(plugin.getPackageName()) != null) {
            return 7;
        }
        return 0;
    }

    private boolean checkPluginsStatus(String pluginId) {
        // True only for a known, non-RN plugin with no pending status description and an installed
        // descriptor. Each refusal except the RN case shows a toast, and checkShowTopCare stops
        // when this returns false.
        PluginInfoEntity plugin = PluginDbManager.getPlugin(pluginId);
        if (plugin == null) {
            MiToast.show(mContext, this.getResources().getString(R.string.model_notfound), Toast.LENGTH_SHORT);
            return false;
        }

        if (plugin.getCodeType().equalsIgnoreCase(PLUGIN_RN)) {
            LogUtil.d(TAG, "点击RN插件 " + pluginId);
            return false;
        }
        String statusDesc = PluginUpdateUtil.getPluginStatusDesc(plugin.getPackageName());
        if (!StringUtil.isEmpty(statusDesc)) {
            ToastUtil.showToast(mContext, statusDesc);
            return false;
        }

        if (PluginManager.getPluginDescriptorByPluginId(plugin.getPackageName()) == null) {
            ToastUtil.showToast(this.getContext(), R.string.model_not_installed);
            return false;
        }
        return true;
    }

    public void refreshDataCacheConfig() {
        // Does nothing until onServiceConnected has stored the interface; remote call failures are
        // printed and ignored.
        if( mDataCacheAidlInterface != null ) {
            try {
                mDataCacheAidlInterface.refreshConfig();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startDataCacheService() {
        // Starts the cache service 10 ms later on a Handler tied to the calling thread's looper,
        // here the main thread from onActivityCreated; start failures are printed.
        new Handler().postDelayed(new Runnable() {public void run() {
            try {
                Intent startService = new Intent(mContext, DataCacheService.class);
                mContext.startService(startService);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }}, 10);
   }

    private void BindDataCacheService() {
        // Binds by action but pins the intent to this app's package. The flag comes from
        // bindService's return value, so a refused bind leaves it false and the next getMainData
        // tries again.
        LogUtil.d(TAG, "BindDataCacheService");
        if( serviceBind ) return;
        try {
            Intent bindIntent = new Intent();
            bindIntent.setAction("com.mi.oa.lib.common.service.DataCacheService");
            bindIntent.setPackage( mContext.getPackageName() );

            serviceBind = mContext.bindService(bindIntent, mConnection, Context.BIND_ALLOW_OOM_MANAGEMENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the cache service binder and wraps it in the AIDL interface. On disconnect the
     * interface is dropped, so refreshDataCacheConfig becomes a no-op while serviceBind stays
     * true.
     */
    private ServiceConnection mConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service)
        {
            LogUtil.d(TAG, "onServiceConnected");
            // serviceBind becomes true once bindService succeeds. onDestroy unbinds only in
            // that case.
            serviceBind = true;
            mDataCacheAidlInterface = IDataCacheAidlInterface.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName className)
        {
            LogUtil.d(TAG, "onServiceDisconnected");
            mDataCacheAidlInterface = null;
        }
    };

    @Override
    public void onPause()
    {
        // Clearing isOnResume below makes mirror broadcasts only record their state and turns the
        // delayed refresh in checkNeedRefresh into a no-op; the push strip is hidden and banner
        // state paused when the adapter exists.
        super.onPause();

        cancelMiPushShow();
        isOnResume = false;
        if (homeAdapter == null) {
            return;
        }

        homeAdapter.refreshBannerState(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The plugin database is initialised on every resume while attached. After the adapter
        // check the steps run in order: banner state, the stored push message, unread counts once
        // data has loaded, a background-time refresh when visible, the top-care check on later
        // resumes, and any pending mirror show or hide.
        if(getActivity() != null){
            PluginDbManager.initPluginDbManager(getActivity());
        }
        if (homeAdapter == null) {
            return;
        }
        homeAdapter.refreshBannerState(true);
        processMiPush();

        if (isLoaded) {
            LogUtil.d("left", "MainFragment: onResume updateMSgNum");
            updateMSgNum();
        }
        //判断是否需要刷新, 是当前显示fragment时候才进行刷新
        if (isVisible) {
            checkNeedRefresh();
        }
        if (!isFirst) {
            checkShowTopCare();
        }
        isFirst = false;
        /**
         * 判断是否需要显示PC投屏通知栏, MainFragment展示是必须要在MainFragment在前台的时候
         */
        if(shouldShowMirror){
            showMirrorMainNotify();
        }else if(shouldHideMirror){
            hideMirrorMainNotify();
        }
    }

    private void checkShowTopCare() {
        // Asks the server for a top-care prompt, bound to this fragment's lifecycle. A prompt
        // opens only when the fragment is user visible, the reply is open ("Y") with content, a
        // plugin id and a start page, the plugin passes checkPluginsStatus, and the helper agrees
        // to show it. Before launch the shown count and time are saved under the prompt id;
        // failures and exceptions are only logged.
        RetrofitFactory.getRetrofit()
            .create(RetrofitServiceMain.class)
            .topcare(null)
            .compose(MainFragment.this.compose(MainFragment.this.bindToLifecycle()))
            .subscribe(new BaseObserver<TopCareData>(mContext) {
                @Override
                protected void onSuccess(TopCareData data, String msg) {
                    if (! getUserVisibleHint()) {
                        return;
                    }

                    LogUtil.d(TAG, "topcare onSuccess, data =  " + data + ",msg = " + msg);

                    if ((data == null) || (! "Y".equalsIgnoreCase(data.isOpen)) || (data.content == null) ||
                            TextUtil.isEmpty(data.pluginId) || TextUtil.isEmpty(data.startPage)) {
                        return;
                    }

                    if (!checkPluginsStatus(data.pluginId)) {
                        return;
                    }

                    TopCareData topCareData = new TopCareData();
                    topCareData.isOpen = data.isOpen;
                    topCareData.pluginId = data.pluginId;
                    topCareData.startPage = data.startPage;
                    topCareData.content = new ArrayList<>();
                    topCareData.contentHM = new HashMap<>();
                    // Content is copied into both a list and a name-to-value map; with repeated
                    // names the map keeps the last value.
                    for (TopCareData.TopCareDataContent topCareDataContent : data.content) {
                        topCareData.content.add(topCareDataContent);
                        topCareData.contentHM.put(topCareDataContent.name, topCareDataContent.value);
                    }

                    //是否需要弹出来
                    if (! MierMainHelper.getInstance().shouldShowTopCare(topCareData)) {
                        return;
                    }
                    String topCareId = MierMainHelper.getInstance().getTopCareId(topCareData);
                    if (TextUtil.isEmpty(topCareId)) {
                        return;
                    }
                    //记录展示次数与展示时间
                    TopCareData lastTopCareData = MierMainHelper.getInstance().getLastTopCareData(topCareData);
                    // The counter starts at 1 for a prompt with no saved record and grows from the
                    // saved one, so a record showing 2 becomes 3; the record is merged before the
                    // page opens.
                    if (lastTopCareData == null) {
                        topCareData.hasShownTimes = 1;
                    } else {
                        topCareData.hasShownTimes = lastTopCareData.hasShownTimes + 1;
                    }
                    topCareData.lastShowTime = System.currentTimeMillis();

                    UserAuthService.getInstance().merge(topCareId, TopCareData.toJsonString(topCareData));

                    // The target receives the content list as JSON under the miPushMessage key,
                    // the same key push launches use.
                    String msgContent = new Gson().toJson(topCareData.content);
                    Bundle bundle = getCommonBundle();
                    bundle.putString("miPushMessage", msgContent);

                    BaseBoardEntity boardEntity = new BaseBoardEntity();
                    boardEntity.setPluginId(data.pluginId);
                    boardEntity.setStartPage(topCareData.startPage);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);

                    startModule(boardEntity, intent);

                    LogUtil.d("HTTP", "topcare start tp show >>>>>>>>>>");
                }

                @Override
                protected void onFail(int errCode, String msg) {
                    LogUtil.d("HTTP", "topcare onFail, code =  " + errCode + ",msg = " + msg);
                }

                @Override
                protected void onException(ApiException e) {
                    LogUtil.d("HTTP", "topcare onException, apiException =  " + e.message);
                }
            });
    }

    private void checkNeedRefresh() {
        // Marks the fragment resumed, then forces a reload when it stayed in the background for
        // more than five minutes; a stored time of 0 means nothing to check. Example: backgrounded
        // 6 minutes ago gives 360000 ms, above 300000, so after 300 ms, if still resumed, the time
        // is reset to 0 and data reloads once; after 4 minutes nothing happens and the time is
        // kept for the next resume.
        isOnResume = true;

        LogUtil.d("MierGoToBackground", "in main checkNeedRefresh getLastBackgroundTime =  " + MierHelper.getInstance().getLastBackgroundTime(MainFragment.class.getSimpleName()));
        if (0 == MierHelper.getInstance().getLastBackgroundTime(MainFragment.class.getSimpleName())) {
            return;
        }
        long hasPastTime = System.currentTimeMillis() - MierHelper.getInstance().getLastBackgroundTime(MainFragment.class.getSimpleName());
        LogUtil.d("MierGoToBackground", "in main checkNeedRefresh:hasPastTime =  " + hasPastTime);
        if ((hasPastTime > 300000L)) {

            new Handler().postDelayed(new Runnable() {public void run() {
                LogUtil.d("MierGoToBackground", "isOnResume = " + isOnResume);
                if (isOnResume) {
                    if (homeAdapter == null) return;
                    LogUtil.d("MierGoToBackground", "in main checkNeedRefresh setLastBackgroundTime =000000== ");
                    MierHelper.getInstance().setLastBackgroundTime(MainFragment.class.getSimpleName(), 0L);
                    requestData(true, true);
                }
            }}, 300);
        }
    }

    private void updateMSgNum() {
        // Fills menuMsgNumArray from two endpoints that share it. The array is cleared first, both
        // replies write into it in whatever order they arrive, and each reply pushes the whole
        // array to the adapter; a board id present in both ends with the later reply's count.
        LogUtil.d("left", "updateMSgNum");
        menuMsgNumArray.clear();
        Map<String, String> params = new HashMap<>();
        String familyUrl = MainApiHelper.getUrlMenuMsgNum();
        VolleyRequest.requestPost(mContext, familyUrl, TAG, params,
                new OnVolleyResultListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        LogUtil.d(TAG, "response=" + response.toString());
                        try {
                            int code = response.getInt("code");
                            if (code == 1) {
                                JSONObject jsonObject = response.optJSONObject("data");
                                // Each array element is an object whose keys are board ids and
                                // values counts, so {"12":3} stores 3 for board 12; a non-numeric
                                // key throws into the catch below, skipping the rest of the reply.
                                JSONArray array = jsonObject.getJSONArray("msgnum");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    Iterator keys = object.keys();
                                    while (keys.hasNext()) {
                                        String key = (String) keys.next();
                                        int value = object.getInt(key);
                                        menuMsgNumArray.put(Integer.parseInt(key), value);
                                    }
                                }
                                if (homeAdapter != null) homeAdapter.updateBoardMsg(menuMsgNumArray);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        error.printStackTrace();
                        LogUtil.d(TAG, "VolleyError:" + error.toString());
                    }
                });

        String kuUrl = MainApiHelper.getUrlGetmsgnum();
        params = new HashMap<>();
        VolleyRequest.requestPost(mContext, kuUrl, TAG, params,
                new OnVolleyResultListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (response == null) {
                            return;
                        }
                        LogUtil.d(TAG, "updateMSgNum == " + response.toString());
                        try {
                            int code = response.getInt("code");
                            if (code == 1) {
                                // This endpoint sends one object per board with boardId and msgNum
                                // as strings, both parsed to int.
                                JSONArray array = response.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    String boardId = object.getString("boardId");
                                    String msgNum = object.getString("msgNum");
                                    menuMsgNumArray.put(Integer.parseInt(boardId), Integer.parseInt(msgNum));
                                }
                                if (homeAdapter != null) homeAdapter.updateBoardMsg(menuMsgNumArray);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        LogUtil.e("devlog", "response == " + error.toString() + "\n" + error.getMessage());
                    }
                });

    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment. It finishes push handling: messages are ignored unless the strip is showing
     * and a plugin id is pending. Install results carry a List<String> of plugin ids in obj; the
     * pending id in a finish list opens the plugin, and in a failure list shows an error.
     * GET_MIPUSH_PLUFIN_ERROR needs no list. Each handled outcome hides the strip and clears the
     * pending id, class and flag.
     */
    @SuppressLint("HandlerLeak")
    private final Handler processHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.d(TAG, "in handleMessage msg.what =  " + msg.what);
            super.handleMessage(msg);
            if (!miPushPBShow) return;
            if (TextUtils.isEmpty(MiPushPluginId)) return;
            if (msg.what == PluginConstants.PLUGIN_FINISH) {
                //安装完成
                LogUtil.d(TAG, "安装完成");
                List<String> result = (List<String>) msg.obj;
                if (result.contains(MiPushPluginId)) {
                    mLLMiPushPlugin.setVisibility(View.GONE);
                    LogUtil.d(TAG, "打开推送的插件内容： " + MiPushPluginId);
                    BaseBoardEntity boardEntity = new BaseBoardEntity();
                    boardEntity.setPluginId(MiPushPluginId);
                    // Standalone pushes start the activity action, others the fragment class; the
                    // bundle saved from the push payload is reused, or the common bundle when the
                    // payload gave none.
                    boardEntity.setStartPage(miPushStandPlugin ? miPushActivityAction : MiPushFragmentClass);
                    Intent intent = new Intent();
                    if (miPushParamsBundle == null) {
                        miPushParamsBundle = getCommonBundle();
                    }
                    intent.putExtras(miPushParamsBundle);
                    startModule(boardEntity, intent);
                    MiPushPluginId = "";
                    MiPushFragmentClass = "";
                    miPushPBShow = false;
                }
            } else if (msg.what == PluginConstants.PLUGIN_DOWNLOAD_FAIL
                    || msg.what == PluginConstants.PLUGIN_INSTALL_ERROR) {
                LogUtil.d(TAG, "下载失败 或者安装失败");
                List<String> result = (List<String>) msg.obj;
                if (result.contains(MiPushPluginId)) {
                    LogUtil.d(TAG, "打开推送的插件内容： " + MiPushPluginId);
                    mLLMiPushPlugin.setVisibility(View.GONE);
                    MiToast.show(mContext, R.string.pushed_plugin_install_failed, Toast.LENGTH_LONG);
                    MiPushPluginId = "";
                    MiPushFragmentClass = "";
                    miPushPBShow = false;
                }
            } else if (GET_MIPUSH_PLUFIN_ERROR == msg.what) {
                LogUtil.d(TAG, "获取推送插件失败");
                mLLMiPushPlugin.setVisibility(View.GONE);
                MiToast.show(mContext, R.string.pushed_model_not_found, Toast.LENGTH_LONG);
                MiPushPluginId = "";
                MiPushFragmentClass = "";
                miPushPBShow = false;
            }
        }
    };

    private void processMiPush() {
        // Consumes the stored push message once. With the transparent-push preference on, the
        // message is dropped unseen. Otherwise notifications are cleared and the extras decide:
        // with neither activity action nor fragment class, a web URL opens WebViewerFragment; with
        // either, the plugin id must be set and its state picks between opening now and waiting
        // for an install. Exceptions are printed, and the finally block always clears the message
        // so it is not handled twice.
        boolean miPushIsTransparent = Utils.Preference.getBooleanPref(mContext, "mi_push_type_transparent", false);
        if (miPushIsTransparent) {
            miPushMessage = null;
            return;
        }
        if (null == miPushMessage) return;
        MiPushClient.clearNotification(mContext);
        LogUtil.e(TAG, "MIPUSH.PUSH_MESSAGE=" + miPushMessage.toString());
        try {
            Map<String, String> map = miPushMessage.getExtra();
            miPushParamsBundle = MiPushUtils.getPayload(miPushMessage.getContent());

            miPushActivityAction = map.get("activityAction");
            //Fragment形式插件的启动页
            MiPushFragmentClass = map.get("fragmentClass");

            String miPushWebUrl = map.get("web");

            if (StringUtil.isEmpty(miPushActivityAction) && StringUtil.isEmpty(MiPushFragmentClass)) {
                if (!TextUtils.isEmpty(miPushWebUrl)) {
                    LogUtil.d(TAG,  "processMiPush webUrl: " + miPushWebUrl);
                    Bundle bundle = getCommonBundle();
                    bundle.putString("url", miPushWebUrl);
                    String fragmentParams = map.get("extraMsg");
                    LogUtil.d(TAG, "fragmentParams: " + fragmentParams);
                    // Here a flag falls back to its default only when absent, and a present value
                    // is cast to Boolean; unlike the banner path, autoLogin is not read.
                    if (!TextUtil.isEmpty(fragmentParams)) {
                        Map<String, Object> map1 = new Gson().fromJson(fragmentParams, new TypeToken<Map<String, Object>>() {
                        }.getType());
                        if (map1 != null) {
                            Object fullscreenObj = map1.get("fullscreen");
                            bundle.putBoolean("fullscreen", fullscreenObj != null ? (Boolean) fullscreenObj : false);

                            Object titlebarObj = map1.get("titlebar");
                            bundle.putBoolean("titlebar", titlebarObj != null ? (Boolean) titlebarObj : true);

                            Object gobackObj = map1.get("goback");
                            bundle.putBoolean("goback", gobackObj != null ? (Boolean) gobackObj : true);

                            Object menuObj = map1.get("menu");
                            bundle.putBoolean("menu", menuObj != null ? (Boolean) menuObj : true);
                        }
                    }

                    BaseBoardEntity boardEntity = new BaseBoardEntity();
                    boardEntity.setPluginId("main");
                    boardEntity.setStartPage("com.mi.oa.fragment.WebViewerFragment");
                    Intent intent = new Intent();
                    intent.putExtras(bundle);

                    startModule(boardEntity, intent);
                }
            } else {
                MiPushPluginId = map.get("pluginId");
                // A missing plugin id throws into the catch below, so the message is dropped
                // without opening anything.
                if (StringUtil.isEmpty(MiPushPluginId)) {
                    throw new IllegalArgumentException("MIPush: 插件pluginId为空");
                }

                // An activity action marks a standalone plugin; without it the fragment class
                // becomes the start page.
                miPushStandPlugin = ! StringUtil.isEmpty(miPushActivityAction);

                int miPushPluginSta = checkMiPushPluginSta(MiPushPluginId);
                if (miPushPluginSta == 7) {
                    BaseBoardEntity boardEntity = new BaseBoardEntity();
                    boardEntity.setPluginId(MiPushPluginId);
                    boardEntity.setStartPage(miPushStandPlugin ? miPushActivityAction : MiPushFragmentClass);
                    Intent intent = new Intent();
                    if(miPushParamsBundle == null){
                        miPushParamsBundle = getCommonBundle();
                    }
                    // The raw content is URL-decoded as UTF-8 and added to the bundle under
                    // miPushMessage for the plugin to read.
                    String miPushContent = URLDecoder.decode(miPushMessage.getContent(), "UTF-8");
                    LogUtil.d(TAG, "PushMessage content: " + miPushContent);
                    miPushParamsBundle.putString("miPushMessage", miPushContent);
                    intent.putExtras(miPushParamsBundle);
                    startModule(boardEntity, intent);
                } else {
                    // Not ready: the strip shows msgTypeName followed by 插件更新中 and stays until
                    // processHandler gets an outcome or the user scrolls, clicks, pauses or hides
                    // the screen. Only code 0 asks the server for the plugin; codes 1 to 3 only
                    // show a toast here.
                    miPushPBShow = true;
                    String msgTypeName = map.get("msgTypeName");
                    mTvMiPushPlugin.setText(String.format("%s%s", msgTypeName, "插件更新中"));
                    mLLMiPushPlugin.setVisibility(View.VISIBLE);

                    switch (miPushPluginSta) {
                        case 0:
                            ToastUtil.showToast(getContext(), R.string.model_not_install_and_try_load);
                            this.getMiPushPluginInfo();
                            break;
                        case 1:
                            ToastUtil.showToast(getContext(), R.string.model_download);
                            break;
                        case 2:
                            ToastUtil.showToast(getContext(), R.string.model_downloading);
                            break;
                        case 3:
                            ToastUtil.showToast(getContext(), R.string.model_setup);
                            break;
                        default:
                            break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            miPushMessage = null;
        }

    }

    private void getMiPushPluginInfo() {
        // Fetches the plugin list to find the pushed plugin. Pull to refresh is disabled and the
        // spinner shown until finishRefresh runs in either callback. A matching plugin is saved to
        // the database and handed alone to PluginUpdateService; an empty list or no match sends
        // GET_MIPUSH_PLUFIN_ERROR to processHandler.
        Map<String, String> params = new HashMap<>();
        params.put("push_plugin_id", MiPushPluginId);

        String url = MainApiHelper.getUrlNewGetPlugBanner();

        mRefreshLayout.setEnabled(false);
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });

        VolleyRequest.requestPost(mContext, url, TAG, params,
                new OnVolleyResultListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        finishRefresh();
                        if (response == null) {
                            return;
                        }
                        try {
                            RespHomeBannerPlugin resp = RespHomeBannerPlugin
                                    .getFromJson(RespHomeBannerPlugin.class, response.toString());
                            if (1 == resp.code) {
                                if (resp.data == null) return;
                                String serverTime = resp.data.serverTime;
                                long currentTimeLong = DateUtils.getCurrentTimeLong();
                                // A missing server time counts as equal to the local one, so the
                                // check passes. The raw values are compared directly: 1000 against
                                // 4600 differs by 3600 and is rejected, while a difference of 3599
                                // passes.
                                long serverTimeLong = !TextUtil.isEmpty(serverTime) ? Long.parseLong(serverTime) : currentTimeLong;
                                String lock_time_config = resp.data.lock_time_config;
                                if (Math.abs(currentTimeLong - serverTimeLong) >= 3600) {
                                    MiToast.show(mContext, R.string.time_diff_error, Toast.LENGTH_LONG);
                                    return;
                                }

                                if (!TextUtil.isEmpty(lock_time_config)) {
                                    // Only a positive lock time updates the countdown; zero or
                                    // negative is ignored, and a non-number throws into the catch.
                                    int countDownSeconds = Integer.parseInt(lock_time_config);
                                    if (countDownSeconds > 0) {
                                        Utils.setCountdownSecs(countDownSeconds);
                                    }
                                }
                                LogUtil.d(TAG, "所有插件信息已获取");
                                if (resp.data.pluginList == null || resp.data.pluginList.isEmpty()) {
                                    //未获取到插件列表
                                    processHandler.sendEmptyMessage(GET_MIPUSH_PLUFIN_ERROR);
                                    return;
                                }

                                boolean getMiPushPluginSta = false;
                                for (final PluginInfoEntity tmpPlugin : resp.data.pluginList) {
                                    if (tmpPlugin.getPluginId().equals(MiPushPluginId)) {
                                        PluginDbManager.updateOrInsertPlugin(tmpPlugin);
                                        // The update service gets a one-element list holding only
                                        // this plugin.
                                        PluginUpdateService.startService(getContext(), new ArrayList<PluginInfoEntity>() {{add(tmpPlugin);}});
                                        getMiPushPluginSta = true;
                                        LogUtil.d(TAG, "已获取推送插件信息");
                                        break;
                                    }
                                }

                                if (!getMiPushPluginSta) {
                                    processHandler.sendEmptyMessage(GET_MIPUSH_PLUFIN_ERROR);
                                }
                            } else {
                                // A code other than 1 goes to the base error handler and also
                                // toasts the server message.
                                handleCodeError(response);
                                MiToast.show(getActivity(), resp.msg, Toast.LENGTH_LONG);
                            }
                        } catch (Exception e) {
                            handleCodeError(response);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        finishRefresh();
                        LogUtil.d(TAG, "error： " + error);
                        handleVolleyError(error);
                    }
                });


    }


    private boolean isNewHost() {
        // True when the built-in host version exceeds the stored one, and stores the new value at
        // the same time, so it returns true once per upgrade. With the default of 0 stored on a
        // first run, any positive version gives true.
        boolean isNewHost;
        int hostVersionCode = Utils.Preference.getIntPref(mContext, "host_version_code", 0);
        LogUtil.d(TAG, "hostVersionCode=" + hostVersionCode);
        isNewHost = Device.MIOA_VERSION > hostVersionCode;
        if (isNewHost) Utils.Preference.setIntPref(mContext, "host_version_code", Device.MIOA_VERSION);
        return isNewHost;
    }

    /**
     * 请求并解析首页数据
     */

    private void getMainData(boolean isForce) {
        // Loads banners, boards and plugin info; a pending push plugin id is sent as miopush. On
        // success the adapter, RN plugins, plugin database and update service are refreshed. The
        // spinner is stopped here only on failure and early-return paths; on success that is left
        // to getActivityAndNews. Forced loads also reload unread counts.
        Map<String, String> params = new HashMap<>();
        if(!TextUtils.isEmpty(MiPushPluginId)) {
            params.put("miopush", MiPushPluginId);
        }

        String url = MainApiHelper.getUrlNewGetPlugBanner();
        VolleyRequest.requestPost(mContext, url, TAG, params,
                new OnVolleyResultListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (response == null) {
                            finishRefresh();
                            return;
                        }
                        try {
                            RespHomeBannerPlugin resp = RespHomeBannerPlugin
                                    .getFromJson(RespHomeBannerPlugin.class, response.toString());

                            if (1 == resp.code) {
                                if (resp.data == null) {
                                    finishRefresh();
                                    return;
                                }
                                String serverTime = resp.data.serverTime;
                                long currentTimeLong = DateUtils.getCurrentTimeLong();
                                long serverTimeLong = !TextUtil.isEmpty(serverTime) ? Long.parseLong(serverTime) : currentTimeLong;
                                String lock_time_config = resp.data.lock_time_config;
                                // Same clock check as getMiPushPluginInfo: a difference of 3600 or
                                // more stops the whole update.
                                if (Math.abs(currentTimeLong - serverTimeLong) >= 3600) {
                                    MiToast.show(mContext, R.string.time_diff_error, Toast.LENGTH_LONG);
                                    finishRefresh();
                                    return;
                                }

                                if (!TextUtil.isEmpty(lock_time_config)) {
                                    int countDownSeconds = Integer.parseInt(lock_time_config);
                                    if (countDownSeconds > 0) {
                                        Utils.setCountdownSecs(countDownSeconds);
                                    }
                                }

                                homeAdapter.refreshBannerAndBoardData(resp.data);
                                mRNDowns.setBaseBoardEntities(resp.data.boardList);
                                mRNDowns.initRNPlugins(MainFragment.this, resp.data.pluginList);
                                if (resp.data.pluginList != null && !resp.data.pluginList.isEmpty()) {
                                    PluginDbManager.updatePluginInfo(resp.data.pluginList);
                                    // Only plugins that some board references are queued for
                                    // update. A plugin listed by two boards is added twice, and
                                    // one with an empty id is never queued.
                                    List<PluginInfoEntity> pluginInfoEntities = new ArrayList<>();
                                    int num = resp.data.pluginList.size();
                                    for (int i = 0; i < num; i++) {
                                        PluginInfoEntity plugin = resp.data.pluginList.get(i);
                                        for (BaseBoardEntity board : resp.data.boardList) {
                                            if (!StringUtil.isEmpty(plugin.getPluginId()) && plugin.getPluginId().equals(board.getPluginId())) {
                                                pluginInfoEntities.add(plugin);
                                            }
                                        }
                                    }
                                    PluginDbManager.updateOrInsertBoardPlugin(resp.data.boardList);
                                    PluginUpdateService.startService(getContext(), pluginInfoEntities);
                                }
                                // Lets later onResume calls refresh unread counts.
                                isLoaded = true;
                                if (isForce){
                                    updateMSgNum();
                                }
                            } else {
                                finishRefresh();
                                handleCodeError(response);
                                MiToast.show(getActivity(), resp.msg, Toast.LENGTH_LONG);
                            }
                        } catch (Exception e) {
                            finishRefresh();
                            handleCodeError(response);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        LogUtil.d(TAG, "error： " + error);
                        finishRefresh();
                        // With nothing displayed the two-argument error handler is used with true;
                        // with data already shown the one-argument form is used.
                        if (homeAdapter.getData().isEmpty()) {
                            handleVolleyError(error, true);
                        } else {
                            handleVolleyError(error);
                        }
                    }
                });

        // The cache service is touched only on the first run after a host version increase. The
        // first call binds it and later calls, once it is bound, only refresh its config.
        if( shouldCacheData ) {
            if( serviceBind ) {
                refreshDataCacheConfig();
            } else {
                BindDataCacheService();
            }
        }
    }

    /**
     * 底部新闻数据
     */
    private void getActivityAndNews() {
        // Loads the first page of five activity and news items through the family bridge endpoint
        // and stops the spinner on every reply and error. The footer with the sort button is added
        // only after the first successful reply per adapter, guarded by isFooterAdded.
        Map params = new HashMap<>();
        params.put("pageNo", String.valueOf(1));
        params.put("pageSize", String.valueOf(5));
        params.put("api_code", "family_activity.app.family.home.getactivityandnews");

        String url = MainApiHelper.getFamilyBridgeUrl();
        LogUtil.d("HTTP", "url新闻 = " + url + "---->params = " + params);
        VolleyRequest.requestPost(mContext, url, TAG, params,
                new OnVolleyResultListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        finishRefresh();
                        if (response == null) {
                            return;
                        }
                        LogUtil.d(TAG, "获取新闻数据成功=" + response.toString());
                        try {
                            RespHomeActivityAndNews resp = RespHomeActivityAndNews
                                    .getFromJson(RespHomeActivityAndNews.class, response.toString());
                            if (1 == resp.code) {
                                if (resp.data == null) return;
                                LogUtil.d(TAG, "resp.data.activity=" + resp.data.activity);
                                homeAdapter.refreshNewsData(resp.data);
                                if(! isFooterAdded) {
                                    isFooterAdded = true;
                                    //footer View
                                    View root = LayoutInflater.from(getActivity()).inflate(R.layout.layout_home_bottom_button, mContentView, false);
                                    root.setOnClickListener(new View.OnClickListener(){
                                        @Override
                                        public void onClick(View v){
                                            Intent intent = new Intent(getActivity(), CardSortActivity.class);
                                            // Uses mReorderRequestCode so onActivityResult
                                            // reapplies the sort when the sort screen returns.
                                            MainFragment.this.startActivityForResult(intent, mReorderRequestCode);
                                        }
                                    });
                                    homeAdapter.addFooterView(root);
                                }

                            } else {
                                handleCodeError(response);
                                MiToast.show(getActivity(), resp.msg, Toast.LENGTH_LONG);
                            }
                        } catch (Exception e) {
                            handleCodeError(response);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        LogUtil.e(TAG, error.toString());
                        handleVolleyError(error);
                        finishRefresh();
                    }
                });
    }

    private void finishRefresh() {
        // Re-enables pull to refresh, which getMiPushPluginInfo disables, and stops the spinner;
        // it is a no-op before initView has found the layout.
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnabled(true);
            mRefreshLayout.setRefreshing(false);
        }
    }
    /**
     * Reset with each new adapter in initView and set once the footer is added, so the footer
     * appears at most once per adapter.
     */
    private volatile boolean isFooterAdded;

    @Override
    protected void onInvisible() {
        // Same cleanup as onPause when the fragment is hidden, but isOnResume is left as it is.
        super.onInvisible();

        cancelMiPushShow();
        if (homeAdapter == null) {
            return;
        }

        homeAdapter.refreshBannerState(false);
    }

    private void requestData(boolean isForceReload, boolean isShowRefresh) {
        // Central loader that does nothing until the adapter exists and isPrepared is set. Main
        // data loads when forced or when more than 30000 ms passed since the last send: a
        // non-forced call 10 s after a load skips it, one 31 s after runs it. Middle data loads
        // when forced or when the adapter asks. Banner state and the top-care check always run.
        if (homeAdapter == null || ! isPrepared) {
            return;
        }
        setContentEmpty(false);

        // lastRefreshTime is stamped when the request is sent, so a failed load still holds off
        // non-forced reloads for 30 seconds.
        if (isForceReload || (System.currentTimeMillis() - lastRefreshTime) > 30000) {//手动刷新或者数据超时
            mRefreshLayout.setRefreshing(isShowRefresh);
            getMainData(isForceReload);
            lastRefreshTime = System.currentTimeMillis();
        }

        if (isForceReload || homeAdapter.isShouldRequestMidData()) {
            getActivityAndNews();
        }

        homeAdapter.refreshBannerState(true);

        checkShowTopCare();
    }

    /**
     * The token key is ensured before the guard, so it runs even when the adapter is not ready. A
     * lazy load forces a reload only when the list is empty; otherwise requestData's 30 second
     * window applies, without a spinner.
     */
    @Override
    protected void lazyLoad(boolean isFirstLoad) {
        //确保动态令牌授权码已就绪
        DynamicTokenController.getInstance().ensureOptKey();

        //防止添加Fragment的时候adapter未初始化
        if (homeAdapter == null || ! isPrepared) {
            return;
        }
        requestData(homeAdapter.getData().isEmpty(), false);
    }

    //插件安装完成, 更新对应的Widget
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPluginInstalled(PluginInstallEvent pie){
        // Only an install result of 0 is handled. WidgetCreator's cache map is cleared first, then
        // every widget card in the saved sort whose package matches the installed one is reloaded.
        if(pie.getInstallResult() == 0){
            LogUtil.d(TAG, "InstallResult="+pie.getPluginPackageName());
            WidgetCreator.getInstance().clearCacheMap();

            for(CardSortEntity entity :HomeSortUtil.getCurrentSort(getActivity())){
                if(entity.getItem() != null &&
                        entity.getItem().getItemType() == HomeMultiItem.ITEM_TYPE_WIDGET &&
                        entity.getItem().pluginPackage != null &&
                        entity.getItem().pluginPackage.equals(pie.getPluginPackageName())){
                    //包名一致时重新加载插件卡片
                    homeAdapter.reloadPlugin(entity);
                }
            }

         }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartLocalModuleEvent(MirenGoToPluginReceiver.JumpEntity entity) {
        // Opens a module requested through MirenGoToPluginReceiver. The app language is put in
        // first and the event's params are copied as string extras after it, so a param with the
        // same key replaces it.
        Bundle bundle = new Bundle();
        bundle.putString("locale_bundle_lang", LocaleHelper.getAppLang());

        BaseBoardEntity boardEntity = new BaseBoardEntity();
        boardEntity.setPluginId(entity.getPluginId());
        boardEntity.setStartPage(entity.getStartPage());
        Intent intent = new Intent();
        intent.putExtras(bundle);
        Map<String, String> params = entity.getParams();
        if(params != null){
            for (Map.Entry<String, String> stringStringEntry : params.entrySet()) {
                intent.putExtra(stringStringEntry.getKey(), stringStringEntry.getValue());
            }
        }

        startModule(boardEntity, intent);
    }
    /**
     * 更新镜像通知栏
     */
    private void showMirrorMainNotify(){
        Log.i(TAG, "弹出Mirror Notify");
        // The parent check keeps the header from being added twice. isHeaderViewShown shifts the
        // click type lookup, and both pending flags are cleared so onResume does not apply them
        // again.
        if(mMirrorMainNotifyView.getParent() == null) { //未添加至HomeAdapter中
            homeAdapter.addHeaderView(mMirrorMainNotifyView);
        }
        isHeaderViewShown = true;
        recyclerView.smoothScrollToPosition(0);//添加Notify完成后, 将RollView重设至0位置
        shouldShowMirror = shouldHideMirror = false;
    }

    private void hideMirrorMainNotify(){
        Log.i(TAG, "隐藏Mirror Notify");
        // Removes the header and clears the position shift and the pending flags.
        homeAdapter.removeHeaderView(mMirrorMainNotifyView);
        isHeaderViewShown = false;
        shouldShowMirror = shouldHideMirror = false;
    }
    /**
     * 注册接收到发送端状态广播的接收器
     */
    class MirrorAliveReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast records the wanted state; it is applied at once only when isOnResume
            // is true, otherwise onResume applies it later.
            if (MIRROR_ALIVE_ACTION.equals(intent.getAction())){
                Log.i(TAG, "检测到Mirror存活");
                shouldShowMirror = true;
                shouldHideMirror = false;
                if (isOnResume) {
                    showMirrorMainNotify();
                }

            }else if(MIRROR_DIED_ACTION.equals(intent.getAction())){
                Log.i(TAG, "检测到Mirror死亡");
                shouldShowMirror = false;
                shouldHideMirror = true;
                if(isOnResume) {
                    hideMirrorMainNotify();
                }
            }
        }
    }

    private class MyRFLOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            // Runs on the first layout after a title tap that cancelled requests, scrolls to the
            // top, and removes itself so it fires once per tap.
            gridLayoutManager.smoothScrollToPosition(recyclerView, null, 0);
            vtoRFL.removeOnGlobalLayoutListener(myGvListener);
        }
    }
}
