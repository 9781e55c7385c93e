/*
 * Shows a paged, pull-to-refresh feed of community posts in which the user can like, comment on,
 * delete and publish posts, and it adapts its header and behaviour to the hosting activity (the
 * home module, a topic detail screen or a per-user list). The type argument picks the data source
 * in loadListData: the presenter feed sorted by time or popularity, one user's posts, or a single
 * post. List results go through handListResult, which keeps dataList, XListViewController paging
 * and the adapter in step. The other update2 callbacks edit dataList in place and then call
 * notifyDataSetChanged. Comment entry goes through updateEditTextBodyVisible, which stores
 * commentConfig and measures the target item so that the keyboard listener can scroll that item
 * above the editor.
 */
package cn.dalnevel.xiaomi.family.interactive.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.core.app.SharedElementCallback;
import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.activity.MEmployeeSearchActivity;
import cn.dalnevel.xiaomi.family.base.BaseActivity;
import cn.dalnevel.xiaomi.family.base.BaseFragment;
import cn.dalnevel.xiaomi.family.controller.CommonTextWatcher;
import cn.dalnevel.xiaomi.family.controller.XListViewController;
import cn.dalnevel.xiaomi.family.entity.CommonListEntity;
import cn.dalnevel.xiaomi.family.entity.FavorEntity;
import cn.dalnevel.xiaomi.family.entity.InteractiveCommentListEntity;
import cn.dalnevel.xiaomi.family.entity.TopicItemEntity;
import cn.dalnevel.xiaomi.family.entity.UserResultInfo;
import cn.dalnevel.xiaomi.family.global.FamilyConstant;
import cn.dalnevel.xiaomi.family.http.model.BaseModel;
import cn.dalnevel.xiaomi.family.http.result.HttpResult;
import cn.dalnevel.xiaomi.family.http.service.MainService;
import cn.dalnevel.xiaomi.family.http.subscribers.BaseSubscriber;
import cn.dalnevel.xiaomi.family.http.subscribers.OnErrorListener;
import cn.dalnevel.xiaomi.family.http.subscribers.SubscriberOnNextListener;
import cn.dalnevel.xiaomi.family.http.util.BaseServiceUtil;
import cn.dalnevel.xiaomi.family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.family.interactive.InteractiveCommentEntity;
import cn.dalnevel.xiaomi.family.interactive.InteractiveEntity;
import cn.dalnevel.xiaomi.family.interactive.InteractiveListAdapter;
import cn.dalnevel.xiaomi.family.interactive.UnreadInteractiveCount;
import cn.dalnevel.xiaomi.family.interactive.activity.AtWorkmateActivity;
import cn.dalnevel.xiaomi.family.interactive.activity.InteractiveSearchActivity;
import cn.dalnevel.xiaomi.family.interactive.activity.MyInteractiveListActivity;
import cn.dalnevel.xiaomi.family.interactive.activity.PublishInteractiveNewActivity;
import cn.dalnevel.xiaomi.family.interactive.activity.TopicDetailActivity;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.CircleContract;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.CirclePresenter;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.CommentConfig;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.view.CommentListView;
import cn.dalnevel.xiaomi.family.utils.DensityUtil;
import cn.dalnevel.xiaomi.family.utils.DeviceUtils;
import cn.dalnevel.xiaomi.family.utils.DisplayUtil;
import cn.dalnevel.xiaomi.family.utils.FamilyUtils;
import cn.dalnevel.xiaomi.family.utils.StatusBarUtils;
import cn.dalnevel.xiaomi.family.utils.StringUtils;
import cn.dalnevel.xiaomi.family.utils.UserCacheManager;
import cn.dalnevel.xiaomi.family.view.ChatEditView;
import cn.dalnevel.xiaomi.family.view.InteractiveMenuPopWindow;
import cn.dalnevel.xiaomi.family.view.InteractiveProgressDialog;
import cn.dalnevel.xiaomi.family.view.TopicSortPopWindow;
import cn.dalnevel.xiaomi.family.view.refreshview.XListView;

import com.mi.oa.lib.common.activity.BaseModuleActivity;
import com.mi.oa.lib.common.util.DensityUtils;
import com.mi.oa.lib.common.util.MiToast;
import com.mi.oa.lib.common.util.MierHelper;
import com.mi.oa.lib.common.util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Implements CircleContract.View, so the CirclePresenter built in initView reports load, like,
 * comment and delete results back through the update2* methods, and drives the loading dialog
 * through showDialog and finishDialog.
 */
public class InteractiveListFragment extends BaseFragment implements CircleContract.View {

    private static final String TAG = InteractiveListFragment.class.getSimpleName();

    /**
     * Top margin in dp, converted to pixels in getItemOffset and subtracted when working out where
     * a commented item should sit above the keyboard.
     */
    private static final int REFRESH_LAYOUT_MARGIN_TOP = 16;
    /**
     * Static, so topic names fetched by any instance are visible to every other instance in the
     * process. setTopicDetailHeader uses this list to pick a background when the fragment is
     * hosted by a topic detail screen.
     */
    public static List<String> topicNameArray = new ArrayList<>();
    public SwipeRefreshLayout mRefreshLayout;
    private XListView listView;
    private EditText editText;
    private Button sendIv;
    private ChatEditView chatEditView;
    private InteractiveListAdapter circleAdapter;
    private CommentConfig commentConfig;
    /**
     * The same list instance is handed to the adapter's constructor and is later cleared, refilled
     * or edited in place, always followed by an adapter update or notifyDataSetChanged. Indices in
     * CommentConfig.itemPosition refer to positions in this list.
     */
    private List<InteractiveEntity> dataList = new ArrayList<>();
    private CirclePresenter presenter;
    private LinearLayout ll_no_data;
    private ImageView iv_nothing;
    private TextView tv_no_net;
    private InteractiveProgressDialog mLoadingDialog;
    private XListViewController<InteractiveEntity> listViewController;
    /**
     * Current page, 1-based. It is shared with listViewController, so every place that resets it
     * also calls setPageNo before loading; otherwise the controller would page from a stale
     * number.
     */
    private int pageNo = 1;
    /**
     * Total item count reported by the first page. It is sent back with later page requests and
     * reset to 0 whenever page 1 is requested.
     */
    private int firstPageTotalCount = 0;

    private Vibrator mVibrator;// 震动

    /**
     * Data source selector read by loadListData: 1 is the community feed, 2 is one user's posts, 3
     * is a single post detail. Defaults to 1 when no arguments are given.
     */
    private int type = 1;
    private OnScorllStateChange onScorllStateChange;
    private int mSelectCircleItemH;
    private int titleBarHeight;
    private int selectCommentItemOffset;
    private int screenHeight;
    private String username;
    private int titleHeight;
    private String topic;
    private long articleId;
    private String dataType;
    private List<TopicItemEntity> topicDatas = new ArrayList<>();
    /**
     * True only between checkNeedRefresh and onPause. The delayed refresh in checkNeedRefresh
     * reads it to decide whether the fragment is still in the foreground.
     */
    private boolean isOnResume = false;
    private boolean isFirstSetTopicHeader = true;
    /**
     * Set by refreshAndBackTop. The scroll listener consumes it once the list comes to rest at the
     * top and then starts a forced reload.
     */
    private boolean isClickHeader;
    /**
     * Chooses between the presenter's popularity and time queries in loadListData. onCreateView
     * sets it from the topic, and the sort pop-up window changes it.
     */
    private boolean sortByPopularity = false;// 话题详情您的排序方式：true 按热度降序，false 按照时间降序
    /**
     * Set when returning from the @ workmate picker, so that the next onResume returns early.
     * Without it, resetViewByResume would hide the comment editor that onActivityResult is about
     * to reopen.
     */
    private boolean mBackFromAtWorkmate = false;

    // pop windows
    private ImageView ivRight;
    private ImageView ivSearch;

    // 列表底部“没有更多”视图
    private View mNoMoreFooterView;

    private Fragment mFragment;

    // view of fragment_interactive_topic_detail
    private View topicDetailHeader;
    private LinearLayout llHeadBack;
    private ImageView btnBack;
    private ImageView btnEdit;
    private TextView tvTopicName;
    private TextView tvTopicParticipate;
    private LinearLayout llOrderView;
    private LinearLayout llOrder;
    private TextView tvOrder;

    private View ll_header;
    /**
     * oldTotalCount keeps the first-page total from the previous page-1 load; newTotalCount keeps
     * the latest one. Their difference drives the "new posts" toast in handListResult.
     */
    private int oldTotalCount = 0;
    private int newTotalCount = 0;
    /**
     * Cleared after a successful publish so that the next refresh shows neither the spinner in
     * refreshAndBackTop nor the new-posts toast. handListResult sets it back to true after one
     * page-1 comparison.
     */
    private boolean isShowUpdateTip = true;
    private boolean isFirstResume = true;
    private String backColor = "";
    /** 键盘状态记录 */
    private int currentKeyboardH;

    /**
     * Header backgrounds cycled by topic index in setTopicDetailHeader. For example, the topic at
     * index 4 gets 4 % 3 = 1, which is bg_topic_c.
     */
    private int[] mTopicDetailBGs = new int[]{R.mipmap.bg_topic_a, R.mipmap.bg_topic_c, R.mipmap.bg_topic_b};

    /**
     * Request code for AtWorkmateActivity. onActivityResult uses it to reopen the editor and
     * insert the picked name.
     */
    private static final int REQUEST_CODE_AT_WORKMATE = 18;

    /**
     * 设置滑动状态变化的监听
     * @param onScorllStateChange
     */
    public void setOnScorllStateChange(OnScorllStateChange onScorllStateChange) {
        this.onScorllStateChange = onScorllStateChange;
    }

    /**
     * Resets paging to page 1, refreshes the unread count, the topics and the list, and arms
     * isClickHeader. The scroll listener then triggers one more forced reload after the list
     * settles at the top.
     */
    public void refreshAndBackTop() {//点击刷新并回到顶部
        pageNo = 1;
        listViewController.setPageNo(pageNo);
        // The spinner is skipped when isShowUpdateTip has been cleared after publishing.
        if (isShowUpdateTip && !mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(true);
        }
        // Only the home module shows the horizontal topic strip, so it is rewound there alone.
        if (getContext() instanceof BaseModuleActivity && circleAdapter != null
                && circleAdapter.mTopicListView != null) {// 刷新话题
            circleAdapter.mTopicListView.scrollToStart();// 滚动到话题起点位置
        }
        getUnReadCount();
        getTopicTitleList();
        loadListData();
        isClickHeader = true;
        FamilyUtils.scrollToListviewTop(listView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is set up in onCreateView, so circleAdapter is already available here.
        // isPrepared belongs to BaseFragment.
        BaseActivity.getUserInfoTask(getActivity());
        circleAdapter.setDataType(dataType);
        isPrepared = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The return from the @ picker skips all refresh logic once, so the editor reopened by
        // onActivityResult is not reset.
        if (mBackFromAtWorkmate) {
            mBackFromAtWorkmate = false;
            return;
        }
        if (getActivity() instanceof TopicDetailActivity) {
            StatusBarUtils.setAndroidNativeLightStatusBar(getActivity(), true);
        }
        isFirstResume = false;
        if (circleAdapter != null) {
            // A visible fragment applies the five-minute rule in checkNeedRefresh. Otherwise
            // getData(false) only reloads when the list is empty.
            if (isVisible) {
                checkNeedRefresh();
            } else {
                getData(false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isOnResume = false;
    }

    /**
     * 5分钟自动刷新
     */
    private void checkNeedRefresh() {
        isOnResume = true;
        // The stored background time for this class is read from MierHelper. A value of 0 means no
        // timestamp is recorded, so only a non-forced load is made.
        if (0 == MierHelper.getInstance().getLastBackgroundTime(InteractiveListFragment.class.getSimpleName())) {
            getData(false);
        } else if (System.currentTimeMillis() - MierHelper.getInstance().getLastBackgroundTime(InteractiveListFragment.class.getSimpleName()) > 300000L) {
            //超过5分钟，延时刷新数据
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Re-checks after the 300 ms delay in case onPause ran in between. Clearing
                    // the timestamp to 0 stops the next resume from forcing another reload.
                    if (isOnResume) {
                        MierHelper.getInstance().setLastBackgroundTime(InteractiveListFragment.class.getSimpleName(), 0L);
                        getData(true);
                    } else {
                        getData(false);
                    }
                }
            }, 300L);
        } else {
            getData(false);
        }
    }

    /**
     * 更新数据
     * @param forceRefresh
     */
    private void getData(boolean forceRefresh) {
        // Fetches the user again if it is not cached yet, because likes and comments read the
        // cached user.
        if (UserCacheManager.getUser(getActivity()) == null) {
            BaseActivity.getUserInfoTask(getActivity());
        }
        // Runs on every getData call, so each resume also hides the comment editor and resets the
        // soft-input mode and the header.
        resetViewByResume();

        // The unread count and the topic list are needed only for the first page of the community
        // feed. Topics are fetched only while none are held.
        if (pageNo == 1 && type == 1) {
            if (getActivity() instanceof BaseModuleActivity) {//直接打开首页互动页面自动刷新
                getUnReadCount();
            }
            // 如果没有话题那就去请求话题列表
            if ((topicDatas == null || topicDatas.size() <= 0) && getActivity() instanceof BaseModuleActivity) {
                getTopicTitleList();
            }
        }

        // With forceRefresh false, a list that already has data is left as it is. The network is
        // hit only when the list is empty or a refresh is forced.
        if (forceRefresh || dataList == null || dataList.size() == 0) {
            if (!mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(true);
            }
            loadListData();
        }
    }

    private void resetViewByResume() {
        if (getActivity() instanceof BaseModuleActivity) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            ll_header.setVisibility(View.VISIBLE);
            // The home module sits above a bottom bar, so the editor is lifted by 53dp plus the
            // navigation bar. For example, at density 3 with a 126 px nav bar that is 159 + 126 =
            // 285 px. Other hosts use only the navigation bar height.
            chatEditView.setOffsetHeight(DensityUtil.dip2px(getActivity(), 53) + DeviceUtils.getNavigationBarHeight(getActivity()));
        } else {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            ll_header.setVisibility(View.GONE);
            chatEditView.setOffsetHeight(DeviceUtils.getNavigationBarHeight(getActivity()));
        }
        // The topic header is shown only on the topic detail screen.
        if (!(getActivity() instanceof TopicDetailActivity)) {
            topicDetailHeader.setVisibility(View.GONE);
        }
        updateEditTextBodyVisible(View.GONE, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view inflated earlier, so views and field state survive the fragment's view
        // being recreated. Arguments are read only on the first inflation.
        if (rootView != null) {
            return rootView;
        }
        mFragment = this;
        screenHeight = DisplayUtil.getScreenHeight(getActivity());
        rootView = inflater.inflate(R.layout.fragment_interactive_list_layout, container, false);
        Bundle bundle = getArguments();
        if (null != bundle) {
            titleBarHeight = bundle.getInt("titleBarHeight");
            type = bundle.getInt("type");
            username = bundle.getString("username");
            topic = bundle.getString("topic");
            articleId = bundle.getLong("articleId");
            dataType = bundle.getString("dataType");
            backColor = bundle.getString("backColor");
        }
        // One specific topic, the one named by the string resource checked here, opens sorted by
        // popularity. All other topics and hosts start sorted by time.
        if (getActivity() instanceof TopicDetailActivity && topic.equals(getString(R.string.ten_years_with_mi))) {
            sortByPopularity = true;
        } else {
            sortByPopularity = false;
        }
        // initView must run before registerLister, because registerLister uses listViewController,
        // editText, listView and sendIv, which initView creates.
        initView();
        registerLister();
        return rootView;
    }

    private void initView() {
        initHeaderView();
        initNoDataView();
        // The presenter is created before the adapter because the adapter receives it through
        // setPresenter.
        presenter = new CirclePresenter(getActivity(), this);
        mRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.refresh_circle_color), getResources().getColor(R.color.refresh_circle_color));
        listView = (XListView) rootView.findViewById(R.id.xlist_view);
        listViewController = new XListViewController<>(getActivity(), listView);
        // Pull-down refresh is left to the SwipeRefreshLayout, and the XListView only auto-loads
        // further pages.
        listView.setAutoLoadEnable(true);
        listView.setPullRefreshEnable(false);
            mVibrator= (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        circleAdapter = new InteractiveListAdapter(getActivity(), dataList, this, mVibrator);
        circleAdapter.setDataType(dataType);
        circleAdapter.setPresenter(this.presenter);
        listView.setAdapter(circleAdapter);
        mRefreshLayout.setEnabled(true);

        // Set the listener to be notified when a refresh is triggered via the swipe gesture.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe refresh also reloads topic data for the current host. Pull-to-load is
                // switched off until handListResult sees this refresh end and turns it back on.
                if (getContext() instanceof BaseModuleActivity) {
                    getTopicTitleList();
                }
                if (getContext() instanceof TopicDetailActivity) {
                    getTopicDetail(topic);
                }
                listView.setPullLoadEnable(false);
                pageNo = 1;
                listViewController.setPageNo(pageNo);
                getData(true);
            }
        });

        listView.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // This fires only after a header tap (isClickHeader), once scrolling stops with
                // the first row at the top. The 400 ms delay lets the scroll settle. The swipe
                // layout stays disabled until a result handler re-enables it.
                if (isClickHeader && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0) {
                    mRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pageNo = 1;
                            listViewController.setPageNo(pageNo);
                            getData(true);
                            if (!mRefreshLayout.isRefreshing()) {
                                mRefreshLayout.setRefreshing(true);
                            }
                            mRefreshLayout.setEnabled(false);
                        }
                    }, 400);
                    isClickHeader = false;
                }
                // Every scroll state change is forwarded to an optional external listener.
                if (onScorllStateChange != null) {
                    onScorllStateChange.OnScrollStaChang(scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        editText = (EditText) rootView.findViewById(R.id.circleEt);
        sendIv = (Button) rootView.findViewById(R.id.sendIv);
        chatEditView = (ChatEditView) rootView.findViewById(R.id.view_comment);
        chatEditView.hideChatViewWhenKeyboardHidden(true);
        chatEditView.setSendMsgListener(new ChatEditView.SendMsgListener() {
            @Override
            public void onSendMsg(String msg) {
                if (presenter != null) {
                    // An empty message is rejected with a toast and the editor stays open.
                    // commentConfig must be non-null here; it is set when
                    // updateEditTextBodyVisible opened the editor.
                    if (TextUtils.isEmpty(msg)) {
                        Toast.makeText(getActivity(), getString(R.string.comment_content_should_not_be_null), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A non-empty username marks a reply. The content is prefixed as reply-prefix
                    // + name + "（username）：" + message before it is sent.
                    if (!TextUtils.isEmpty(commentConfig.username)) {
                        commentConfig.content = getString(R.string.reply) + commentConfig.name + "（" + commentConfig.username + "）：" + msg;
                    } else {
                        commentConfig.content = msg;
                    }
                    presenter.addComment("ARTICLE_COMMUNITY", commentConfig);
                }
                // The editor closes as soon as the comment is submitted. The list changes later,
                // when the presenter calls update2AddComment.
                updateEditTextBodyVisible(View.GONE, null);
            }
        });
        chatEditView.setOnAtWorkmateClickListener(new ChatEditView.OnAtWorkmateClickListener() {
            @Override
            public void onAtWorkmateClick() {
                // 跳转到通讯录界面，选择某人
                jumpToAddressBookPage();
            }
        });
        initFilterView();
    }

    private void initNoDataView() {
        ll_no_data = (LinearLayout) rootView.findViewById(R.id.ll_no_data);
        iv_nothing = (ImageView) rootView.findViewById(R.id.iv_nothing);
        iv_nothing.setImageResource(R.mipmap.ic_nothing_new);
        tv_no_net = (TextView) rootView.findViewById(R.id.tv_no_net);
        // In the home module the empty-state view is pushed down 44dp to clear the custom header.
        if (getContext() instanceof BaseModuleActivity) {
            // 设置无数据时的背景图片视图位置
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_no_data.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dip2px(44);
            ll_no_data.setLayoutParams(layoutParams);
        }
    }

    private void initFilterView() {
        topicDetailHeader = rootView.findViewById(R.id.header_topic_detail);
        if (getActivity() instanceof TopicDetailActivity) {
            setTopicDetailHeader();
        }
    }

    private void initHeaderView() {
        ll_header = rootView.findViewById(R.id.ll_header);
        rootView.findViewById(R.id.btn_back).setVisibility(View.GONE);
        rootView.findViewById(R.id.header_bottom_line).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.extra).setVisibility(View.GONE);
        TextView tvHeader = (TextView) rootView.findViewById(R.id.tv_header);
        tvHeader.setText(R.string.family_discovery);
        tvHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshAndBackTop();
            }
        });
        ivRight = (ImageView) rootView.findViewById(R.id.img_right1);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.mipmap.ic_top_interactive_add);
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindow(ivRight);
            }
        });
        ivSearch = (ImageView) rootView.findViewById(R.id.img_right2);
        ivSearch.setVisibility(View.VISIBLE);
        ivSearch.setImageResource(R.mipmap.ic_top_interactive_search);
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), InteractiveSearchActivity.class));
            }
        });

        // Inflated once and reused. handListResult removes it before each update and adds it back
        // on the last page, so it never shows twice.
        mNoMoreFooterView = LayoutInflater.from(getContext()).inflate(R.layout.layout_event_detail_on_bottom, null);
    }

    private void registerLister() {
        // The controller reports the next page number when the list auto-loads. That number
        // becomes pageNo before loading.
        listViewController.loadForPage(new FragmentCallback<Integer>() {
            @Override
            public void onCallBack(Integer result) {
                pageNo = result;
                loadListData();
                // The unread count is refreshed only on a page-1 load of the community feed in the
                // home module.
                if (pageNo == 1 && type == 1 && getActivity() instanceof BaseModuleActivity) {
                    getUnReadCount();// 只有在首页刷新才去刷新未读消息数
                }
            }
        });
        //输入框@
        editText.addTextChangedListener(new CommonTextWatcher(new FragmentCallback<String>() {
            @Override
            public void onCallBack(String s) {
                // Typing text that ends with "@" opens the employee search for a result.
                // onActivityResult appends the returned name.
                if (!StringUtils.isNullOrEmpty(s) && s.endsWith("@")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MEmployeeSearchActivity.class);
                    startActivityForResult(intent, FamilyConstant.EMPLOYEE_SEARCH_REQUEST_CODE);
                }
            }
        }));

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the editor is open, the first touch on the list closes it and the
                // keyboard, and consumes the event so the list does not react.
                if (chatEditView.getVisibility() == View.VISIBLE) {
                    updateEditTextBodyVisible(View.GONE, null);
                    hideInputMethod();
                    return true;
                }
                return false;
            }
        });

        sendIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    String msg = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(msg)) {
                        Toast.makeText(getActivity(), getString(R.string.comment_content_should_not_be_null), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Same submission rules as the ChatEditView send listener: reject empty text,
                    // prefix replies, then close the editor.
                    if (!StringUtils.isNullOrEmpty(commentConfig.username)) {
                        commentConfig.content = getString(R.string.reply) + commentConfig.name + "（" + commentConfig.username + "）：" + msg;
                    } else {
                        commentConfig.content = msg;
                    }
                    presenter.addComment("ARTICLE_COMMUNITY", commentConfig);
                }
                updateEditTextBodyVisible(View.GONE, null);
            }
        });
        setViewTreeObserver();
    }

    /**
     * 监听键盘变动
     */
    private void setViewTreeObserver() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The title height is measured lazily on the first layout where it is
                        // still 0. The home module uses a fixed 64dp, other BaseActivity hosts use
                        // their measured header bar, and the topic detail screen uses its own
                        // header.
                        if (titleHeight == 0) {
                            if (getActivity() instanceof BaseModuleActivity) {
                                // 要获取标题高度
                                titleHeight = DensityUtil.dip2px(getContext(), 64);
                            } else if (null != getActivity() && !(getActivity() instanceof TopicDetailActivity)) {
                                titleHeight = ((BaseActivity) getActivity()).baseLayout.header_bar.getMeasuredHeight();
                            } else if (getActivity() instanceof TopicDetailActivity) {
                                titleHeight = topicDetailHeader.getMeasuredHeight();
                            }
                        }
                        Rect r = new Rect();
                        rootView.getWindowVisibleDisplayFrame(r);
                        // The keyboard height is taken as the screen height minus the bottom of
                        // the visible frame. For example, 2000 - 1200 = 800 counts as the keyboard
                        // being open, while a 50 px navigation gap stays below the 350 threshold.
                        int heightDifference = screenHeight - r.bottom;
                        if (heightDifference == currentKeyboardH) {
                            return;
                        }
                        currentKeyboardH = heightDifference;
                        if (heightDifference >= 350) {// 说明键盘弹起了
                            // With no commentConfig there is no target item, so the keyboard
                            // change is recorded but the list is not scrolled.
                            if (commentConfig == null) {
                                return;
                            }
                            int showHead = commentConfig.itemPosition;
                            // In the home module a non-negative itemPosition is moved by one extra
                            // row.
                            if (getContext() instanceof BaseModuleActivity) {
                                if (commentConfig.itemPosition >= 0) {
                                    showHead += 1;
                                }
                            }
                            // Converts the item index into a list position. For example,
                            // itemPosition 3 in the home module becomes 4; with 1 header view and
                            // an adapter head count of 1 the list position is 6.
                            int realPostion = listView.getHeaderViewsCount() + showHead + circleAdapter.getHeadCount();
                            // API 21+ with an on-screen navigation bar scrolls smoothly, API 21+
                            // without one jumps directly, API 19–20 scrolls smoothly, and older
                            // versions scroll to the position without an offset.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                if (DisplayUtil.hasBottomNav(getActivity().getWindowManager())) {
                                    listView.smoothScrollToPositionFromTop(realPostion, getItemOffset(commentConfig));
                                } else {
                                    listView.setSelectionFromTop(realPostion, getItemOffset(commentConfig));
                                }

                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                listView.smoothScrollToPositionFromTop(realPostion, getItemOffset(commentConfig));
                            } else {
                                listView.smoothScrollToPosition(showHead + listView.getHeaderViewsCount() + circleAdapter.getHeadCount());
                            }
                        }
                    }
                });
    }

    private void loadListData() {
        if (type == 1) {
            // A page-1 request sends a total of 0. Later pages send the total that handListResult
            // recorded from page 1.
            if (pageNo == 1) {
                firstPageTotalCount = 0;
            }
            if (!sortByPopularity) {//按照时间降序
                presenter.loadListData(pageNo, FamilyConstant.PAGE_SIZE, topic, firstPageTotalCount);
            } else {//按照热度降序
                presenter.loadListDataByPopularity(pageNo, FamilyConstant.PAGE_SIZE, topic, firstPageTotalCount);
            }

        } else if (type == 2) {
            // Types 2 and 3 call their own endpoints directly and do not go through the presenter
            // or the sort flag.
            getUserNetData(pageNo, FamilyConstant.PAGE_SIZE);
        } else if (type == 3) {
            getDetailData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible again reloads topics only in the home module, and only if some are
        // already held. The first load is left to getData.
        if (getUserVisibleHint()) {
            // 已有话题时重新请求话题列表
            if (topicDatas != null && topicDatas.size() > 0 && getActivity() instanceof BaseModuleActivity) {
                getTopicTitleList();
            }
        }
    }

    /**
     * 获取话题列表
     */
    private void getTopicTitleList() {
        // Builds the request for the topic list and hands it to BaseModel.sendRequest. Success
        // replaces topicDatas and the static topicNameArray, and failure shows the no-network
        // view.
        BaseSubscriber<HttpResult<List<TopicItemEntity>>> subscriber = new BaseSubscriber<HttpResult<List<TopicItemEntity>>>(
                new SubscriberOnNextListener<HttpResult<List<TopicItemEntity>>>() {
                    @Override
                    public void onNext(HttpResult<List<TopicItemEntity>> listHttpResult) {
                        // The list is accepted only if it holds more than one topic. A list with
                        // one or no topics falls through to setNoNetView like an error.
                        if (listHttpResult != null && listHttpResult.getCode().equals("1")
                                && listHttpResult.getData() != null && listHttpResult.getData().size() > 1) {
                            listView.setVisibility(View.VISIBLE);
                            ll_no_data.setVisibility(View.GONE);
                            topicDatas.clear();
                            topicDatas.addAll(listHttpResult.getData());
                            if (getActivity() instanceof BaseModuleActivity) {
                                circleAdapter.setTopicDatas(topicDatas);
                            }
                            // 话题列表功能，只获取话题名称
                            topicNameArray.clear();
                            // Only the names are copied into the static array.
                            // setTopicDetailHeader matches the topic against them by index.
                            for (int i = 0; i < topicDatas.size(); i++) {
                                topicNameArray.add(topicDatas.get(i).topic);
                            }
                            // 如果返回数据不OK，那只能显示无网络图片
                        } else {
                            setNoNetView();
                        }
                    }
                }, new OnErrorListener() {
                    @Override
                    public void onError(Throwable e) {
                        setNoNetView();
                    }
                }, getActivity()
        );
        BaseModel.sendRequest(this, BaseServiceUtil.createService(MainService.class)
                .getTopicList("family_interactive.app.family.community.gettopiclist"), subscriber);

    }

    /**
     * root view visibility
     */
    private void setNoNetView() {
        // Hides the list, shows the empty view with the no-network image and text, and ends any
        // refresh animation. The other network callbacks fall back to this view.
        listView.setVisibility(View.GONE);
        ll_no_data.setVisibility(View.VISIBLE);
        iv_nothing.setImageResource(R.mipmap.ic_no_wifi_new);
        tv_no_net.setText(R.string.network_unavailable);
        mRefreshLayout.setEnabled(true);
        mRefreshLayout.setRefreshing(false);
    }

    /**
     * 获取是否有新消息
     */
    private void getUnReadCount() {
        BaseSubscriber<HttpResult<UnreadInteractiveCount>> subscriber = new BaseSubscriber<HttpResult<UnreadInteractiveCount>>(
                new SubscriberOnNextListener<HttpResult<UnreadInteractiveCount>>() {
                    @Override
                    public void onNext(HttpResult<UnreadInteractiveCount> unreadInteractiveCountHttpResult) {
                        // A missing body is treated as a network failure. On success the list is
                        // shown again and the adapter gets the new counts.
                        if (unreadInteractiveCountHttpResult == null ||
                                unreadInteractiveCountHttpResult.getData() == null) {
                            setNoNetView();// 如果数据请求不通，那只能设置无网络状态了
                            return;
                        }
                        listView.setVisibility(View.VISIBLE);
                        ll_no_data.setVisibility(View.GONE);
                        circleAdapter.updateUnCount(unreadInteractiveCountHttpResult.getData());
                    }
                }, new OnErrorListener() {
            @Override
            public void onError(Throwable e) {
                setNoNetView();
            }
        }, getActivity()
        );
        String dateKey;
        // dataType "1" queries feedback messages. Any other value queries
        // "ARTICLE_COMMUNITY,ARTICLE_COMMENT", so community messages and comment messages are
        // counted together.
        if ("1".equals(dataType)) {
            dateKey = "ARTICLE_FEEDBACK";
        } else {
            dateKey = "ARTICLE_COMMUNITY";
        }
        // 社区类型同时统计评论消息
        if (dateKey.equals("ARTICLE_COMMUNITY")) {
            dateKey = dateKey + "," + "ARTICLE_COMMENT";
        }
        BaseModel.sendRequest(this, BaseServiceUtil.createService(MainService.class).
                getUnreadMsgAmount("family_interactive.app.family.message.getmymessagecount", dateKey),
                subscriber);
    }

    /**
     * 拉取用户圈列表
     */
    private void getUserNetData(final int pageNo, int pageSize) {
        // Pages a single user's posts. The username comes from the fragment arguments, and the
        // page number and size are sent as strings.
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", String.valueOf(pageNo));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("username", username);
        BaseSubscriber<HttpResult<CommonListEntity<InteractiveEntity>>> subscriber = new BaseSubscriber<HttpResult<CommonListEntity<InteractiveEntity>>>(
                new SubscriberOnNextListener<HttpResult<CommonListEntity<InteractiveEntity>>>() {
                    @Override
                    public void onNext(HttpResult<CommonListEntity<InteractiveEntity>> listHttpResult) {
                        // A successful result goes through handListResult, the same path the
                        // presenter feed uses, so paging, the footer and the empty state behave
                        // the same way.
                        if (listHttpResult != null && "1".equals(listHttpResult.getCode())) {
                            listView.setVisibility(View.VISIBLE);
                            ll_no_data.setVisibility(View.GONE);
                            handListResult(listHttpResult);
                        } else {
                            setNoNetView();
                        }
                        mRefreshLayout.setEnabled(true);
                        mRefreshLayout.setRefreshing(false);
                    }
                }, new OnErrorListener() {
            @Override
            public void onError(Throwable e) {
                setNoNetView();
            }
        }, getActivity());
        BaseModel.sendRequest(this, BaseServiceUtil.createService(MainService.class).
                getUserInteractiveList("family_interactive.app.family.community.user", map), subscriber);
    }

    /**
     * 详情
     */
    private void getDetailData() {
        // Loads one post by articleId and shows it as the only entry in dataList, which replaces
        // any earlier content. Only the success and error branches stop the refresh spinner.
        BaseSubscriber<HttpResult<InteractiveEntity>> subscriber = new BaseSubscriber<HttpResult<InteractiveEntity>>(new SubscriberOnNextListener<HttpResult<InteractiveEntity>>() {
            @Override
            public void onNext(HttpResult<InteractiveEntity> httpResult) {
                mRefreshLayout.setEnabled(true);
                mRefreshLayout.setRefreshing(false);
                if (null != httpResult && "1".equals(httpResult.getCode())) {
                    // The detail entity replaces the whole list, so the size check after the add
                    // finds one entry whenever the call succeeds.
                    dataList.clear();
                    dataList.add(httpResult.getData());
                    if (dataList.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        ll_no_data.setVisibility(View.GONE);
                        circleAdapter.update(dataList);
                    } else {
                        listView.setVisibility(View.GONE);
                        ll_no_data.setVisibility(View.VISIBLE);
                    }
                }

            }
        }, new OnErrorListener() {

            @Override
            public void onError(Throwable e) {
                mRefreshLayout.setEnabled(true);
                mRefreshLayout.setRefreshing(false);
            }
        }, getActivity());

        BaseModel.sendRequest(this, BaseServiceUtil.createService(MainService.class).
                getInteractiveDetail("family_interactive.app.family.community.detail", articleId), subscriber);
    }

    /**
     * 处理列表的返回数据
     * @param o
     */
    private void handListResult(Object o) {
        // The dialog state must be read before finishDialog, because finishDialog dismisses the
        // dialog and clears it.
        boolean wasShowingDialog = mLoadingDialog != null && mLoadingDialog.isShowing();
        finishDialog();
        // Must run before setRefreshing(false) below. Pull-to-load is re-enabled only when this
        // result ends a swipe refresh or a dialog-backed sort change, which had disabled it.
        if (mRefreshLayout.isRefreshing() || wasShowingDialog) {
            listView.setPullLoadEnable(true);
        }
        mRefreshLayout.setEnabled(true);
        mRefreshLayout.setRefreshing(false);
        // The connection is checked after the spinner stops, so an offline device shows the
        // no-network view even when a result object arrived.
        if (!NetUtil.isHaveInternet(getActivity())) {
            setNoNetView();
            return;
        }
        if (o instanceof HttpResult) {
            final HttpResult<CommonListEntity<InteractiveEntity>> httpResult = (HttpResult<CommonListEntity<InteractiveEntity>>)o;
            if (httpResult.getCode().equals("1")) {
                if (httpResult.getData() != null) {
                    int totalCount = httpResult.getData().totalCount;
                    // Only page 1 updates the totals. On the first load oldTotalCount is just set.
                    // Later page-1 loads compare the totals: for example, old 120 and new 125
                    // toast 5 new posts, and then old becomes 125.
                    if (pageNo == 1) {
                        firstPageTotalCount = totalCount;
                        newTotalCount = totalCount;
                        if (oldTotalCount == 0){
                            oldTotalCount = totalCount;
                        }else {
                            int newItemCount = newTotalCount - oldTotalCount;
                            if (newItemCount > 0 && isShowUpdateTip) {
                                MiToast.show(getContext(), String.format(getString(R.string.text_update_new_interactive), newItemCount), Toast.LENGTH_SHORT);
                            }
                            oldTotalCount = newTotalCount;
                            isShowUpdateTip = true;
                        }
                    }
                }
                // The controller merges this page with the pages already loaded and returns the
                // full list. That list replaces dataList in place.
                listViewController.handleListViewData(httpResult.getData(), new FragmentCallback<List<InteractiveEntity>>() {
                    @Override
                    public void onCallBack(List<InteractiveEntity> interactiveEntities) {
                        dataList.clear();
                        dataList.addAll(interactiveEntities);
                        listView.removeFooterView(mNoMoreFooterView);
                        if (dataList.size() > 0) {
                            listView.setVisibility(View.VISIBLE);
                            ll_no_data.setVisibility(View.GONE);
                            circleAdapter.update(dataList);
                            mRefreshLayout.setEnabled(true);
                            mRefreshLayout.setRefreshing(false);
                            // 如果已经到了尾部
                            if (httpResult.getData().totalPages == pageNo) {
                                listView.addFooterView(mNoMoreFooterView);
                            }
                        } else {
                            // An empty result shows the no-data image and text instead of the
                            // list.
                            listView.setVisibility(View.GONE);
                            circleAdapter.notifyDataSetChanged();
                            ll_no_data.setVisibility(View.VISIBLE);
                            iv_nothing.setImageResource(R.mipmap.ic_nothing_new);
                            tv_no_net.setText(R.string.no_data);
                            mRefreshLayout.setEnabled(true);
                            mRefreshLayout.setRefreshing(false);
                        }
                    }
                });
            }
        } else {
            setNoNetView();
        }
    }

    //加载数据回调接口
    @Override
    public void update2LoadListData(Object o) {
        handListResult(o);
    }

    @Override
    public void update2DeleteInteractive(long articleId, HttpResult<String> httpResult) {
        // Removes only the first post with the given id. After a removal the topic strip or topic
        // header is refreshed, and in MyInteractiveListActivity an empty list switches to the
        // no-data view.
        if (httpResult != null) {
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).id == articleId) {
                    dataList.remove(i);
                    circleAdapter.notifyDataSetChanged();
                    if (getContext() instanceof BaseModuleActivity) {
                        getTopicTitleList();// 如果删除了文章，要刷新topic里面的参与人数
                    }
                    if (getContext() instanceof TopicDetailActivity) {
                        getTopicDetail(topic);
                    }
                    if (getContext() instanceof MyInteractiveListActivity && dataList.isEmpty()) {
                        listView.removeFooterView(mNoMoreFooterView);
                        ll_no_data.setVisibility(View.VISIBLE);
                        iv_nothing.setImageResource(R.mipmap.ic_nothing_new);
                        tv_no_net.setText(R.string.no_data);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void update2AddFavourOrUnfavour(long interactiveId, boolean isFavour, FavorEntity favorEntity, boolean isFavourChanged) {
        if (favorEntity != null) {
            // The list changes only when the server reports FAVOUR_OK. The entry is found by id
            // and edited in place, not reloaded.
            if ("FAVOUR_OK".equals(favorEntity.favourStatus)) {
                for (int i = 0; i < dataList.size(); i++) {
                    if (interactiveId == dataList.get(i).id) {
                        InteractiveEntity interactiveEntity = dataList.get(i);
                        UserResultInfo userResultInfo = UserCacheManager.getUser(getActivity());
                        // With isFavour true the like is toggled. hasFavour 1 means already liked,
                        // so the like is removed and the current user's key is dropped from
                        // favours; otherwise the user is added and hasFavour becomes 1. With
                        // isFavour false, hasFavour becomes 2 and disfavourCount goes up.
                        if (isFavour) {
                            if (interactiveEntity.hasFavour == 1) {
                                interactiveEntity.hasFavour = 0;
                                interactiveEntity.favourCount -= 1;
                                Iterator<String> iterator = interactiveEntity.favours.keySet().iterator();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    if (userResultInfo != null && key.equals(userResultInfo.username)) {
                                        iterator.remove();
                                    }
                                }
                            } else {
                                if (interactiveEntity.favours == null) {
                                    interactiveEntity.favours = new LinkedHashMap<>();
                                }
                                if (userResultInfo != null) {
                                    interactiveEntity.favours.put(userResultInfo.username, userResultInfo.name);
                                }
                                interactiveEntity.hasFavour = 1;
                                interactiveEntity.favourCount += 1;
                            }
                        } else {
                            interactiveEntity.hasFavour = 2;
                            interactiveEntity.disfavourCount += 1;
                        }
                        circleAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    //增加评论回调接口
    @Override
    public void update2AddComment(CommentConfig commentConfig, HttpResult<InteractiveCommentListEntity> httpResult) {
        if (httpResult != null) {
            // The new comment is added to the post at commentConfig.itemPosition, so that index
            // must still match dataList. A non-zero parentId marks a reply, and the replied-to
            // user is stored on the comment.
            InteractiveEntity interactiveEntity = dataList.get(commentConfig.itemPosition);
            InteractiveCommentEntity commentEntity = new InteractiveCommentEntity();
            if (interactiveEntity.comments == null) {
                interactiveEntity.comments = new ArrayList<InteractiveCommentEntity>();
            }
            if (commentConfig.parentId != 0) {
                commentEntity.username = commentConfig.username;
                commentEntity.name = commentConfig.name;
            }
            // The comment id is taken from the articleId of the response. The creator is the
            // cached current user, when one is cached.
            commentEntity.id = httpResult.getData().articleId;
            UserResultInfo userResultInfo = UserCacheManager.getUser(getActivity());
            if (userResultInfo != null) {
                commentEntity.creatorName = userResultInfo.name;
                commentEntity.creator = userResultInfo.username;
            }
            commentEntity.content = commentConfig.content;
            interactiveEntity.commentCount += 1;
            interactiveEntity.comments.add(commentEntity);

        }
        // The adapter update, clearing the text and closing the editor run even when httpResult is
        // null.
        circleAdapter.notifyDataSetChanged();
        editText.setText("");
        updateEditTextBodyVisible(View.GONE, null);
    }

    //删除评论回调接口
    @Override
    public void update2DeleteComment(CommentConfig commentConfig, HttpResult<String> httpResult, long articleId) {
        if (httpResult != null) {
            Toast.makeText(getActivity(), getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
            // Removes the comment by its index inside the post's comments list, using
            // commentPosition from the config built when the comment was tapped.
            dataList.get(commentConfig.itemPosition).comments.remove(commentConfig.commentPosition);
            circleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
        // Stores the config even when hiding; hiding passes null, which disables the keyboard
        // scroll logic. Asking to show while the editor is already open closes it instead, and the
        // method returns before measuring.
        this.commentConfig = commentConfig;
        if (visibility == View.VISIBLE) {
            if (chatEditView.getVisibility() == View.VISIBLE) {
                chatEditView.setVisibility(View.GONE);
                chatEditView.reset(false);
                return;
            } else {
                chatEditView.setVisibility(View.VISIBLE);
                chatEditView.show();
                // A config with a name means a reply, so the hint shows the reply prefix and that
                // name. Otherwise the generic comment hint is shown.
                if (!StringUtils.isNullOrEmpty(commentConfig.name)) {
                    chatEditView.setHint(getString(R.string.reply) + commentConfig.name + "：");
                } else {
                    chatEditView.setHint(getString(R.string.please_input_comment));
                }
            }
        } else {
            chatEditView.setVisibility(View.GONE);
            chatEditView.reset(false);
        }
        // Measures the target item now, while it is still laid out. The keyboard listener later
        // uses these values in getItemOffset.
        measureCircleItemHighAndCommentItemOffset(commentConfig);
    }

    @Override
    public void onDestroy() {
        // Dropping the presenter makes the send handlers skip addComment once the fragment is
        // destroyed.
        if (presenter != null) {
            presenter = null;
        }
        super.onDestroy();
    }

    // 返回时设置共享元素的退出回调
    public void onActivityReenter(final Activity activity, int requestCode) {
        // requestCode carries an adapter position here, and -1 means no shared element. The
        // callback maps only that image view and then installs an empty callback, so later
        // transitions are not forced onto the same view.
        final View exitView = getExitView(requestCode);
        if (exitView != null) {
            ActivityCompat.setExitSharedElementCallback(activity, new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    //清除共享缓存
                    names.clear();
                    sharedElements.clear();
                    names.add(ViewCompat.getTransitionName(exitView));
                    sharedElements.put(Objects.requireNonNull(ViewCompat.getTransitionName(exitView)), exitView);

                    // 映射完成后重置回调
                    ActivityCompat.setExitSharedElementCallback(activity, new SharedElementCallback() {
                    });
                }
            });
        }
    }

    // 获取从activity1返回到activity0，退出的View
    private View getExitView(int requestCode) {
        View exitView = null;
        if (requestCode != -1) {
            if (circleAdapter != null) {
                exitView = circleAdapter.getImageViewByPosition(requestCode);
            }
        }
        return exitView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the @ search started in registerLister. The chosen name is appended to the editor.
        if (resultCode == Activity.RESULT_CANCELED && requestCode == FamilyConstant.EMPLOYEE_SEARCH_REQUEST_CODE) {
            if (data != null) {
                String name = data.getStringExtra("name");
                editText.append(name);
            }
        } else if (requestCode == FamilyConstant.GO_PUBLISH_PAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // 发表之后，刷新列表并回到顶部
            isShowUpdateTip = false;
            refreshAndBackTop();
            if (getContext() instanceof TopicDetailActivity) {
                getTopicDetail(topic);
            }

        } else if (requestCode == FamilyConstant.GO_INTERACTIVE_DETAIL_REQUEST_CODE) {
            // The detail screen returns either an updated entity under "entity" or a deleted id
            // under "id". Each matching list entry is replaced or removed.
            if (resultCode == FamilyConstant.INTERACTIVE_DETAIL_RESULT_CODE) {
                InteractiveEntity newInteractive = new InteractiveEntity();
                newInteractive = (InteractiveEntity)data.getSerializableExtra("entity");
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).id == newInteractive.id) {
                        dataList.set(i, newInteractive);
                    }
                }
                circleAdapter.notifyDataSetChanged();
            } else if (resultCode == FamilyConstant.INTERACTIVE_DETAIL_DELETE_RESULT_CODE) {
                long interactiveId = data.getLongExtra("id", 0);
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).id == interactiveId) {
                        dataList.remove(i);
                    }
                }
                circleAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == FamilyConstant.GO_INTERACTIVE_UNREAD_MESSAGE_CODE) {// 刷新未读消息数
            circleAdapter.updateUnCount(null);
        } else if (requestCode == FamilyConstant.GO_TOPIC_DETAIL_MESSAGE_CODE) {
            if (getActivity() instanceof BaseModuleActivity) {
                getTopicTitleList();
            }
            if (getActivity() instanceof TopicDetailActivity) {
                getTopicDetail(topic);
            }
        } else if (requestCode == REQUEST_CODE_AT_WORKMATE) {
            // The editor is reopened 100 ms later, after the activity has come back.
            // mBackFromAtWorkmate stops the coming onResume from resetting it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatEditView.setVisibility(View.VISIBLE);
                    chatEditView.show();
                }
            }, 100L);
            mBackFromAtWorkmate = true;
            if (resultCode == Activity.RESULT_OK && data != null) {
                String workmateName = data.getStringExtra("data");
                SpannableStringBuilder spb = new SpannableStringBuilder();
                // The picked name is inserted as "@name" in one colour span across the whole text,
                // so it shows as a mention.
                spb.append("@").append(workmateName);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF6633"));
                spb.setSpan(span, 0, spb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                chatEditView.insertContentToET(spb);
            }
        }
    }

    /**
     * Opens the add menu. Publishing starts with a request code whose RESULT_OK triggers a
     * refresh. "My posts" opens only when a cached user exists.
     */
    public void showPopWindow(View view) {
        final InteractiveMenuPopWindow menuPopWindow = new InteractiveMenuPopWindow(getContext(),
                new InteractiveMenuPopWindow.OnMenuClickListener() {
                    @Override
                    public void onPublishInteractiveClick() {
                        Intent intent = new Intent(getActivity(), PublishInteractiveNewActivity.class);
                        startActivityForResult(intent, FamilyConstant.GO_PUBLISH_PAGE_REQUEST_CODE);
                    }

                    @Override
                    public void onMyInteractiveClick() {
                        UserResultInfo user = UserCacheManager.getUser(getActivity());
                        if (user != null) {
                            Intent intent = new Intent(getActivity(), MyInteractiveListActivity.class);
                            intent.putExtra("username", user.username);
                            intent.putExtra("name", user.name);
                            startActivity(intent);
                        }
                    }
                });
        menuPopWindow.showWindow(view);
    }

    /**
     * Records the height of the tapped post and how far the tapped comment sits above that post's
     * bottom edge. Both values reset to 0 when the views cannot be found.
     */
    private void measureCircleItemHighAndCommentItemOffset(CommentConfig commentConfig) {
        if (commentConfig == null)
            return;
        if (listView != null) {
            // 这里需要刨除两个布局所占用的位置我们才能算真正的屏幕可见位置...
            View selectCircleItem = listView.getChildAt(commentConfig.itemPosition - listView.getFirstVisiblePosition() + listView.getHeaderViewsCount() + circleAdapter.getHeadCount());

            mSelectCircleItemH = 0;
            selectCommentItemOffset = 0;
            if (selectCircleItem != null) {
                mSelectCircleItemH = selectCircleItem.getMeasuredHeight();
                CommentListView commentLv = (CommentListView) selectCircleItem.findViewById(R.id.commentList);
                if (commentLv != null) {
                    //找到要回复的评论view,计算出该view距离所属动态底部的距离
                    View selectCommentItem = commentLv.getChildAt(commentConfig.commentPosition);
                    if (selectCommentItem != null) {
                        //选择的commentItem距选择的CircleItem底部的距离
                        do {
                            int distanceToCommentListView = selectCommentItem.getBottom();
                            selectCommentItem = (View) selectCommentItem.getParent();
                            if (selectCommentItem != null) {
                                selectCommentItemOffset += selectCommentItem.getMeasuredHeight() - distanceToCommentListView;
                            }
                        } while (selectCommentItem != null && selectCommentItem != selectCircleItem);
                    }
                }
            }
        }
    }

    private int getItemOffset(CommentConfig commentConfig) {
        if (commentConfig == null) {
            return 0;
        }
        // Gives the top offset that places the post just above the editor and keyboard. For
        // example, 2000 - 400 - (120 + 800) - 150 - 0 - 48 + 100 = 582 px. The comment offset
        // moves the post down so the tapped comment, not the post's bottom, meets the editor.
        int offset = screenHeight - mSelectCircleItemH - (chatEditView.getEditorHeight() + currentKeyboardH) - titleHeight
                - titleBarHeight - DensityUtil.dip2px(getActivity(), REFRESH_LAYOUT_MARGIN_TOP) + selectCommentItemOffset;
        // On API 19–20 the title bar height is added back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            offset = offset + titleBarHeight;
        }
        return offset;
    }

    // 可见时停止刷新动画
    @Override
    protected void onVisible() {
        super.onVisible();
        // The refresh animation is stopped whenever the fragment becomes visible, even if a load
        // is still running.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Callback that receives every list scroll state change, registered through
     * setOnScorllStateChange.
     */
    public interface OnScorllStateChange {
        void OnScrollStaChang(int status);
    }


    /**
     * 设置话题头部栏
     */
    private void setTopicDetailHeader() {
        // Runs once per fragment and only on the topic detail screen. isFirstSetTopicHeader is
        // cleared at the end.
        if (isFirstSetTopicHeader && getActivity() instanceof TopicDetailActivity) {
            initTopicHeaderView();
            setHeaderListener();
            boolean hasTopicMatch = false;
            for (int i = 0; i < topicNameArray.size(); i++) {
                // Every matching index sets the background, so the last match wins. With no match,
                // backColor from the arguments is parsed as a colour instead.
                if (topic.equals(topicNameArray.get(i))) {
                    llHeadBack.setBackgroundResource(mTopicDetailBGs[i % mTopicDetailBGs.length]);
                    hasTopicMatch = true;
                }
            }
            if (!hasTopicMatch) {// 不在话题列表里面，就使用传入的背景色
                llHeadBack.setBackgroundColor(Color.parseColor(backColor));
            }

            tvTopicName.setText(topic);
            // Feedback topics, matched by the localized word or "Feedback" in any case, hide the
            // sort control.
            if (topic.contains(getString(R.string.feedback)) || com.mi.oa.lib.common.util.StringUtils.containsIgnoreCase(topic, "Feedback")) {
                llOrderView.setVisibility(View.GONE);
            } else {
                llOrderView.setVisibility(View.VISIBLE);
            }

            // The sort label starts in line with sortByPopularity as onCreateView set it: the same
            // special topic shows the popularity label, and all others show the time label.
            if (topic.equals(getString(R.string.ten_years_with_mi))) {
                tvOrder.setText(getString(R.string.order_by_hot));
            } else {
                tvOrder.setText(getString(R.string.order_by_time));
            }
            // 设置无数据时的背景图片视图位置
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_no_data.getLayoutParams();
            // Below the taller topic header the empty-state view is pushed down 140dp, not the
            // 44dp used in the home module.
            layoutParams.topMargin = DensityUtils.dip2px(140);
            ll_no_data.setLayoutParams(layoutParams);
            // 获取话题用户参与人数
            getTopicDetail(topic);
            topicDetailHeader.setVisibility(View.VISIBLE);
            isFirstSetTopicHeader = false;
        }
    }

    private void initTopicHeaderView() {
        llHeadBack = (LinearLayout) topicDetailHeader.findViewById(R.id.ll_head_back);
        btnBack = (ImageView) topicDetailHeader.findViewById(R.id.btn_back);
        btnEdit = (ImageView) topicDetailHeader.findViewById(R.id.btn_edit);
        tvTopicName = (TextView) topicDetailHeader.findViewById(R.id.tv_topic_detail_name);
        tvTopicParticipate = (TextView) topicDetailHeader.findViewById(R.id.tv_topic_participate);
        llOrderView = (LinearLayout) topicDetailHeader.findViewById(R.id.ll_order_view);
        llOrder = (LinearLayout) topicDetailHeader.findViewById(R.id.ll_order);
        tvOrder = (TextView) topicDetailHeader.findViewById(R.id.tv_order);
    }

    private void setHeaderListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到发布动态的页面
                PublishInteractiveNewActivity.start(mFragment, topic, 11);
            }
        });

        llOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTopicSortPopWindow();
            }
        });
    }

    /**
     * 显示话题排序列表
     */
    private void showTopicSortPopWindow() {
        // Each choice shows the dialog, sets the sort, disables pull-to-load, resets paging to 1,
        // reloads and scrolls to the top. handListResult turns pull-to-load back on because the
        // dialog was showing.
        TopicSortPopWindow topicSortPopWindow = new TopicSortPopWindow(getContext(), new TopicSortPopWindow.OnMenuClickListener() {
            @Override
            public void onHotOrderClick() {
                showDialog("");
                tvOrder.setText(R.string.order_by_hot);
                sortByPopularity = true;
                listView.setPullLoadEnable(false);
                pageNo = 1;
                listViewController.setPageNo(pageNo);
                loadListData();
                FamilyUtils.scrollToListviewTop(listView);
            }

            @Override
            public void onTimeOrderClick() {
                showDialog("");
                tvOrder.setText(R.string.order_by_time);
                sortByPopularity = false;
                listView.setPullLoadEnable(false);
                pageNo = 1;
                listViewController.setPageNo(pageNo);
                loadListData();
                FamilyUtils.scrollToListviewTop(listView);
            }
        });
        topicSortPopWindow.showWindow(llOrder);
    }

    /**
     * 获取话题详情
     */
    public void getTopicDetail(final String name) {
        // Fetches one topic by name, URL-encoded with Uri.encode, and writes its participant count
        // into the topic header. Failure switches to the no-network view.
        BaseSubscriber<HttpResult<TopicItemEntity>> subscriber = new BaseSubscriber<HttpResult<TopicItemEntity>>(
                new SubscriberOnNextListener<HttpResult<TopicItemEntity>>() {
                    @Override
                    public void onNext(HttpResult<TopicItemEntity> topicDetailResultInfoHttpResult) {
                        if (topicDetailResultInfoHttpResult != null && "1".equals(topicDetailResultInfoHttpResult.getCode())) {
                            listView.setVisibility(View.VISIBLE);
                            ll_no_data.setVisibility(View.GONE);
                            // tvTopicParticipate exists only after initTopicHeaderView has run,
                            // which happens on the topic detail screen.
                            tvTopicParticipate.setText(topicDetailResultInfoHttpResult.getData().communityCount + getString(R.string.participate_num));
                        } else {
                            setNoNetView();// 如果数据请求不通，那只能显示无网络状态了
                        }
                    }

                }, new OnErrorListener() {
            @Override
            public void onError(Throwable e) {
                setNoNetView();
            }
        }, getActivity()
        );
        BaseModel.sendRequest(this, BaseServiceUtil.createService(MainService.class).
                getTopicDetail("family_interactive.APP.family.topic.detail", Uri.encode(name)), subscriber);
    }

    /**
     * 跳转到通讯录界面 at 某人
     */
    private void jumpToAddressBookPage() {
        Intent intent = new Intent(getContext(), AtWorkmateActivity.class);
        startActivityForResult(intent, REQUEST_CODE_AT_WORKMATE);
    }

    @Override
    public void showDialog(String msg) {
        // One dialog is reused until finishDialog clears it, so msg takes effect only when a new
        // dialog is created.
        if (mLoadingDialog == null) {
            mLoadingDialog = new InteractiveProgressDialog(getActivity(), true, msg);
        }
        mLoadingDialog.show();
    }

    @Override
    public void finishDialog() {
        // The dialog is cleared after dismissal, so the next showDialog builds a new one with the
        // message it is given.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

}
