/*
 * Shows a paged, pull-to-refresh list of hot topics. onCreateView builds the views and adapter,
 * requests page 1, then wires the listeners. Every request goes through getHotTopicList, whose
 * callbacks fill the shared hotTopicData list, set the list's no-more state, and switch between
 * the list and a no-data or no-network panel. The fields pageNo, totalPage and firstPageTotalCount
 * carry paging state between requests: refresh and a tap on the empty panel reset pageNo to 1,
 * while load-more raises it before the request and lowers it again if the request fails or returns
 * nothing. Tapping a row briefly highlights it, then opens the topic detail screen.
 */
package cn.dalnevel.xiaomi.family.interactive.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.base.BaseFragment;
import cn.dalnevel.xiaomi.family.entity.CommonListEntity;
import cn.dalnevel.xiaomi.family.entity.TopicItemEntity;
import cn.dalnevel.xiaomi.family.global.FamilyConstant;
import cn.dalnevel.xiaomi.family.http.model.BaseModel;
import cn.dalnevel.xiaomi.family.http.result.HttpResult;
import cn.dalnevel.xiaomi.family.http.service.MainService;
import cn.dalnevel.xiaomi.family.http.subscribers.BaseSubscriber;
import cn.dalnevel.xiaomi.family.http.subscribers.OnErrorListener;
import cn.dalnevel.xiaomi.family.http.subscribers.SubscriberOnNextListener;
import cn.dalnevel.xiaomi.family.http.util.BaseServiceUtil;
import cn.dalnevel.xiaomi.family.interactive.activity.TopicDetailActivity;
import cn.dalnevel.xiaomi.family.interactive.adapter.HotTopicListAdapter;
import cn.dalnevel.xiaomi.family.utils.CustomClickListener;
import cn.dalnevel.xiaomi.family.view.LoadMoreFooterView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LuRecyclerView;
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 话题的Fragment
 */
public class TopicFragment extends BaseFragment {

    private Context mContext;
    private HotTopicListAdapter mAdapter;
    private LuRecyclerViewAdapter mLRecyclerViewAdapter;
    private LuRecyclerView hotTopicList;
    private List<TopicItemEntity> hotTopicData;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout llNoData;
    private ImageView ivNoData;
    private TextView tvNoData;
    /**
     * 1-based page number sent with the next request; after a failed load-more it is lowered
     * again, so it again names the last page that loaded.
     */
    private int pageNo = 1;
    /**
     * Rows asked for per page; also compared with totalCount to decide whether a first page can
     * have a successor.
     */
    private int pageSize = 30;
    /**
     * Page count from the latest successful response; while it is still 0, onLoadMore makes no
     * request and only marks the list as having no more.
     */
    private int totalPage = 0;
    private int totalCount = 0;
    private int firstPageTotalCount = 0;//首页请求返回的总条数，加载更多时随请求传递
    private LoadMoreFooterView mLoadMoreFooterView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so a second call returns the existing hierarchy
        // without inflating, reloading or adding listeners again.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_topic, container, false);
        mContext = getContext();
        // initAdapter attaches to hotTopicList, which is created here, and getNetData and
        // initListener use the hotTopicData list and mLRecyclerViewAdapter made by initAdapter, so
        // this order is required.
        initView();
        initAdapter();
        getNetData(false, false);
        initListener();
        return rootView;
    }


    private void initView() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout_topic);
        int color = getResources().getColor(R.color.refresh_circle_color);
        // The same color is passed twice, so the refresh spinner keeps a single color throughout
        // its animation.
        refreshLayout.setColorSchemeColors(color, color);
        refreshLayout.setEnabled(true);
        hotTopicList = (LuRecyclerView) rootView.findViewById(R.id.lrv_topic_list);
        hotTopicList.setLayoutManager(new LinearLayoutManager(mContext));
        mLoadMoreFooterView = new LoadMoreFooterView(getContext());
        hotTopicList.setLoadMoreFooter(mLoadMoreFooterView, false);
        initAbnormalView();
    }

    /**
     * 初始化异常界面
     */
    private void initAbnormalView() {
        llNoData = (LinearLayout) rootView.findViewById(R.id.ll_no_data);
        ivNoData = (ImageView) rootView.findViewById(R.id.iv_nothing);
        tvNoData = (TextView) rootView.findViewById(R.id.tv_no_net);
    }

    /**
     * 设置无数据界面
     */
    private void setNoDataView() {
        // Differs from setNoNetView only in image and text; both hide the list and call
        // refreshComplete so the list's loading state ends.
        ivNoData.setImageResource(R.mipmap.ic_nothing_new);
        tvNoData.setText(R.string.no_data);
        showNormalView(false);
        hotTopicList.refreshComplete(pageSize);
    }

    /**
     * 设置无网络界面
     */
    private void setNoNetView() {
        ivNoData.setImageResource(R.mipmap.ic_no_wifi_new);
        tvNoData.setText(R.string.network_unavailable);
        showNormalView(false);
        hotTopicList.refreshComplete(pageSize);

    }

    /**
     * 显示正常界面
     *
     * @param isShow true:正常界面显示
     */
    private void showNormalView(boolean isShow) {
        // The spinner is stopped in both branches, so neither the list nor the empty panel is left
        // with a refresh indicator running.
        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(true);
        if (isShow) {
            refreshLayout.setVisibility(View.VISIBLE);
            llNoData.setVisibility(View.GONE);
        } else {
            refreshLayout.setVisibility(View.GONE);
            llNoData.setVisibility(View.VISIBLE);
        }
    }

    private void initAdapter() {
        mAdapter = new HotTopicListAdapter(mContext);
        hotTopicData = new ArrayList<>();
        // hotTopicData is handed to the adapter once here; later changes are made to this list and
        // followed by notifyDataSetChanged.
        mAdapter.setData(hotTopicData);
        mLRecyclerViewAdapter = new LuRecyclerViewAdapter(mAdapter);
        hotTopicList.setAdapter(mLRecyclerViewAdapter);
    }

    /**
     * 获取网络数据
     */
    private void getNetData(boolean isLoadMore, boolean isLastPage) {
        getHotTopicList(isLoadMore, isLastPage);
    }

    /**
     * 获取热门话题列表数据
     */
    private void getHotTopicList(final boolean isLoadMore, final boolean isLastPage) {
        // A page-1 request sends totalCount 0 instead of a total from an earlier load; later pages
        // send the total that page 1 returned.
        if (pageNo == 1) {
            firstPageTotalCount = 0;
        }
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", pageNo + "");
        map.put("pageSize", pageSize + "");
        map.put("totalCount", firstPageTotalCount + "");
        BaseSubscriber<HttpResult<CommonListEntity<TopicItemEntity>>> subscriber = new BaseSubscriber<>(new SubscriberOnNextListener<HttpResult<CommonListEntity<TopicItemEntity>>>() {
            @Override
            public void onNext(HttpResult<CommonListEntity<TopicItemEntity>> commonListEntityHttpResult) {
                // Only code "1" with a non-null, non-empty result counts as data; anything else
                // switches to the no-data view, except on a load-more, which keeps the loaded rows.
                if (null != commonListEntityHttpResult && commonListEntityHttpResult.getCode().equals("1")
                        && null != commonListEntityHttpResult.getData() && commonListEntityHttpResult.getData().result.size() > 0) {
                    List<TopicItemEntity> list = commonListEntityHttpResult.getData().result;
                    // Only page 1's total is kept for later requests, while totalCount and
                    // totalPage are overwritten by every successful page.
                    if (pageNo == 1) firstPageTotalCount = commonListEntityHttpResult.getData().totalCount;
                    totalCount = commonListEntityHttpResult.getData().totalCount;
                    totalPage = commonListEntityHttpResult.getData().totalPages;
                    boolean noMore;
                    if (!isLoadMore) {
                        hotTopicData.clear();
                        // A fresh load allows more only if the total exceeds one page and the
                        // server reports more than one page: totalCount 45, pageSize 30 and
                        // totalPages 2 keep load-more on, while totalCount 30 turns it off.
                        if (totalCount > pageSize && totalPage != 1) {
                            noMore = false;
                        } else {
                            noMore = true;
                        }
                        for (int i = 0; i < list.size(); i++) {
                            hotTopicData.add(list.get(i));
                        }
                    } else {
                        // onLoadMore has already raised pageNo, so reaching totalPage means the
                        // last page was just appended: pageNo 2 with totalPage 2 sets noMore.
                        if (pageNo < totalPage) {
                            noMore = false;
                        } else {
                            noMore = true;
                        }
                        for (int i = 0; i < list.size(); i++) {
                            hotTopicData.add(list.get(i));
                        }
                    }
                    // The footer state and refreshComplete both take the same noMore result, so
                    // the list stops offering load-more exactly when noMore is true.
                    if (noMore) {
                        hotTopicList.setNoMore(true);
                        hotTopicList.refreshComplete(pageSize, totalCount, true);
                    } else {
                        hotTopicList.setNoMore(false);
                        hotTopicList.refreshComplete(pageSize, totalCount, false);
                    }
                    mAdapter.notifyDataSetChanged();
                    if (hotTopicData.size() > 0) {
                        showNormalView(true);
                    } else {
                        setNoDataView();
                    }
                } else if (isLoadMore) {
                    // Undoes the increment made in onLoadMore so the next load-more asks for the
                    // same page again; the rows already shown stay.
                    pageNo--;
                    hotTopicList.refreshComplete(pageSize);
                } else {
                    setNoDataView();
                }
            }
        }, new OnErrorListener() {
            @Override
            public void onError(Throwable e) {
                // A failed load-more keeps the current rows and rolls back the page, while a
                // failed first load or refresh replaces the list with the no-network panel.
                if (isLoadMore) {
                    pageNo--;
                    hotTopicList.refreshComplete(pageSize);
                } else {
                    setNoNetView();
                }
            }
        }, getActivity());
        BaseModel.sendRequest(this, BaseServiceUtil.createService(MainService.class).getInteractiveHotTopicList("family_interactive.app.family.topic.hottopiclist", map), subscriber);
    }

    /**
     * 设置数据监听
     */
    private void initListener() {
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(final View view, final int position) {
                // The row is tinted at once, and 50 ms later the tint is cleared and the detail
                // screen opens, so the press stays visible briefly.
                view.setBackgroundColor(getResources().getColor(R.color.divider_topic));
                final String[] mBackColor = new String[]{"#ff6633", "#578efe", "#fb7e7e", "#4fc7bf"};
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setBackgroundColor(getResources().getColor(R.color.white));
                        Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
                        intent.putExtra("topic", hotTopicData.get(position).topic);
                        // Colors cycle by row position: row 5 gets index 5 % 4 = 1, the second
                        // color.
                        intent.putExtra("backColor", mBackColor[position % mBackColor.length]);
                        startActivityForResult(intent, FamilyConstant.GO_TOPIC_DETAIL_MESSAGE_CODE);
                    }
                }, 50);
            }
        });

        //设置下拉监听刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts at page 1 with isLoadMore false, so the response replaces hotTopicData
                // instead of appending to it.
                pageNo = 1;
                getNetData(false, false);
            }
        });

        //设置加载监听
        hotTopicList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // pageNo is raised before the request so the callback can compare it with
                // totalPage; once pageNo reaches totalPage, no request is made and the footer is
                // set to no-more.
                if (pageNo < totalPage) {
                    pageNo++;
                    getHotTopicList(true, false);
                } else {
                    hotTopicList.setNoMore(true);
                }
            }
        });

        //无数据界面点击监听
        llNoData.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onSingleClick() {
                // Retries from page 1 and turns on the spinner; the panel stays until the response
                // or error handler switches the view.
                pageNo = 1;
                refreshLayout.setRefreshing(true);
                getNetData(false, false);
            }

            @Override
            protected void onFastClick() {

            }
        });
    }

}
