/*
 * Shows a plugin board menu for one group code, which is read from the launching intent, in a
 * single RecyclerView through GroupAdapter. onActivityCreated reads the bundle before building
 * views, so the title and the request parameter follow the chosen group. getGroupData posts the
 * group code, and processMenuPlugin turns the reply into two parallel item lists, grid and list.
 * The shown list is copied into groupBroadData and refreshed through the handler. Only after those
 * lists exist are the right-hand texts requested and merged into the list rows, and the plugin
 * list is passed on for storage, update checks and RNDowns.
 */
package com.mi.oa.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mi.oa.R;
import com.mi.oa.adapter.GroupAdapter;
import com.mi.oa.entity.BoardGroup;
import com.mi.oa.entity.MenuPluginsTitle;
import com.mi.oa.entity.RightInfoEntity;
import com.mi.oa.lib.common.BaseApplication;
import com.mi.oa.lib.common.model.BaseBoardEntity;
import com.mi.oa.lib.common.model.PluginInfoEntity;
import com.mi.oa.lib.common.net.OnVolleyResultListener;
import com.mi.oa.lib.common.net.VolleyRequest;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.MiToast;
import com.mi.oa.lib.common.util.ThreadPool;
import com.mi.oa.lib.common.util.Utils;
import com.mi.oa.lib.common.widget.CommonButton;
import com.mi.oa.pluginDeal.PluginDbManager;
import com.mi.oa.pluginDeal.PluginUpdateService;
import com.mi.oa.react.util.RNConstants;
import com.mi.oa.react.util.RNPatchUtil;
import com.mi.oa.react.util.ReactRootViewManager;
import com.mi.oa.react.util.ReactUpdateUtil;
import com.mi.oa.util.MainApiHelper;
import com.mi.oa.util.RNDowns;
import com.mi.oa.util.RNUpdateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据 / 小米之家 插件列表Fragment
 */
public class DataMiJiaFragment extends BaseNewModuleFragment
        implements View.OnClickListener, GroupAdapter.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, RNUpdateListener {

    /**
     * Message code for a failed load; the handler shows a long toast when a message with this code
     * arrives.
     */
    private static int MORE_GET_DATA_ERROR = 3;
    /**
     * Message code that makes the handler push dividerPos into the adapter and refresh it on the
     * handler's thread.
     */
    private static final int UPDATA_MUNE_ADAPTER = 4;
    /**
     * Minimum gap in milliseconds between two accepted item clicks in onItemClick.
     */
    private static final int CLICK_LIMIT_INTERNAL = 1500;
    /**
     * Log tag, also used as the Volley request tag, so onDestroyView can cancel every request sent
     * from here.
     */
    private static final String TAG = "DataMiJiaFragment";
    private Context mContext;
    private GroupAdapter groupAdapter;
    private RecyclerView mRvMain;
    private ImageView mIvFun;  //切换图标按钮
    private View mContentView;
    private SwipeRefreshLayout mSFLContain;
    //显示的数据为data 还是 小米之家,
    private int SHOW_VIEW_TYPE = 0;
    private String groupCode = "data";
    private LinearLayout mLLNoNet;
    private CommonButton mCBRefresh;
    /**
     * Decides which of gridPluginData and listPluginData is copied into groupBroadData, and
     * whether right-text updates need an adapter refresh.
     */
    private boolean gridSta = true;//true为网格布局,false 为列表布局
    /**
     * Set while a pull-to-refresh request is in flight, so repeated swipes start no second
     * request; both request callbacks reset it.
     */
    private boolean isRefresh = false;

    //Grid　布局使用的数据
    private List<Object> gridPluginData;
    //List　布局使用的数据
    private List<Object> listPluginData;
    //GroupAdapter 布局使用的数据
    private List<Object> groupBroadData;

    /**
     * Positions of group title rows in the grid list, rebuilt in processAdapterData and handed to
     * the adapter by the handler; a single group yields [-1].
     */
    private List<Integer> dividerPos = new ArrayList<>();

    /**
     * Shared RNDowns instance, taken in initData and given the flattened board list before React
     * Native plugins are set up.
     */
    private RNDowns mRNDowns;

    /**
     * Stops pending adapter-refresh messages and cancels outstanding menu and right-text requests,
     * so no callback touches the views after they are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeMessages(UPDATA_MUNE_ADAPTER);
        BaseApplication.getContext().getRequestQueue().cancelAll(TAG);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_more_plugins, null);
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar().setVisibility(View.VISIBLE);
        mContext = getActivity();
        setContentShown(false);
        handlerBundle();
        initView();
        initData();
        initClickListener();
    }

    /**
     * Without an activity, intent, extras or a non-empty "groupCode", the defaults stay ("data",
     * type 0). Any other non-empty value, not only "mihome", selects group "mihome" and type 1.
     */
    private void handlerBundle() {
        if (getActivity() == null || getActivity().getIntent() == null) {
            return;
        }
        Intent mIntent = getActivity().getIntent();
        Bundle bundle = mIntent.getExtras();
        if (bundle == null) {
            return;
        }
        String groupCodeStr = bundle.getString("groupCode");
        if (!TextUtils.isEmpty(groupCodeStr)) {
            if (groupCodeStr.equals("data")) {
                //数据
                SHOW_VIEW_TYPE = 0;
                groupCode = "data";
            } else {
                //小米之家
                groupCode = "mihome";
                SHOW_VIEW_TYPE = 1;
            }
        }
    }

    /**
     * The menu button from the title bar doubles as the grid/list toggle; it starts with the list
     * icon because the view opens in grid mode.
     */
    private void initView() {
        mRvMain = (RecyclerView) mContentView.findViewById(R.id.rv_more_plugins);
        mIvFun = (ImageView) getMenuButton();
        mSFLContain = (SwipeRefreshLayout) mContentView.findViewById(R.id.srl_more);
        mSFLContain.setColorSchemeColors(getResources().getColor(R.color.refresh_circle_color),
                getResources().getColor(R.color.refresh_circle_color));
        mIvFun.setImageResource(R.mipmap.symbols_top_list);
        mLLNoNet = (LinearLayout) mContentView.findViewById(R.id.ll_more_nonet);
        mCBRefresh = (CommonButton) mContentView.findViewById(R.id.cb_againrefreshbtn);
    }

    /**
     * Sets up pull-to-refresh and a 4-column grid, then hands the empty groupBroadData to
     * GroupAdapter before the first request fills it.
     */
    private void initData() {
        mSFLContain.setDistanceToTriggerSync(300);// 下拉刷新触发距离
        mSFLContain.setProgressBackgroundColorSchemeColor(Color.WHITE);
        mSFLContain.setSize(SwipeRefreshLayout.DEFAULT);
        mSFLContain.setOnRefreshListener(this);
        mRNDowns = RNDowns.getInstance();

        GridLayoutManager mGridLayoutManager = new GridLayoutManager(mContext, 4);
        mRvMain.setLayoutManager(mGridLayoutManager);
        groupBroadData = new ArrayList<>();
        if (SHOW_VIEW_TYPE == 0 || SHOW_VIEW_TYPE == 1) {
            if (SHOW_VIEW_TYPE == 0) {
                setTitle("数据");
            } else {
                setTitle("小米之家");
            }
            setMenuButtonEnable(true);
            mIvFun.setVisibility(View.VISIBLE);
            groupAdapter = new GroupAdapter(groupBroadData, mContext);
            mRvMain.setAdapter(groupAdapter);
            groupAdapter.setOnItemClickListener(this);
            // the right texts are asked for once the menu has built its rows (processMenuPlugin)
            getGroupData();
        }
    }

    /**
     * Both the toggle and the retry button route to onClick, which tells them apart by identity.
     */
    private void initClickListener() {
        mIvFun.setOnClickListener(this);
        mCBRefresh.setOnClickListener(this);
    }

    /**
     * 请求菜单项的右侧文字
     */
    private void getMenuInfo() {
        Map<String, String> mPostParams = new HashMap<>();
        if (TextUtils.isEmpty(groupCode)) {
            return;
        }

        mPostParams.put("group_code", groupCode);
        final String muneRightInfo = MainApiHelper.getMuneRightInfo();
        VolleyRequest.requestPost(mContext, muneRightInfo, TAG, mPostParams, new OnVolleyResultListener() {
            @Override
            public void onSuccess(final JSONObject response) {
                //获取列表信息成功
                setContentShown(true);
                LogUtil.e(TAG, "getMuneRightInfo=" + response.toString());
                // Parsing of the right texts runs off the calling thread. Matching and the UI
                // update are posted back through the handler.
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        processRightText(response);
                    }
                });
            }

            @Override
            public void onError(VolleyError error) {
                // A failed right-text request only ends the loading state and hands the error to
                // the shared handler; the menu already shown stays as it is.
                setContentShown(true);
                handleVolleyError(error);
            }
        });
    }

    /**
     * 处理请求到的菜单项右侧文字
     */
    private void processRightText(JSONObject jsonObject) {
        // Runs on a ThreadPool thread. Only a reply with code 1 and a non-empty "board_info_list"
        // posts a merge to the handler, so the list rows are changed on the handler's thread. A
        // missing field throws JSONException, which is logged and drops the update.
        try {
            int code = jsonObject.getInt("code");
            if (code == 1) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                final List<RightInfoEntity> rightinfos = mergeRightText(dataObject.getJSONArray("board_info_list"));
                if (rightinfos != null && rightinfos.size() > 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updataListData(rightinfos);
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each right text is matched to the first list row with an equal non-empty board key; later
     * rows with the same key keep their old text. For example, with rows keyed [a, b] and texts
     * for b and c, only b is set and c is skipped.
     */
    private void updataListData(List<RightInfoEntity> rightInfoEntities) {
        // The texts are asked for once the plugin menu has built the list, so the rows are there.
        if (listPluginData == null) {
            return;
        }
        for (RightInfoEntity rightText : rightInfoEntities) {
            for (int i = 0; i < listPluginData.size(); i++) {
                if (listPluginData.get(i) instanceof BaseBoardEntity
                        && !TextUtils.isEmpty(((BaseBoardEntity) listPluginData.get(i)).getBoardKey())
                        && ((BaseBoardEntity) listPluginData.get(i)).getBoardKey().equals(rightText.getBoardKey())) {
                    ((BaseBoardEntity) listPluginData.get(i)).setRightText(rightText.getRightText());
                    break;
                }
            }
        }
        // This runs on the main thread through the handler. The adapter only needs a refresh when
        // the list layout is shown, since grid rows are untouched.
        if (!gridSta) {
            groupAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Parses the array with Gson into RightInfoEntity objects; a null array gives null, which
     * processRightText treats as nothing to apply.
     */
    private List<RightInfoEntity> mergeRightText(JSONArray jsonArr) {
        if (jsonArr != null) {
            return new Gson().fromJson(jsonArr.toString(), new TypeToken<List<RightInfoEntity>>() {
            }.getType());
        }
        return null;
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment. Messages and posted runnables from worker threads run there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MORE_GET_DATA_ERROR) {
                MiToast.show(mContext,"获取数据失败",Toast.LENGTH_LONG);
            } else if (UPDATA_MUNE_ADAPTER == msg.what) {
                setContentShown(true);
                groupAdapter.setDividerPos(dividerPos);
                groupAdapter.notifyDataSetChanged();

            }
        }

    };



    /**
     * Loads the board menu for the current group code. Both outcomes end the spinner and clear
     * isRefresh; a failure also shows the no-network panel, whose retry button calls this again.
     */
    private void getGroupData() {

        Map<String, String> mPostParams = new HashMap<>();
        if (TextUtils.isEmpty(groupCode)) {
            return;
        }
        mPostParams.put("group_code", groupCode);
        String url = MainApiHelper.getUrlPluginsMenu();
        VolleyRequest.requestPost(mContext, url, TAG, mPostParams, new OnVolleyResultListener() {
            @Override
            public void onSuccess(final JSONObject jsonObject) {
                //获取列表信息成功
                setContentShown(true);
                isRefresh = false;
                mSFLContain.setRefreshing(isRefresh);
                LogUtil.e(TAG, "getUrlPluginsMenu=" + jsonObject.toString());
                processMenuPlugin(jsonObject);
            }

            @Override
            public void onError(VolleyError error) {
                setContentShown(true);
                isRefresh = false;
                mSFLContain.setRefreshing(isRefresh);
                mLLNoNet.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 处理请求到的菜单插件
     *
     * @param jsonObject
     */
    private void processMenuPlugin(JSONObject jsonObject) {
        try {
            int code = jsonObject.getInt("code");
            if (code == 1) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                if (dataObject == null) {
                    return;
                }
                List<BoardGroup> boardGroups = getBoardGroupData(dataObject.getJSONArray("boardGroupList"));
                processAdapterData(boardGroups);
                getMenuInfo();

                ArrayList<PluginInfoEntity> pluginInfoEntities = getPluginsData(dataObject.getJSONArray("pluginList"));
                LogUtil.d(TAG, "清除无用服务器插件数据前大小： " + (pluginInfoEntities == null ? 0 : pluginInfoEntities.size()));
                PluginDbManager.updatePluginInfo(pluginInfoEntities);
                PluginUpdateService.startService(getContext(), pluginInfoEntities);
                LogUtil.d(TAG, "清除无用服务器插件数据ho" +
                        "u大小： " + (pluginInfoEntities != null ? pluginInfoEntities.size() : 0));
                List<BaseBoardEntity> boardList = new ArrayList<>();
                if (boardGroups != null && boardGroups.size() > 0) {
                    for(BoardGroup group : boardGroups){
                        boardList.addAll(group.getBoardList());
                    }
                }
                mRNDowns.setBaseBoardEntities(boardList);
                mRNDowns.initRNPlugins(this, pluginInfoEntities);
            } else {
                handleCodeError(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gson conversion of "boardGroupList"; a null array gives null, and processAdapterData then
     * builds empty lists.
     */
    private List<BoardGroup> getBoardGroupData(JSONArray jsonArr) {
        if (jsonArr != null) {
            return new Gson().fromJson(jsonArr.toString(), new TypeToken<List<BoardGroup>>() {
            }.getType());
        }
        return null;
    }

    /**
     * Gson builds an ArrayList for a List type by default, which is what the ArrayList return
     * relies on.
     */
    private ArrayList<PluginInfoEntity> getPluginsData(JSONArray jsonArr) {
        if (jsonArr != null) {
            ArrayList<PluginInfoEntity> plugins = new Gson().fromJson(jsonArr.toString(), new TypeToken<List<PluginInfoEntity>>() {
            }.getType());
            return plugins;
        }
        return null;
    }

    /**
     * 处理GroupAdapter 数据
     *
     * @param tmpBoardGroupList
     */
    private void processAdapterData(List<BoardGroup> tmpBoardGroupList) {
        gridPluginData = new ArrayList<Object>();
        listPluginData = new ArrayList<Object>();
        BaseBoardEntity entity;
        Map<String, String> smallDevider ;
        BaseBoardEntity tmp;
        if (tmpBoardGroupList != null && tmpBoardGroupList.size() > 0) {
            if(tmpBoardGroupList.size() == 1){
                dividerPos.clear();
                dividerPos.add(-1);
                gridPluginData.addAll(tmpBoardGroupList.get(0).getBoardList());
                for(int i=0;i<tmpBoardGroupList.get(0).getBoardList().size();i++){
                    entity = tmpBoardGroupList.get(0).getBoardList().get(i);
                    tmp = new BaseBoardEntity();
                    tmp.setGroupCode(entity.getGroupCode());
                    tmp.setPluginId(entity.getPluginId());
                    tmp.setDataType(4);
                    tmp.setIcon(entity.getIcon_v3());
                    tmp.setName(entity.getName());
                    tmp.setIsnew(entity.isIsnew());
                    tmp.setBoardKey(entity.getBoardKey());
                    tmp.setStartPage(entity.getStartPage());
                    tmp.setPluginType(entity.getPluginType());
                    tmp.setIconType(entity.getIconType());
                    tmp.setBoardKey(entity.getBoardKey());
                    listPluginData.add(tmp);
                    if (i != tmpBoardGroupList.get(0).getBoardList().size() - 1) {
                        smallDevider = new HashMap<String, String>();
                        smallDevider.put("devider", "small");
                        listPluginData.add(smallDevider);
                    }
                }
                groupBroadData.clear();
                groupBroadData.addAll(gridPluginData);
                handler.sendEmptyMessage(UPDATA_MUNE_ADAPTER);
            }else{
                BoardGroup group ;
                //重置分到数列表的pos
                int i = -1;
                dividerPos.clear();
                for (int j = 0; j < tmpBoardGroupList.size(); j++) {
                    group = tmpBoardGroupList.get(j);
                    gridPluginData.add(new MenuPluginsTitle(group.groupName));
                    listPluginData.add(new MenuPluginsTitle(group.groupName));
                    i++;
                    LogUtil.d(GroupAdapter.class.getName(), "set tmpDividerPos: " + i);
                    dividerPos.add(i);
                    for (int k = 0; k < group.getBoardList().size(); k++) {
                        entity = group.getBoardList().get(k);
                        gridPluginData.add(entity);
                        i++;
                        tmp = new BaseBoardEntity();
                        tmp.setGroupCode(entity.getGroupCode());
                        tmp.setPluginId(entity.getPluginId());
                        tmp.setDataType(4);
                        tmp.setIcon(entity.getIcon_v3());
                        tmp.setName(entity.getName());
                        tmp.setIsnew(entity.isIsnew());
                        tmp.setBoardKey(entity.getBoardKey());
                        tmp.setStartPage(entity.getStartPage());
                        tmp.setPluginType(entity.getPluginType());
                        tmp.setIconType(entity.getIconType());
                        tmp.setBoardKey(entity.getBoardKey());
                        listPluginData.add(tmp);
                        smallDevider = new HashMap<String, String>();
                        smallDevider.put("devider", "small");
                        if (k != group.getBoardList().size() - 1) {
                            listPluginData.add(smallDevider);
                        }
                    }
                    if (j != tmpBoardGroupList.size() - 1) {
                        Map<String, String> bigDevider = new HashMap<String, String>();
                        bigDevider.put("devider", "bigGrid");
                        gridPluginData.add(bigDevider);
                        // The big grid divider takes a grid slot, so the counter moves past it and
                        // the next title index stays right; the list divider is not counted.
                        i++;
                        bigDevider = new HashMap<String, String>();
                        bigDevider.put("devider", "bigList");
                        listPluginData.add(bigDevider);
                    }
                }
            }

        }

        // groupBroadData is filled in place rather than reassigned, so the instance given to
        // GroupAdapter's constructor stays the one that changes. The refresh goes through the
        // handler with UPDATA_MUNE_ADAPTER so dividerPos is pushed with it.
        if (gridSta) {
            groupBroadData.clear();
            groupBroadData.addAll(gridPluginData);
            handler.sendEmptyMessage(UPDATA_MUNE_ADAPTER);
        }else {
            groupBroadData.clear();
            groupBroadData.addAll(listPluginData);
            handler.sendEmptyMessage(UPDATA_MUNE_ADAPTER);
        }
    }

    @Override
    public void onRefresh() {
        if(!isRefresh){
            isRefresh = true;
            getGroupData();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mIvFun) {
            if(!gridSta){
                if (gridPluginData != null) {
                    groupBroadData.clear();
                    mIvFun.setImageResource(R.mipmap.symbols_top_list);
                    groupBroadData.addAll(gridPluginData);
                    groupAdapter.notifyDataSetChanged();
                    gridSta = !gridSta;
                }
            }else {
                if (listPluginData != null) {
                    groupBroadData.clear();
                    mIvFun.setImageResource(R.mipmap.symbols_top_grid);
                    groupBroadData.addAll(listPluginData);
                    groupAdapter.notifyDataSetChanged();
                    gridSta = !gridSta;
                }

            }

        }else if(v == mCBRefresh){
            mLLNoNet.setVisibility(View.GONE);
            setContentShown(false);
            getGroupData();
        }
    }


    /**
     * Time of the last accepted item click; filtered clicks do not move it.
     */
    private long clickTimeMillis = 0;

    @Override
    public void onItemClick(View v, int position) {
        if ((System.currentTimeMillis() - clickTimeMillis) < CLICK_LIMIT_INTERNAL) {
            LogUtil.d(TAG, "onItemClick-filter");
            return;
        }
        clickTimeMillis = System.currentTimeMillis();
        if (groupBroadData.get(position) instanceof BaseBoardEntity) {
            startModule((BaseBoardEntity) groupBroadData.get(position), null);
        }

    }

    @Override
    public void doRNUpdate(PluginInfoEntity entity) {
        ReactRootViewManager.update(getActivity(), entity.getPluginId());

        String path = String.format("%s/%s", ReactUpdateUtil.BUNDLE_DIR_PATH, entity.getPluginId());
        int versionUsing = Utils.Preference.getIntPref(BaseApplication.getContext(),
                String.format("%s_%s", RNConstants.RN_BUNDLE_VERSION, entity.getPluginId()), 1);
        if(entity.getVersionCode() > 2 && versionUsing > 1){
            RNPatchUtil.deleteFile(String.format("%s/%s_%s",path,entity.getPluginId(),versionUsing));
        }
        ReactUpdateUtil.updateBundleList(entity);
    }


}
