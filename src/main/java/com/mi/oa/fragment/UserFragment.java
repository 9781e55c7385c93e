/*
 * Shows the signed-in user's personal center. It has a header card with avatar, name, sex and work
 * days, two top shortcut entries, and a RecyclerView of board entries split into groups. After the
 * activity is created, init builds the views and adapter, then lazyLoad fetches personal details,
 * restores cached JSON while the list is empty, and posts a Volley request for board data. A live
 * board response is cached and rebuilt into mUserlist, which the adapter shares, and it then
 * triggers a second request whose tip texts are patched onto rows with matching board keys. Taps
 * on rows and shortcuts go through onChildClick, which throttles them and routes by plugin id.
 */
package com.mi.oa.fragment;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mi.oa.R;
import com.mi.oa.activity.UserInfoActivity;
import com.mi.oa.adapter.UserAdapter;
import com.mi.oa.entity.PersonalInfo;
import com.mi.oa.entity.UserListInfoModel;
import com.mi.oa.entity.UserListModel;
import com.mi.oa.lib.common.BaseApplication;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.model.BaseBoardEntity;
import com.mi.oa.lib.common.model.PluginInfoEntity;
import com.mi.oa.lib.common.model.UserModel;
import com.mi.oa.lib.common.net.OnVolleyResultListener;
import com.mi.oa.lib.common.net.VolleyRequest;
import com.mi.oa.lib.common.surpport.ToastUtil;
import com.mi.oa.lib.common.util.GlideUtil;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.Utils;
import com.mi.oa.lib.common.util.location.AMapLocationUtil;
import com.mi.oa.netRequest.ApiService;
import com.mi.oa.netRequest.BaseResult;
import com.mi.oa.netRequest.model.BaseController;
import com.mi.oa.netRequest.subscribers.NetRequestCallback;
import com.mi.oa.netRequest.subscribers.NetRequestSubscriber;
import com.mi.oa.netRequest.util.BaseServiceUtil;
import com.mi.oa.pluginDeal.PluginDbManager;
import com.mi.oa.pluginDeal.PluginUpdateService;
import com.mi.oa.util.MainApiHelper;
import com.mi.oa.util.ViewClickUtil;
import com.mi.oa.widget.ShadowFrameLayout;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's click callback so that list rows and both top shortcuts end in the same
 * onChildClick handler.
 */
public class UserFragment extends LazeBaseFragment implements
        UserAdapter.OnChildClickListener {

    public static final String FEEDBACK_PLUGIN_ID = "hostFeedback";


    /**
     * Serves both as the log tag and as the Volley request tag, so cancelAll(TAG) in onDestroyView
     * only reaches requests sent with this same value.
     */
    private static String TAG = UserFragment.class.getSimpleName();


    /**
     * Stored in onAttach; used as the context for Volley requests and for the guest invite dialog.
     */
    private Context mContext;
    private View mContentView;

    //人员详情
    private PersonalInfo mEmployeeDetailInfo;
    private ImageView mIvAvatar;
    private ImageView mIvAvatarCover;
    private ShadowFrameLayout mInfoContent;
    /**
     * Minimum gap in milliseconds between accepted taps, used by the header tap and by
     * onChildClick.
     */
    private final static int CLICK_LIMIT_INTERNAL = 1500;
    /**
     * Time of the last tap accepted by onChildClick. It starts at 0, so the first tap always
     * passes the throttle.
     */
    private long clickTimeMillis = 0;
    private RecyclerView mUserRecyclerView;
    private UserAdapter userAdapter;
    //用户空间底部的列表数据
    private List<Object> mUserlist = new ArrayList<>();
    private UserModel.UserInfoBean userInfoBean;
    private ImageView mIvSex;
    /**
     * Static, so it outlives this fragment instance. init resets it to null,
     * buildInfoContentBitmap fills it from the info card's drawing cache, and onDetach recycles
     * it.
     */
    public static Bitmap mInfoContentBitmap;
    /**
     * 登录用户类型
     */
    private String mUserType;
    private View mTopFirstContent;
    private View mTopSecondContent;
    private ImageView mIvTopFirst;
    private ImageView mIvTopSecond;
    private TextView mTvTopFirst;
    private TextView mTvTopSecond;

    /**
     * Plugin ids that onChildClick handles itself instead of passing the entry to startModule.
     */
    private static final String HOST_SETTING_ID = "hostsetting";
    private static final String GUEST_INVITE_ID = "family_guest_invitat";
    /**
     * Built lazily on the first guest invite tap and reused after that.
     */
    private Dialog mDialog;

    public UserFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {

        LogUtil.d("left", "UserFragment: createContentView");
        mContentView = inflater.inflate(R.layout.fragment_user,
                getContentContainer(), false);
        return mContentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the host activity exists, so getActivity and the inflated content view are
        // both available to init.
        init();
    }

    private void init() {
        mUserType = UserAuthService.getInstance().getUserAuth().get("user_type");
        initView();
        // Clears any bitmap left in the static field by an earlier instance, so the header tap or
        // the next scroll builds a fresh one.
        mInfoContentBitmap = null;
        // Must be set before lazyLoad, because lazyLoad returns at once while this flag is false.
        isPrepared = true;
        lazyLoad(true);
    }

    /**
     * Personal details are requested until one request succeeds and fills mEmployeeDetailInfo.
     * Cached data is restored only while the adapter is empty, so it never overwrites live rows.
     * The board request runs on the first call or whenever the fragment is visible.
     */
    @Override
    protected void lazyLoad(boolean isFirst) {
        if (!isPrepared) {
            return;
        }

        if (mEmployeeDetailInfo == null) {
            getPersonalInfo();
        }
        setContentEmpty(false);
        if (userAdapter.isEmpty()) {
            loadLocalData();
        }

        if (isFirst || isVisible) {
            getUserBoardData();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Frees the static bitmap's pixels when the fragment leaves its activity. Any
            // exception is only printed.
            if (mInfoContentBitmap != null) {
                mInfoContentBitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter from the RecyclerView once the view is gone. Cancelling by TAG
        // stops pending board and tip requests from calling back into views that no longer exist.
        mUserRecyclerView.setAdapter(null);
        //撤销所有请求请求
        BaseApplication.getContext().getRequestQueue().cancelAll(TAG);
    }

    private void loadLocalData() {
        // These two preference keys hold the last live board response and the last live tip
        // response, written by parseResponseData and parseBoardTipMsg.
        String object = Utils.Preference.getStringPref(BaseApplication.getContext(), "user_center_top_key", "");
        String data = Utils.Preference.getStringPref(BaseApplication.getContext(), "user_center_list_data_key", "");
        // The board cache is parsed first so that the tip cache finds the rebuilt rows to match
        // against. Both are parsed in cache mode, so nothing is written back and no follow-up
        // request is sent.
        if (!TextUtil.isEmpty(object)) {
            try {
                parseResponseData(new JSONObject(object), true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtil.isEmpty(data)) {
            try {
                parseBoardTipMsg(new JSONObject(data), true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If a bitmap was taken before, the drawing cache is destroyed and rebuilt so it reflects the
     * card's current look. If getDrawingCache still returns null, it builds the cache with
     * autoscale off and reads it again. Exceptions from the rebuild are printed and ignored.
     */
    private void buildInfoContentBitmap() {
        Log.i(TAG, "生成Bitmap");
        try {
            if (mInfoContentBitmap != null) {
                mInfoContent.destroyDrawingCache();
                mInfoContent.buildDrawingCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mInfoContentBitmap = mInfoContent.getDrawingCache();
        if (mInfoContentBitmap == null) {
            mInfoContent.buildDrawingCache(false);
            mInfoContentBitmap = mInfoContent.getDrawingCache();
        }
    }


    /**
     * 获取人员信息
     */
    private void getPersonalInfo() {
        // On success the details are stored and the avatar is loaded circle-cropped with
        // default_avatar as the placeholder. A failed result shows the server message and leaves
        // mEmployeeDetailInfo null, so the next lazyLoad asks again.
        NetRequestSubscriber subscriber = new NetRequestSubscriber<>(new NetRequestCallback<BaseResult<PersonalInfo>>() {
            @Override
            public void onSuccess(@NonNull BaseResult<PersonalInfo> employeeDetailInfo) {
                if (employeeDetailInfo.isSuccess()) {
                    mEmployeeDetailInfo = employeeDetailInfo.getData();
                    GlideUtil.loadImage(getActivity(), mEmployeeDetailInfo.getAvatar(), GlideUtil.SCALE_TYPE.CIRCLE_CROP, R.drawable.default_avatar, mIvAvatar, 0);
                } else {
                    ToastUtil.showToast(getActivity(), employeeDetailInfo.getMessage());
                }
            }
        }, getActivity());
        // The login uid and auth token from the auth store are the two arguments of the personal
        // info call.
        String uid = UserAuthService.getInstance().getUserAuth().get("login_uid");
        String loginAuth = UserAuthService.getInstance().getUserAuth().get("login_auth");
        BaseController.sendRequest(this,
                subscriber, BaseServiceUtil.createService(ApiService.class).getPersonalInfo(uid, loginAuth));
    }

    /**
     * 获取用户工作台数据
     */
    private void getUserBoardData() {
        HashMap<String, String> params = new HashMap<>();
        String url = MainApiHelper.getUrlGetUserBoard();
        // POST with an empty parameter map, tagged with TAG so it can be cancelled.
        VolleyRequest.requestPost(mContext, url, TAG, params, new OnVolleyResultListener() {
            @Override
            public void onSuccess(JSONObject object) {
                // Both callbacks call setContentShown(true), so the loading state ends whether the
                // request succeeds or fails.
                setContentShown(true);
                LogUtil.d(TAG, "getUserBoardData = " + object.toString());
                parseResponseData(object, false);
            }

            @Override
            public void onError(VolleyError error) {
                setContentShown(true);
                // Whether the adapter already has rows decides which handleVolleyError variant
                // runs. An error after cached rows are shown takes the one-argument path.
                if (userAdapter.isEmpty()) {
                    handleVolleyError(error, true);
                } else {
                    handleVolleyError(error);
                }
            }
        });
    }


    /**
     * Requested only from parseBoardList for live data, so it always starts after the rows it
     * patches have been rebuilt.
     */
    private void getBoardTipMsg() {
        HashMap<String, String> params = new HashMap<>();
        String url = MainApiHelper.getUrlGetUserBoardInfo();
        VolleyRequest.requestPost(mContext, url, TAG, params, new OnVolleyResultListener() {
            @Override
            public void onSuccess(JSONObject object) {
                parseBoardTipMsg(object, false);
            }

            @Override
            public void onError(VolleyError error) {
                handleVolleyError(error, false);
            }
        });
    }

    /**
     * Tip entries are read from data.board_info_list into UserListInfoModel objects. If the "data"
     * key is missing, getJSONObject throws JSONException, which the catch block prints, and
     * nothing is cached or updated.
     */
    private void parseBoardTipMsg(JSONObject object, boolean isLocal) {
        setContentShown(true);
        LogUtil.d(TAG, "parseBoardTipMsg = " + object.toString());
        try {
            JSONObject dataObj = object.getJSONObject("data");
            if (dataObj != null) {
                // Only live responses are cached. Restoring from cache never rewrites the
                // preference.
                if (!isLocal)
                    Utils.Preference.setStringPref(BaseApplication.getContext(), "user_center_list_data_key", object.toString());
                JSONArray array = dataObj.getJSONArray("board_info_list");
                if (array != null && array.length() > 0) {
                    Gson gson = new Gson();
                    List<UserListInfoModel> list = gson.fromJson(array.toString(), new TypeToken<List<UserListInfoModel>>() {
                    }.getType());
                    // Each tip is compared against every row, and every BaseBoardEntity whose key
                    // matches gets that tip's right text. Separator rows are skipped. Example: tip
                    // ("a", "3") over rows a, b sets "3" on a only.
                    for (int i = 0; i < list.size(); i++) {
                        String mBoardKey = list.get(i).boardKey;
                        String rightText = list.get(i).rightText;
                        for (int j = 0; j < mUserlist.size(); j++) {
                            if (mUserlist.get(j) instanceof BaseBoardEntity) {
                                if (((BaseBoardEntity) mUserlist.get(j)).getBoardKey()
                                        .equals(mBoardKey)) {
                                    ((BaseBoardEntity) mUserlist.get(j)).setRightText(rightText);
                                }
                            }
                        }
                    }
                    // A single refresh after all tips are applied, instead of one refresh per
                    // changed row.
                    userAdapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 解析服务器返回的数据
     *
     * @param object          服务器返回的json
     * @param isCacheResponse 是否是本地缓存的数据
     */
    private void parseResponseData(JSONObject object, boolean isCacheResponse) {
        try {
            int code = object.getInt("code");
            if (code == 1) {
                JSONObject dataJsonObject = object.getJSONObject("data");
                if (!isCacheResponse) {
                    // The raw live response is cached for the next loadLocalData. User info is
                    // applied only from live data, so a cache restore leaves the header unchanged
                    // until the network answers.
                    Utils.Preference.setStringPref(BaseApplication.getContext(), "user_center_top_key", object.toString());
                    JSONObject userJsonObject = dataJsonObject.getJSONObject("userInfo");
                    if (userJsonObject != null) {
                        initUserInfoData(userJsonObject);
                    }
                }
                // optJSONArray returns null for a missing key, so a response without boardGroup
                // leaves the current list as it is instead of failing.
                JSONArray array = dataJsonObject.optJSONArray("boardGroup");
                if (array != null && array.length() > 0) {
                    parseBoardList(array, isCacheResponse);

                    // pluginList is read only when boardGroup is non-empty. Only live data pushes
                    // it to the adapter, to PluginDbManager and to the update service.
                    JSONArray pluginListArray = dataJsonObject.optJSONArray("pluginList");
                    if (pluginListArray != null) {
                        if (!isCacheResponse) {
                            // 解析plugin数据
                            ArrayList<PluginInfoEntity> pluginGroupList = PluginInfoEntity.fromJSONObjectToList(pluginListArray);
                            userAdapter.setPluginData(pluginGroupList);

                            /**
                             * 更新插件工作台本地项
                             */
                            PluginDbManager.updatePluginInfo(pluginGroupList);
                            /**
                             * 启动更新服务
                             */
                            PluginUpdateService.startService(getContext(), pluginGroupList);
                        }
                    }
                }
            } else {
                // A failure code from the cache is ignored. Only a live failure is reported
                // through handleCodeError.
                if (!isCacheResponse) {
                    handleCodeError(object);
                }
            }
        } catch (Exception e) {
            // A corrupt cache is dropped silently, so the user never sees an error for stale data.
            // Live parse errors go to handleError.
            if (isCacheResponse) return;
            handleError(e, true);
        }
    }

    /**
     * 初始化用户信息
     *
     * @param userJsonObject 用户数据的json串
     */
    private void initUserInfoData(JSONObject userJsonObject) {
        if (userJsonObject != null) {
            Gson gson = new Gson();
            userInfoBean = gson.fromJson(userJsonObject.toString(), new TypeToken<UserModel.UserInfoBean>() {
            }.getType());
            TextView tv_name = (TextView) mContentView.findViewById(R.id.tv_name);
            mIvSex.setImageResource("M".equalsIgnoreCase(userInfoBean.sex) ? R.mipmap.sex_male : R.mipmap.sex_female);
            if (!TextUtil.isEmpty(userInfoBean.getDisplayName()))
                tv_name.setText(userInfoBean.getDisplayName());
            ((TextView) mContentView.findViewById(R.id.tv_work_days)).setText(String.format(getString(R.string.emp_work_days), userInfoBean.getWorkDays()));
        } else {
            LogUtil.d(TAG, "用户信息为null");
        }
    }

    /**
     * Group 0 only feeds the two top shortcuts: its first two entries are bound and any extra
     * entries are dropped. Later groups are appended to the list, with a separator after each
     * non-empty group, and a trailing separator is removed. Example: [[A,B,C],[D],[],[E,F]] gives
     * shortcuts A and B, then the rows D, separator, E, F.
     */
    private void parseBoardList(JSONArray array, boolean isCacheResponse) {
        if (array != null) {
            // Cleared in place because the adapter reads this same list object.
            mUserlist.clear();
            Gson gson = new Gson();
            ArrayList<List<BaseBoardEntity>> list = gson.fromJson(array.toString(), new TypeToken<List<List<BaseBoardEntity>>>() {
            }.getType());
            for (int i = 0; i < list.size(); i++) {
                List<BaseBoardEntity> subList = list.get(i);
                if (i == 0) {
                    for (int j = 0; j < subList.size(); j++) {
                        if (j < 2) {
                            BaseBoardEntity data = subList.get(j);

                            data.setDataType(1);
                            initTopPlugin(data, j);
                        }
                    }
                } else {
                    if (subList != null && subList.size() > 0) {
                        for (int j = 0; j < subList.size(); j++) {
                            BaseBoardEntity data = subList.get(j);
                            data.setDataType(1);
                            if (j == subList.size() - 1) {
                                mUserlist.add(data);
                            } else {
                                mUserlist.add(data);
                            }
                        }
                        mUserlist.add(new UserListModel("", "", 3));
                    } else {
                        LogUtil.d(TAG, "第" + i + "列表为空！");
                    }
                }
            }
            if (mUserlist.size() > 0) {
                Object obj = mUserlist.get(mUserlist.size() - 1);
                if (obj instanceof UserListModel) {
                    mUserlist.remove(mUserlist.size() - 1);
                }
            }
            userAdapter.notifyDataSetChanged();
            // The tip request runs only after a live rebuild, so its keys are matched against
            // fresh rows.
            if (!isCacheResponse)
                getBoardTipMsg();
        }
    }

    /**
     * Positions 0 and 1 bind the first and second shortcut; any other position is ignored. The
     * click lambda captures this entry, so each rebind replaces the earlier listener. Because it
     * calls onChildClick, shortcuts get the same throttle and the same special plugin ids as list
     * rows.
     */
    private void initTopPlugin(BaseBoardEntity data, int location) {
        switch (location) {
            case 0:
                GlideUtil.loadImage(getActivity(), data.getIcon(), GlideUtil.SCALE_TYPE.NONE
                        , R.drawable.default_avatar, mIvTopFirst, 0);
                mTvTopFirst.setText(data.getName());
                mTopFirstContent.setOnClickListener(v -> UserFragment.this.onChildClick(v, data));
                break;
            case 1:
                GlideUtil.loadImage(getActivity(), data.getIcon(), GlideUtil.SCALE_TYPE.NONE
                        , R.drawable.default_avatar, mIvTopSecond, 0);
                mTvTopSecond.setText(data.getName());
                mTopSecondContent.setOnClickListener(v -> UserFragment.this.onChildClick(v, data));
                break;
            default:
                break;
        }
    }


    /**
     * The title bar is hidden and a loading state is shown until a request answers. The header tap
     * is throttled by CLICK_LIMIT_INTERNAL. The user's fields are added to the intent only when
     * they have already loaded.
     */
    private void initView() {
        getTitleBar().setVisibility(View.GONE);
        setContentShown(false);
        mUserRecyclerView = (RecyclerView) mContentView.findViewById(R.id.user_recylcer);
        mUserRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ViewClickUtil.onViewClick(mContentView.findViewById(R.id.rl_user_info), CLICK_LIMIT_INTERNAL, v -> {
            Intent intent = new Intent(getContext(), UserInfoActivity.class);
            //判断是否有性别信息
            if (userInfoBean != null) {
                intent.putExtra("sex", userInfoBean.sex);
            }
            //判断是否有用户信息
            if (mEmployeeDetailInfo != null) {
                intent.putExtra("avatar", mEmployeeDetailInfo.getPhoto());
                intent.putExtra("name", mEmployeeDetailInfo.getName());
                intent.putExtra("depDesc", mEmployeeDetailInfo.getDepDesc());
                intent.putExtra("employeeId", mEmployeeDetailInfo.getEmployeeId());
                intent.putExtra("phone", mEmployeeDetailInfo.getMobilePhoneNumber());
                intent.putExtra("email", mEmployeeDetailInfo.getEmail());
            }

            // From Lollipop on, UserInfoActivity opens with a scene transition that shares five
            // views under fixed transition names. Older versions start it plainly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                // Makes sure the card bitmap exists before the transition starts, for example when
                // no scroll has ended since init cleared it.
                if (mInfoContentBitmap == null) {
                    buildInfoContentBitmap();
                }
                Pair<View, String> pair1 = new Pair<>(mIvAvatar, "header");
                Pair<View, String> pair2 = new Pair<>(mIvAvatarCover, "header_content");
                Pair<View, String> pair3 = new Pair<>(mContentView.findViewById(R.id.iv_avatar_origin), "header2");
                Pair<View, String> pair4 = new Pair<>(mInfoContent, "info_content");
                Pair<View, String> pair5 = new Pair<>(mIvSex, "sex");

                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getActivity(),
                        pair1, pair2, pair4, pair5, pair3);
                startActivity(intent, options.toBundle());
            } else {
                startActivity(intent);
            }
        });
        mTopFirstContent = mContentView.findViewById(R.id.ll_plugin_content_first);
        mTopSecondContent = mContentView.findViewById(R.id.ll_plugin_content_second);
        mIvTopFirst = (ImageView) mContentView.findViewById(R.id.iv_top_first);
        mIvTopSecond = (ImageView) mContentView.findViewById(R.id.iv_top_second);
        mTvTopFirst = (TextView) mContentView.findViewById(R.id.tv_top_first);
        mTvTopSecond = (TextView) mContentView.findViewById(R.id.tv_top_second);

        mIvSex = (ImageView) mContentView.findViewById(R.id.iv_sex);
        mIvAvatar = (ImageView) mContentView.findViewById(R.id.iv_avatar);
        mIvAvatarCover = (ImageView) mContentView.findViewById(R.id.iv_avatar_up);
        mInfoContent = (ShadowFrameLayout) mContentView.findViewById(R.id.sfl_content);
        // The card bitmap is rebuilt each time scrolling stops, so it matches the latest state of
        // the screen.
        mUserRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    buildInfoContentBitmap();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // If this runs again with an adapter still present, the old adapter's plugin monitor is
        // unregistered before it is replaced, so it does not stay registered.
        if (userAdapter != null) {
            userAdapter.unRegisterPluginMonitor();
        }
        // The adapter is given the shared mUserlist, which later parsing fills in place.
        userAdapter = new UserAdapter(getActivity(), mUserlist);
        userAdapter.setListener(this);
        mUserRecyclerView.setAdapter(userAdapter);
        userAdapter.registerPluginMonitor();
    }


    /**
     * Taps are ignored once the fragment is detached, and also when they come within 1500 ms of
     * the last accepted tap. Example: a tap accepted at 10000 ms filters one at 11200 ms (gap
     * 1200) but allows one at 11600 ms.
     */
    @Override
    public void onChildClick(View view, BaseBoardEntity data) {
        if (isDetached()) return;
        if (System.currentTimeMillis() - clickTimeMillis < CLICK_LIMIT_INTERNAL) {
            LogUtil.d(TAG, "onItemClick-filter");
            return;
        }
        clickTimeMillis = System.currentTimeMillis();
        // 打开相应界面
        LogUtil.d(TAG, "onItemClick");
        if (HOST_SETTING_ID.equals(data.getPluginId())) {
            // A new entry is built that points the "main" plugin at HostSettingsFragment as its
            // start page, instead of opening the tapped entry itself.
            BaseBoardEntity boardEntity = new BaseBoardEntity();
            boardEntity.setPluginId("main");
            boardEntity.setStartPage(HostSettingsFragment.class.getName());
            startModule(boardEntity, null);
        } else if (GUEST_INVITE_ID.equals(data.getPluginId())) {
            // The dialog is built once and reused. OK dismisses it, and it cannot be cancelled,
            // so OK is the only way to close it.
            if (mDialog == null) {
                mDialog = new Dialog(mContext);
                View dialogView = LayoutInflater.from(mContext)
                        .inflate(R.layout.guest_invite_dialog, null);
                mDialog.setContentView(dialogView);
                mDialog.setCancelable(false);
                mDialog.getWindow().setGravity(Gravity.BOTTOM);
                mDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                mDialog.getWindow().setWindowAnimations(R.anim.im_dialog_statndard_anim_in);
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) dialogView
                        .getLayoutParams();

                // The dialog is anchored to the bottom, and a 16 dp bottom margin keeps it off the
                // screen edge.
                margin.bottomMargin = DensityUtil.dp2px(16.0F);
                dialogView.setLayoutParams(margin);
                TextView okBtn = (TextView) dialogView
                        .findViewById(R.id.okBtn);
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
            }
            mDialog.show();
        } else {
            startModule(data, null);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the adapter's plugin monitor and stops the shared location helper when the
        // fragment is destroyed.
        super.onDestroy();
        if (userAdapter != null) {
            userAdapter.unRegisterPluginMonitor();
        }
        AMapLocationUtil.getInstance().destroyLocation();
    }
}
