/*
 * Shows a four-column grid of plugin boards loaded from a server, with the endpoint and layout
 * chosen by the signed-in user type. Views are set up in onActivityCreated, and then getData posts
 * a request. On success, processMorePlugin rebuilds groupBroadData, the list the adapter was built
 * with, out of header maps, board entities, divider maps and a trailing placeholder, and records
 * each header index in dividerPos. A handler message then pushes dividerPos to the adapter and
 * redraws it. For employee users, updateMSgNum then patches badge counts into matching entities,
 * and onDestroyView undoes the EventBus, request and adapter registrations made during setup.
 */
package com.mi.oa.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mi.oa.MainApplication;
import com.mi.oa.R;
import com.mi.oa.activity.EditorActivity;
import com.mi.oa.adapter.MorePluginsAdapter;
import com.mi.oa.entity.BoardGroup;
import com.mi.oa.entity.EventMessage;
import com.mi.oa.lib.common.BaseApplication;
import com.mi.oa.lib.common.adapter.BaseDataAdapter;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.model.BaseBoardEntity;
import com.mi.oa.lib.common.model.BaseMenuEntity;
import com.mi.oa.lib.common.model.PluginInfoEntity;
import com.mi.oa.lib.common.net.OnVolleyResultListener;
import com.mi.oa.lib.common.net.VolleyRequest;
import com.mi.oa.lib.common.util.CommonConstants;
import com.mi.oa.lib.common.util.DensityUtils;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.MiStatUtils;
import com.mi.oa.lib.common.util.MiToast;
import com.mi.oa.lib.common.util.ToastUtils;
import com.mi.oa.lib.common.widget.BaseAlertDialog;
import com.mi.oa.lib.common.widget.CommonButton;
import com.mi.oa.pluginDeal.PluginDbManager;
import com.mi.oa.pluginDeal.PluginUpdateService;
import com.mi.oa.util.ButtonUtils;
import com.mi.oa.util.MainApiHelper;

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

/**
 * Implements several listener roles at once: swipe-to-refresh, grid item clicks and long clicks,
 * and clicks on the retry and menu buttons.
 */
public class MorePluginsFragment extends BaseNewModuleFragment implements View.OnClickListener, MorePluginsAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, MorePluginsAdapter.OnItemLongClickListener {
    private static final String TAG = "MorePluginsFragment";
    /**
     * What codes for handler: 2 asks for a full redraw of the grid, 3 shows a failure toast.
     */
    private static int MORE_UPDATA_PLUGINS = 2;
    private static int MORE_GET_DATA_ERROR = 3;
    /**
     * Built only by initCustomBelowPopupWindow, which runs only for account and partner users.
     */
    protected MainMenuAdapter menuAdapter;
    BaseAlertDialog mExitDialog;
    private RecyclerView mRvMain;
    private MorePluginsAdapter moreAdapter;
    private ImageView mBackgroundImage;
    private View mContentView;
    private ListView popupListView;
    private PopupWindow popupWindow;
    private LinearLayout mLLNoNet;
    private CommonButton mCBRefresh;
    /**
     * Rows of mixed types: Map headers and dividers keyed by "pluginsType", BaseBoardEntity items,
     * and a plain Object placeholder at the end. It is filled in place after being passed to the
     * adapter, and is followed only by notify calls.
     */
    private List<Object> groupBroadData;
    private SwipeRefreshLayout mSFLContain;
    private ImageView mIvFun;
    private CommonConstants.USER_TYPE userType;
    /**
     * Board id to pending-count map. Both badge responses in updateMSgNum write into it, so a
     * later response overwrites counts for ids the earlier one also set.
     */
    private Map<Integer, Integer> menuMsgNumMap = new HashMap<>();
    /**
     * Assigned only in showEmpBoard. They stay null for other user types, which makes
     * onItemLongClick show a wait toast instead of opening the editor.
     */
    private ArrayList<BaseBoardEntity> mHomeData, mOtherData;
    private int mFirstPageLimit;
    /**
     * Set once a successful response is processed. onResume checks it so badge refreshes start
     * only after the first load.
     */
    private boolean isLoaded = false;
    /**
     * Stops a swipe or a "refresh" event from starting a second request while one is in flight.
     * Both getData callbacks clear it.
     */
    private boolean isRefresh = false;
    /**
     * Indices of header rows in groupBroadData, rebuilt on each successful load and handed to the
     * adapter only when the redraw message is handled.
     */
    private List<Integer> dividerPos = new ArrayList<>();
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MORE_UPDATA_PLUGINS) {
                setContentShown(true);
                moreAdapter.setDividerPos(dividerPos);
                moreAdapter.notifyDataSetChanged();
            } else if (msg.what == MORE_GET_DATA_ERROR) {
                MiToast.show(getContext(), "获取数据失败", Toast.LENGTH_LONG);
            }
        }
    };


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if ("refresh".equals(event.getMsg())) {
            onRefresh();
        } else if ("starAnimation".equals(event.getMsg())) {
            int cx = 0;
            int cy = 0;
            int[] location = new int[2];
            // The reveal is centred on center_view, in coordinates relative to mRvMain.
            View view1 = mContentView.findViewById(R.id.center_view);
            view1.getLocationOnScreen(location);
            int[] rvLocation = new int[2];
            mRvMain.getLocationOnScreen(rvLocation);
            // createCircularReveal takes coordinates local to the revealed view, so screen
            // positions are converted. For example, center_view at screen (540, 1200) with mRvMain
            // at (0, 200) gives (540, 1000).
            cx = location[0] - rvLocation[0];
            cy = location[1] - rvLocation[1];
            int finalX = cx;
            int finalY = cy;
            // Circular reveal exists only from Lollipop on. Below that, the event changes nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Bitmap data = (Bitmap) event.getData();
                animateRevealColorFromCoordinates(finalX, finalY, data);
                // The bitmap sits behind the list while the list is revealed over it. The end
                // listener hides it again.
                mBackgroundImage.setVisibility(View.VISIBLE);
                mBackgroundImage.setImageBitmap((Bitmap) event.getData());
            }

        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void animateRevealColorFromCoordinates(int cx, int cy, Bitmap data) {
        if (getActivity() == null) {
            return;
        }
        View rootView = getActivity().getWindow().getDecorView();
        // The window diagonal is used as the end radius so the circle covers the list from any
        // centre: 1080×1920 gives about 2203.
        float finalRadius = (float) Math.hypot(rootView.getWidth(), rootView.getHeight());
        // create the animator for this view (the start radius is zero)
        Animator anim = ViewAnimationUtils.createCircularReveal(mRvMain, cx, cy, 0, finalRadius);
        anim.setDuration(650);

        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Swapping the image for a colour first means the ImageView no longer draws the
                // bitmap that is recycled just below, since drawing a recycled bitmap throws.
                mBackgroundImage.setImageResource(R.color.white);
                mBackgroundImage.setVisibility(View.GONE);
                if (data != null && !data.isRecycled()) {
                    data.recycle();
                }
            }
        });
        anim.start();
    }

    @Override
    protected void dismissPopupWindow() {
        // Relies on popupWindow having been built by initCustomBelowPopupWindow, which happens
        // only on the account and partner branch of initView.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        moreAdapter.unRegisterPluginMonitor();
        mRvMain.setAdapter(null);
        BaseApplication.getContext().getRequestQueue().cancelAll(TAG);
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The view is inflated without a parent, so the root's layout params come from whoever
        // attaches the returned view.
        mContentView = inflater.inflate(R.layout.fragment_more_plugins, null);
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init runs here rather than earlier because initView looks up children of mContentView,
        // which createContentView has already inflated.
        init();
    }

    /**
     * userType must be read before initView and initData, since both branch on it. Content stays
     * hidden until a getData callback shows it.
     */
    private void init() {
        getTitleBar().setVisibility(View.VISIBLE);
        setContentShown(false);
        userType = UserAuthService.getInstance().getUserType();
        initView();
        initData();
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化自定义弹出窗口
     */
    private void initCustomBelowPopupWindow() {
        // Without an activity there is nothing to inflate into, so no popup is built and
        // popupListView stays null.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        ArrayList<BaseMenuEntity> menuList = getPopupStringArrayList();
        // A null list is only logged. The override in this class always returns two entries.
        if (menuList == null) {
            LogUtil.w(TAG, "NO popupWindows list strings set.");
        }
        popupWindow = new PopupWindow(activity);
        popupWindow.setWidth(getResources().getDimensionPixelSize(R.dimen.host_menu_item_width));
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.host_main_popup_bg));
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.host_view_main_popup, null);
        popupWindow.setContentView(view);
        // Making it focusable lets the popup take key events, so back and outside touches close
        // it.
        popupWindow.setFocusable(true);
        popupListView = (ListView)view.findViewById(R.id.main_popup_listview);
        menuAdapter = new MainMenuAdapter(activity);
        popupListView.setAdapter(menuAdapter);
        // Calls getPopupStringArrayList a second time, so the adapter gets a freshly built list.
        menuAdapter.updateData(getPopupStringArrayList());
    }

    @Override
    protected ArrayList<BaseMenuEntity> getPopupStringArrayList() {
        // Names and icons are parallel arrays paired by index. Their order sets the positions
        // handled by onMenuItemClickListener: 0 is share, 1 is exit.
        String[] menuNames = {"分享下载","安全退出"};
        int[] menuIcons = {R.mipmap.bt_share, R.mipmap.bt_logo_out};
        ArrayList<BaseMenuEntity> strArray = new ArrayList<>();
        for (int i = 0; i < menuIcons.length; ++ i) {
            strArray.add(new BaseMenuEntity(menuIcons[i], menuNames[i]));
        }
        return strArray;
    }




    private void initView() {
        mRvMain = (RecyclerView) mContentView.findViewById(R.id.rv_more_plugins);
        mBackgroundImage = (ImageView) mContentView.findViewById(R.id.iv_background);
        mBackgroundImage.setVisibility(View.GONE);
        // mIvFun is the title-bar menu button, so it also receives the visibility and enable
        // changes made in initData.
        mIvFun = (ImageView) getMenuButton();
        mSFLContain = (SwipeRefreshLayout) mContentView.findViewById(R.id.srl_more);
        mSFLContain.setColorSchemeColors(getResources().getColor(R.color.refresh_circle_color), getResources().getColor(R.color.refresh_circle_color));
        mIvFun.setImageResource(R.mipmap.symbols_top_list);
        mLLNoNet = (LinearLayout) mContentView.findViewById(R.id.ll_more_nonet);
        mCBRefresh = (CommonButton) mContentView.findViewById(R.id.cb_againrefreshbtn);
        // Account and partner users get a drop-down menu from this button. Any other user type
        // gets onClick, which opens the editor.
        if (CommonConstants.USER_TYPE.TYPE_MI_ACCOUNT.equals(userType)||CommonConstants.USER_TYPE.TYPE_PARTNER.equals(userType)) {
            getBackButton().setVisibility(View.GONE);

            getMenuButton().setVisibility(View.VISIBLE);
            getMenuButton().setOnClickListener(onPopMenuClickListener);
            initCustomBelowPopupWindow();
            popupListView.setOnItemClickListener(onMenuItemClickListener);
        } else {
            mIvFun.setOnClickListener(this);
        }
        mCBRefresh.setOnClickListener(this);
    }

    private View.OnClickListener onPopMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (popupWindow != null) {
                if (!popupWindow.isShowing()) {
                    // The drop-down is shifted 10dp left and 5dp up from the button. A second tap
                    // while it is showing closes it.
                    popupWindow.showAsDropDown(v, DensityUtils.dip2px(-10), DensityUtils.dip2px(-5));
                } else {
                    popupWindow.dismiss();
                }
            }
        }
    };

    private AdapterView.OnItemClickListener onMenuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions follow the order built in getPopupStringArrayList.
            dismissPopupWindow();
            switch (position){
                case 0:
                    // Builds a bare entity so the share page opens through the same startModule
                    // path as a board.
                    BaseBoardEntity entity = new BaseBoardEntity();
                    entity.setPluginId("downloadshare");
                    entity.setStartPage(AdvertisementWebFragment.class.getName());
                    startModule(entity, null);
                    break;
                case 1:
                    mExitDialog = new BaseAlertDialog(getActivity());
                    mExitDialog.setTitle(R.string.tips);
                    mExitDialog.setMessage(R.string.log_out_confirm);
                    mExitDialog.setCanceledOnTouchOutside(true);
                    // The dialog is rebuilt on each selection. Cancel only dismisses it, and
                    // confirm calls MainApplication.safeExitMainApp.
                    mExitDialog.setNegativeButton(R.string.btn_cancel, v -> mExitDialog.dismiss());
                    mExitDialog.setPositiveButton(R.string.btn_confirm,
                            v -> MainApplication.safeExitMainApp());
                    mExitDialog.show();
                    break;
                default:
                    break;
            }
        }
    };

    private void initData(){
        // A pull of 300 units is needed before a refresh is triggered.
        mSFLContain.setDistanceToTriggerSync(300);
        mSFLContain.setProgressBackgroundColorSchemeColor(Color.WHITE);
        mSFLContain.setSize(SwipeRefreshLayout.DEFAULT);
        mSFLContain.setOnRefreshListener(this);

        // Four columns. Header, divider and placeholder rows share the same grid as the boards.
        GridLayoutManager moreGridLayoutManager = new GridLayoutManager(getActivity(), 4);
        mRvMain.setLayoutManager(moreGridLayoutManager);
        groupBroadData = new ArrayList<>();
        moreAdapter = new MorePluginsAdapter(getActivity(), groupBroadData, MorePluginsAdapter.Type.TYPE_NORMAL);
        mRvMain.setAdapter(moreAdapter);
        // Paired with unRegisterPluginMonitor in onDestroyView.
        moreAdapter.registerPluginMonitor();
        moreAdapter.setOnItemClickListener(this);
        moreAdapter.setOnItemLongClickListener(this);
        // Employees get the menu button disabled and hidden. Other users get the top_more icon,
        // which replaces the one set in initView.
        if (CommonConstants.USER_TYPE.TYPE_EMP.equals(userType)) {
            setMenuButtonEnable(false);
            setTitle(getString(R.string.all_app));
            mIvFun.setVisibility(View.GONE);
        } else {
            setTitle(getString(R.string.title_home_app));
            mIvFun.setImageResource(R.mipmap.top_more);
            setMenuButtonEnable(true);
            mIvFun.setVisibility(View.VISIBLE);
        }
        getData();
    }

    private void getData() {
        // With no user type there is no request, and the content stays hidden because
        // setContentShown is never called with true.
        if (userType == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // Employee users get the "more" endpoint and account users the chat endpoint. Any other
        // type, including partners, gets the partner endpoint.
        String url = CommonConstants.USER_TYPE.TYPE_EMP.equals(userType) ? MainApiHelper.getUrlPluginsMore() :
                CommonConstants.USER_TYPE.TYPE_MI_ACCOUNT.equals(userType) ? MainApiHelper.getMiChatPluginsData() : MainApiHelper.getPartnerPluginsUrl();
        // The TAG tag is what lets onDestroyView cancel this request.
        VolleyRequest.requestPost(getActivity(), url, TAG, params, new OnVolleyResultListener() {
            @Override
            public void onSuccess(JSONObject response) {
                setContentShown(true);
                isRefresh = false;
                // isRefresh is reset before parsing, so a new pull can start even if parsing
                // fails.
                mSFLContain.setRefreshing(isRefresh);
                LogUtil.e(TAG, "response=" + response.toString());
                processMorePlugin(response);
                //这行代码是，停止刷新的时候，发送消息告诉服务大厅停止刷新
                EventBus.getDefault().post(new EventMessage("mainRefreshFinished"));
            }

            @Override
            public void onError(VolleyError error) {
                setContentShown(true);
                isRefresh = false;
                mSFLContain.setRefreshing(isRefresh);
                // Shows the no-network panel. mCBRefresh hides it again and retries.
                mLLNoNet.setVisibility(View.VISIBLE);
                //即使网络请求失败，也需要先隐藏刷新那个进度条图标，等待刷新失败，用户再次下拉刷新的时候重新显示
                //添加用服务大厅广播消息
                EventBus.getDefault().post(new EventMessage("mainRefreshFinished"));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only employees have badges. The first load already calls updateMSgNum from
        // processMorePlugin, so this covers returns to the screen.
        if (isLoaded && CommonConstants.USER_TYPE.TYPE_EMP.equals(userType)) {
            updateMSgNum();
        }
    }

    /**
     * Sends two badge requests that run independently. Each one merges into menuMsgNumMap and
     * patches every matching entity, notifying the adapter once per changed index.
     */
    private void updateMSgNum() {
        LogUtil.d(TAG, "updateMSgNum");
        // Clearing here drops counts for boards that neither response mentions any more.
        menuMsgNumMap.clear();
        final HashMap<String, String> params = new HashMap<>();
        final String url = MainApiHelper.getUrlMenuMsgNum();
        VolleyRequest.requestPost(getActivity(), url, TAG, params, new OnVolleyResultListener() {
            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.d(TAG, "response=" + response.toString());
                try {
                    int code = response.getInt("code");
                    switch (code) {
                        case 1:
                            // Expected shape: data.msgnum is an array of objects whose keys are
                            // board ids and whose values are counts. For example, {"12":3,"40":0}
                            // puts 12→3 and 40→0. A non-numeric key throws in parseInt, which the
                            // Exception catch takes, skipping all later entries.
                            JSONArray msgnums = response.optJSONObject("data").getJSONArray("msgnum");
                            for (int i = 0; i < msgnums.length(); i++) {
                                JSONObject o = msgnums.getJSONObject(i);
                                Iterator<String> en = o.keys();

                                while (en.hasNext()) {
                                    String merId = en.next();
                                    int msgNum = o.getInt(merId);
                                    menuMsgNumMap.put(Integer.parseInt(merId), msgNum);
                                }
                            }
                            // The instanceof check skips header maps, dividers and the
                            // placeholder. Boards match by getId().
                            if (groupBroadData != null && groupBroadData.size() > 0) {
                                for (int i = 0; i < groupBroadData.size(); i++) {
                                    Object obj = groupBroadData.get(i);
                                    if (obj instanceof BaseBoardEntity &&
                                            menuMsgNumMap.containsKey(((BaseBoardEntity) obj).getId())) {
                                        LogUtil.d(TAG, "更新右上角待处理角标： " + ((BaseBoardEntity) obj).getId() + ",值： " + menuMsgNumMap.get(((BaseBoardEntity) obj).getId()));
                                        ((BaseBoardEntity) obj).setMsgNum(menuMsgNumMap.get(((BaseBoardEntity) obj).getId()));
                                        if (moreAdapter != null) {
                                            moreAdapter.notifyItemChanged(i);
                                        }
                                    }
                                }
                            }
                            break;
                        default:
                            break;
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
        final String url2 = MainApiHelper.getUrlGetmsgnum();
        final HashMap<String, String> params2 = new HashMap<>();
        VolleyRequest.requestPost(getActivity(), url2, TAG, params2, new OnVolleyResultListener() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response == null) {
                    return;
                }
                LogUtil.d("devtag6", "response == " + response.toString());
                try {
                    int code = response.getInt("code");
                    switch (code) {
                        case 1:
                            // This endpoint uses a different shape: data is an array of
                            // {"boardId":"12","msgNum":"3"} with both values as strings, and each
                            // value is parsed to an int.
                            JSONArray msgNums = response.getJSONArray("data");
                            for (int i = 0; i < msgNums.length(); i++) {
                                JSONObject object = msgNums.getJSONObject(i);
                                String merId = object.getString("boardId");
                                String msgNum = object.getString("msgNum");
                                menuMsgNumMap.put(Integer.parseInt(merId), Integer.parseInt(msgNum));
                            }
                            if (groupBroadData != null && groupBroadData.size() > 0) {
                                for (int i = 0; i < groupBroadData.size(); i++) {
                                    Object obj = groupBroadData.get(i);
                                    if (obj instanceof BaseBoardEntity &&
                                            menuMsgNumMap.containsKey(((BaseBoardEntity) obj).getId())) {
                                        LogUtil.d(TAG, "更新右上角待处理角标： " + ((BaseBoardEntity) obj).getId() + ",值： " + menuMsgNumMap.get(((BaseBoardEntity) obj).getId()));
                                        ((BaseBoardEntity) obj).setMsgNum(menuMsgNumMap.get(((BaseBoardEntity) obj).getId()));
                                        if (moreAdapter != null) {
                                            moreAdapter.notifyItemChanged(i);
                                        }
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                LogUtil.e("devtag6", "response == " + error.toString() + "\n" + error.getMessage());
            }
        });


    }

    /**
     * A code of 1 is success. Any other code goes to handleCodeError. Any exception, including the
     * RuntimeException from showEmpBoard, goes to handleError.
     */
    private void processMorePlugin(JSONObject response) {
        try {
            int code = response.getInt("code");
            switch (code) {
                case 1:
                    // Clearing first keeps a refresh from appending a second copy of every row.
                    groupBroadData.clear();
                    JSONObject dataObj = response.getJSONObject("data");
                    if (CommonConstants.USER_TYPE.TYPE_EMP.equals(userType)) {
                        //普通帐号的服务大厅页面显示
                        showEmpBoard(dataObj);
                    } else {
                        //合作伙伴以及米聊账号的服务大厅显示形式
                        showMiAccountOrPartnerBoard(dataObj);
                    }
                    // "pluginList" is optional. If it is missing, optJSONArray gives null and so
                    // does getPluginsData, and that null list is what is passed on.
                    ArrayList<PluginInfoEntity> list = getPluginsData(dataObj.optJSONArray("pluginList"));
                    PluginDbManager.updatePluginInfo(list);
                    PluginUpdateService.startService(getContext(), list);
                    moreAdapter.setPluginData(list);
                    PluginDbManager.updatePluginInfo(list);
                    // For non-employee users these fields are never assigned, so they keep their
                    // earlier value, null unless set before.
                    PluginDbManager.updateOrInsertBoardPlugin(mHomeData);
                    PluginDbManager.updateOrInsertBoardPlugin(mOtherData);
                    isLoaded = true;
                    if (CommonConstants.USER_TYPE.TYPE_EMP.equals(userType)) {
                        updateMSgNum();
                    }
                    break;
                default:
                    handleCodeError(response);
                    break;
            }
        } catch (Exception e) {
            handleError(e);
        }
    }

    /**
     * Gson parses the array's JSON text into BoardGroup objects. A null array gives null, and an
     * empty one gives an empty list.
     */
    private List<BoardGroup> getBoardGroupData(JSONArray dataArray) {
        List<BoardGroup> boardGroupData = null;
        if (dataArray != null) {
            boardGroupData = new Gson().fromJson(dataArray.toString(), new TypeToken<List<BoardGroup>>() {
            }.getType());
        }
        return boardGroupData;
    }

    /**
     * Fills dividerPos and groupBroadData for the grouped layout and always ends by posting the
     * redraw code, unless a group has no board list.
     */
    private void showMiAccountOrPartnerBoard(JSONObject response) {
        try {
            dividerPos.clear();
            List<BoardGroup> boardGroupData = getBoardGroupData(response.getJSONArray("boardGroupList"));
            // An empty or absent group list posts an update with no rows. A missing
            // "boardGroupList" key throws, is logged and also posts that update.
            if (boardGroupData != null && boardGroupData.size() > 0) {
                // With a single group, no header or divider rows are added, and dividerPos stays
                // empty.
                if (boardGroupData.size() == 1) {
                    groupBroadData.addAll(boardGroupData.get(0).getBoardList());
                    //末尾追加一条占位实体
                    groupBroadData.add(new Object());
                } else {
                    //按分组依次加入分组标题和该组的应用列表
                    dividerPos.clear();
                    for (int i = 0; i < boardGroupData.size(); i++) {
                        BoardGroup boardGroup = boardGroupData.get(i);
                        Map<String, Object> boardGroupMap = new HashMap<>();
                        boardGroupMap.put("pluginsType", boardGroup.groupName);
                        if (i == 0) {
                            dividerPos.add(0);
                        } else {
                            // The header index is the current list size: with 3 items in group 0,
                            // the header is at 0, the items at 1–3, the divider at 4 and the next
                            // header at 5.
                            dividerPos.add(groupBroadData.size());
                        }
                        groupBroadData.add(boardGroupMap);

                        //当前分组下的应用列表数据
                        ArrayList<BaseBoardEntity> plugins = boardGroup.getBoardList();
                        // A group without a board list posts the error toast and returns before
                        // the redraw code, leaving rows added for earlier groups in the list but
                        // not redrawn.
                        if (plugins == null) {
                            handler.sendEmptyMessage(MORE_GET_DATA_ERROR);
                            return;
                        }
                        groupBroadData.addAll(plugins);
                        //在各个分组之间加上分割线，最后一组之后不加
                        if (i != boardGroupData.size() - 1) {
                            Map<String, Object> divide = new HashMap<>();
                            divide.put("pluginsType", "divider");
                            groupBroadData.add(divide);
                        }
                    }
                    //末尾追加一条占位实体
                    groupBroadData.add(new Object());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posted after the catch as well, so a missing "boardGroupList" still redraws the
        // now-empty list.
        handler.sendEmptyMessage(MORE_UPDATA_PLUGINS);
    }

    /**
     * Builds the employee layout: home header at 0, home boards, a divider, the other header,
     * other boards, then the placeholder. With 5 home boards, the boards sit at 1–5, the divider
     * at 6 and the other header at 7, which is 5 + 2.
     */
    private void showEmpBoard(JSONObject response) {
        try {
            //加入业务大厅的标题类型
            Map<String, Object> homeMap = new HashMap<>();
            homeMap.put("pluginsType", getResources().getString(R.string.title_home_app));
            dividerPos.clear();
            dividerPos.add(0);
            groupBroadData.add(homeMap);

            // Missing "firstPageLimit" or "homeList" throws here, and processMorePlugin's catch
            // handles it through the rethrow below.
            mFirstPageLimit = response.getInt("firstPageLimit");
            JSONArray dataArray = response.getJSONArray("homeList");
            LogUtil.d(TAG, "homeData=" + dataArray);
            mHomeData = (ArrayList) getHomeData(dataArray);
            if (mHomeData == null) {
                handler.sendEmptyMessage(MORE_GET_DATA_ERROR);
                return;
            }
            groupBroadData.addAll(mHomeData);
            //加入分割线的类型
            Map<String, Object> divideMap = new HashMap<>();
            divideMap.put("pluginsType", "divider");
            groupBroadData.add(divideMap);

            //加入其他应用的标题类型
            Map<String, Object> otherMap = new HashMap<>();
            otherMap.put("pluginsType", getResources().getString(R.string.title_other_app));
            dividerPos.add(mHomeData.size() + 2);
            groupBroadData.add(otherMap);
            mOtherData = (ArrayList) getHomeData(response.optJSONArray("otherList"));
            // "otherList" is read with optJSONArray, so when it is missing this branch shows the
            // toast with the home rows already added and no redraw posted.
            if (mOtherData == null) {
                handler.sendEmptyMessage(MORE_GET_DATA_ERROR);
                return;
            }
            groupBroadData.addAll(mOtherData);
            //末尾追加一条占位实体
            groupBroadData.add(new Object());
            // Plugin status is restored on the adapter before the redraw is queued.
            moreAdapter.restorePluginStatus();
            handler.sendEmptyMessage(MORE_UPDATA_PLUGINS);
        } catch (JSONException e) {
            e.printStackTrace();
            // Rethrown unchecked so processMorePlugin routes it to handleError.
            throw new RuntimeException(e);
        }


    }

    /**
     * Same Gson parse as getBoardGroupData, for plugin info. A null array returns null.
     */
    private ArrayList<PluginInfoEntity> getPluginsData(JSONArray dataArray) {
        ArrayList<PluginInfoEntity> data = null;
        if (dataArray != null) {
            data = new Gson().fromJson(dataArray.toString(), new TypeToken<List<PluginInfoEntity>>() {
            }.getType());
        }
        return data;
    }

    private List<BaseBoardEntity> getHomeData(JSONArray dataArray) {
        List<BaseBoardEntity> entities = null;
        if (dataArray != null) {
            entities = new Gson().fromJson(dataArray.toString(), new TypeToken<List<BaseBoardEntity>>() {
            }.getType());
        }
        return entities;
    }

    @Override
    public void onClick(View v) {
        // Retry hides the no-network panel and shows loading again. It calls getData directly, so
        // isRefresh is not set on this path.
        if (v == mCBRefresh) {
            mLLNoNet.setVisibility(View.GONE);
            setContentShown(false);
            getData();
        }
        if (v == mIvFun) {
            // Repeated taps are dropped by ButtonUtils.isFastDoubleClick.
            if (ButtonUtils.isFastDoubleClick()) {
                return;
            }
            // Reuses the long-click path to open the editor. onItemLongClick ignores both the
            // position and the flag.
            onItemLongClick(v, -1, true);
        }
    }

    /**
     * Time of the last accepted item click. Starting at 0, the first click always passes.
     */
    private long clickTimeMillis = 0;
    /**
     * Clicks less than 1500 ms after the last accepted one are dropped. With a click accepted at
     * 1000, a click at 2200 is filtered and one at 2600 passes. Filtered clicks do not move the
     * timestamp.
     */
    private static final int CLICK_LIMIT_INTERNAL = 1500;

    @Override
    public void onItemClick(View v, int position, boolean isClickIcon) {
        if (System.currentTimeMillis() - clickTimeMillis < CLICK_LIMIT_INTERNAL) {
            LogUtil.d(TAG, "onItemClick-filter");
            return;
        } else {
            clickTimeMillis = System.currentTimeMillis();
        }
        // checkGroupState casts the row to BaseBoardEntity, so position must point at a board, not
        // a header, divider or placeholder.
        if (checkGroupState(position, groupBroadData)) {
            //打开群组界面
            Bundle bundle = new Bundle();
            bundle.putString("groupCode", ((BaseBoardEntity) groupBroadData.get(position)).getGroupCode());
            // Counts the click under the group code before opening the group screen.
            MiStatUtils.recordCountEvent("plugin_click", ((BaseBoardEntity) groupBroadData.get(position)).getGroupCode());
            startNewModuleActivity(bundle, DataMiJiaFragment.class.getName());
        } else {
            if (groupBroadData.get(position) instanceof BaseBoardEntity) {
                BaseBoardEntity baseBoardEntity = (BaseBoardEntity) groupBroadData.get(position);
                startModule(baseBoardEntity, null);
            }
        }

    }

    /**
     * True only when the board's iconType is exactly "group". A null or empty iconType gives
     * false.
     */
    private boolean checkGroupState(int position, List<Object> groupBroadData) {
        //判断是不是米家群组类型
        boolean result = false;
        String iconType = ((BaseBoardEntity) groupBroadData.get(position)).getIconType();
        if (!TextUtils.isEmpty(iconType)) {
            result = iconType.equals("group");
        }
        return result;
    }

    @Override
    public void onRefresh() {
        // Both swipe gestures and "refresh" events pass through here. The flag is cleared in
        // getData's callbacks.
        if (!isRefresh) {
            isRefresh = true;
            getData();
        }

    }

    @Override
    public void onItemLongClick(View v, int position, boolean isHomeData) {
        // The editor opens only once employee data has loaded with at least one home board.
        // Otherwise, including for every non-employee user, a wait toast is shown.
        if (mHomeData != null && mHomeData.size() != 0) {
            // The launch is posted after the scroll starts so it runs on a later pass of the
            // view's queue. The activity is re-checked because the fragment may be detached by
            // then.
            mRvMain.smoothScrollToPosition(0);
            mRvMain.post(() -> {
                Activity activity = getActivity();
                if (activity != null) {
                    Bundle bundle = new Bundle();
                    // Both lists and the page limit go to EditorActivity as extras.
                    bundle.putSerializable("homeData", mHomeData);
                    bundle.putSerializable("otherData", mOtherData);
                    bundle.putInt("firstPageLimit", mFirstPageLimit);
                    Intent intent = new Intent(getActivity(), EditorActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Replaces the default activity transition with quick fades.
                    activity.overridePendingTransition(R.anim.fast_anim_fade_in, R.anim.fast_anim_fade_out);
                }
            });
        } else {
            ToastUtils.showToast(getActivity(), "请稍等片刻");
        }
    }


    /***
     * 自定义的弹出菜单实现弹出按钮列表的控制
     */
    static class MainMenuAdapter extends BaseDataAdapter<BaseMenuEntity> {

        /**
         * Used only by the outer fragment to back the drop-down list.
         */
        private MainMenuAdapter(Context context) {
            super(context);
        }

        @Override
        public View newView(Context context, BaseMenuEntity data, ViewGroup parent) {
            // Inflating with the parent but without attaching gives the row its parent's layout
            // params.
            return LayoutInflater.from(context)
                    .inflate(R.layout.host_main_menu_item, parent, false);
        }

        @Override
        public void bindView(View view, int pos, BaseMenuEntity data) {
            TextView name = (TextView) view.findViewById(R.id.main_menu_item_name);
            ImageView icon = (ImageView) view.findViewById(R.id.main_menu_item_icon);
            name.setText(data.getName());
            // getIcon holds a drawable resource id, taken from the icon array in
            // getPopupStringArrayList.
            icon.setImageDrawable(ContextCompat.getDrawable(mContext, data.getIcon()));
        }
    }
}
