/*
 * Shows a paged search result list in one of two modes, discovery posts or topics, chosen by a
 * bundle argument; each mode has its own adapter, page size and endpoint. A refresh resets the
 * page counter and the stored total count, loads page one, and on a non-empty reply replaces the
 * adapter data. Scrolling to the end then runs the load-more path, which sends the next page
 * number with the total count kept from page one and appends the reply. Both paths share mPageNo,
 * mFirstPageTotalCount and mKeyword. Every outcome ends by switching between the list and a single
 * placeholder layout whose image and text mark no network, no results or a failed request.
 */
package cn.dalnevel.xiaomi.family.interactive.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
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
import cn.dalnevel.xiaomi.family.http.util.ApiConstants;
import cn.dalnevel.xiaomi.family.http.util.BaseServiceUtil;
import cn.dalnevel.xiaomi.family.interactive.InteractiveEntity;
import cn.dalnevel.xiaomi.family.interactive.activity.InteractiveDetailActivity;
import cn.dalnevel.xiaomi.family.interactive.activity.TopicDetailActivity;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.emoji.EmojiRules;
import cn.dalnevel.xiaomi.family.utils.DensityUtil;
import cn.dalnevel.xiaomi.family.utils.StringUtils;
import cn.dalnevel.xiaomi.family.view.InteractiveSearchResultLoadMoreView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mi.oa.lib.common.surpport.DisplayUtil;
import com.mi.oa.lib.common.util.DensityUtils;
import com.mi.oa.lib.common.util.GlideUtil;
import com.mi.oa.lib.common.util.NetUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The mode is fixed once initData reads the arguments, and only the adapter for that mode is
 * created, so the other adapter field stays null and must not be used in that mode.
 */
public class SearchResultListFragment extends BaseFragment {
    private static final String BUNDLE_KEY_RESULT_TYPE = "key.result.type";
    public static final int RESULT_TYPE_DISCOVERY = 0;//发现
    public static final int RESULT_TYPE_TOPICS = 1;//话题
    /**
     * Page sizes are kept as strings because they go straight into the string map of request
     * parameters.
     */
    private static final String PAGE_SIZE_DISCOVERY_LIST = "10";
    private static final String PAGE_SIZE_TOPIC_LIST = "30";
    /**
     * Both adapters parse this color each time they highlight a keyword match.
     */
    public static final String HIGHLIGHT_COLOR = "#4284F5";

    private RecyclerView mRecyclerView;
    private DiscoveryAdapter mDiscoveryAdapter;
    private TopicsAdapter mTopicsAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    private int mResultType;
    private String mKeyword;
    /**
     * Holds the total count returned with the first page; it is reset to 0 on every refresh and
     * sent back with each later page request.
     */
    private long mFirstPageTotalCount;
    /**
     * The color passed to the topic detail screen is picked by row position modulo the array
     * length, so row 5 gets index 1 and row 8 wraps to index 0.
     */
    final String[] mTopicDetailBackground = {"#ff6633", "#578efe", "#fb7e7e", "#4fc7bf"};
    private View mNoDataLayout;
    private ImageView mNoDataImgView;
    private TextView mNoDataTipsTV;
    /**
     * Holds the number of the next page to request; it starts at 1 and advances only after a
     * successful reply.
     */
    private int mPageNo = 1;

    /**
     * Builds the bundle that initData reads back. Any resultType other than RESULT_TYPE_DISCOVERY
     * falls into topics mode, because isDiscoveryList compares only against the discovery value.
     */
    public static Bundle generateArguments(int resultType, String keyword) {
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_RESULT_TYPE, resultType);
        bundle.putString("key.result.keyword", keyword);
        return bundle;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated tree is kept in rootView, so a second view creation returns the same tree
        // without rerunning initData and initViews, which keeps the adapters, keyword and page
        // state.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_interactive_search_result_list, container, false);
        // initData must run before initViews, because initViews picks the adapter and starts the
        // first load from mResultType and mKeyword.
        initData();
        initViews();
        return rootView;
    }

    private void initData() {
        Bundle arg = getArguments();
        if (arg != null) {
            // With no arguments, or no stored type, the mode stays discovery (0); with no
            // arguments mKeyword stays null, which the adapters' keyword lookups cannot handle.
            mResultType = arg.getInt(BUNDLE_KEY_RESULT_TYPE, RESULT_TYPE_DISCOVERY);
            mKeyword = arg.getString("key.result.keyword");
        }
    }

    private void initViews() {
        mNoDataLayout = rootView.findViewById(R.id.ll_no_data);
        mNoDataTipsTV = rootView.findViewById(R.id.tv_no_net);
        mNoDataImgView = rootView.findViewById(R.id.iv_nothing);
        // Pushes the placeholder image 100dp down; the cast assumes its parent is a LinearLayout.
        LinearLayout.LayoutParams imgLP = (LinearLayout.LayoutParams) mNoDataImgView.getLayoutParams();
        imgLP.topMargin = DensityUtil.dip2px(rootView.getContext(), 100);
        mNoDataImgView.setLayoutParams(imgLP);

        mRefreshLayout = rootView.findViewById(R.id.refresh_layout);
        // Pull-to-refresh reloads page one for the current mode with the current keyword.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isDiscoveryList()) {
                    refreshDiscovery();
                } else {
                    refreshTopics();
                }
            }
        });

        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        if (isDiscoveryList()) {
            mDiscoveryAdapter = new DiscoveryAdapter();
            // Load-more starts off and is turned on only by enableAdapterLoadMore after a
            // non-empty first page, so an empty or failed search never triggers a page request.
            mDiscoveryAdapter.setEnableLoadMore(false);
            mDiscoveryAdapter.setLoadMoreView(new InteractiveSearchResultLoadMoreView());
            mDiscoveryAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadMoreDiscovery();
                }
            }, mRecyclerView);
            mDiscoveryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(getActivity(), InteractiveDetailActivity.class);
                    intent.putExtra("articleId", mDiscoveryAdapter.getItem(position).id);
                    // The request code lets onActivityResult tell a return from the post detail
                    // screen apart from one from the topic screen.
                    startActivityForResult(intent, FamilyConstant.GO_INTERACTIVE_DETAIL_REQUEST_CODE);
                }
            });
            mRecyclerView.setAdapter(mDiscoveryAdapter);
            // Discovery mode shows the spinner before its first request, while topics mode starts
            // its request without it.
            mRefreshLayout.setRefreshing(true);
            refreshDiscovery();
        } else {
            mTopicsAdapter = new TopicsAdapter();
            mTopicsAdapter.setEnableLoadMore(false);
            mTopicsAdapter.setLoadMoreView(new InteractiveSearchResultLoadMoreView());
            mTopicsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadMoreTopics();
                }
            }, mRecyclerView);
            mTopicsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    hideInputMethod();
                    Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
                    intent.putExtra("topic", mTopicsAdapter.getItem(position).topic);
                    intent.putExtra("backColor", mTopicDetailBackground[position % mTopicDetailBackground.length]);
                    startActivityForResult(intent, FamilyConstant.GO_TOPIC_DETAIL_MESSAGE_CODE);
                }
            });
            mRecyclerView.setAdapter(mTopicsAdapter);
            refreshTopics();
        }
    }

    /**
     * Turns load-more off, then after 100 ms, once the new rows are laid out, turns it back on
     * only if the last visible row is not the last item, that is, only if the list is longer than
     * the screen. Example: with 10 rows and position 9 visible, 9 + 1 == 10, so it stays off; if
     * only positions up to 6 are visible, it is enabled.
     */
    private void enableAdapterLoadMore(final BaseQuickAdapter adapter) {
        adapter.setEnableLoadMore(false);
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                if (!adapter.isLoadMoreEnable() && layoutManager.findLastVisibleItemPosition() + 1 != adapter.getItemCount()) {
                    adapter.setEnableLoadMore(true);
                }
            }
        }, 100);
    }

    private boolean isDiscoveryList() {
        return mResultType == RESULT_TYPE_DISCOVERY;
    }

    /**
     * Only keyword is read from the arguments; the new keyword replaces mKeyword, and page one is
     * reloaded in the current mode.
     */
    public void onEditorAction(String keyword, TextView v, int actionId, KeyEvent event) {
        mKeyword = keyword;
        if (isDiscoveryList()) {
            refreshDiscovery();
        } else {
            refreshTopics();
        }
    }

    /**
     * Needs onCreateView to have run first, since mRefreshLayout is assigned in initViews.
     */
    public void setRefreshing() {
        mRefreshLayout.setRefreshing(true);
    }

    private void refreshDiscovery() {
        // The reset comes before the request, so page 1 and total count 0 are what gets sent.
        mPageNo = 1;
        mFirstPageTotalCount = 0;
        loadDiscoveryData(new LoadDiscoveryCallback() {
            @Override
            public void onSuccess(CommonListEntity<InteractiveEntity> result) {
                List<InteractiveEntity> list = result.result;
                if (list != null && !list.isEmpty()) {
                    showContentView();
                    // After page one succeeds, mPageNo becomes 2, so the next load-more asks for
                    // page 2.
                    mPageNo++;
                    mFirstPageTotalCount = result.totalCount;
                    mDiscoveryAdapter.setNewData(list);
                    enableAdapterLoadMore(mDiscoveryAdapter);
                } else {
                    // A null or empty list shows the no-result placeholder and leaves the previous
                    // adapter data untouched behind the hidden list.
                    showNoDataView();
                }
            }

            @Override
            public void onError(Throwable e) {
                // This runs with null for a non-"1" result code, and the error view does not read
                // the throwable.
                showRequestErrorView();
            }
        });
    }

    /**
     * Uses the current mPageNo without resetting it; the counter advances only while more pages
     * remain.
     */
    private void loadMoreDiscovery() {
        loadDiscoveryData(new LoadDiscoveryCallback() {
            @Override
            public void onSuccess(CommonListEntity<InteractiveEntity> result) {
                List<InteractiveEntity> list = result.result;
                mDiscoveryAdapter.addData(list);
                // Example: with totalPages 3, a reply carrying pageNo 2 moves mPageNo to 3 and
                // keeps load-more active; the reply carrying pageNo 3 ends load-more, so no
                // further request is made.
                if (result.pageNo >= result.totalPages) {
                    mDiscoveryAdapter.loadMoreEnd(false);
                } else {
                    mPageNo++;
                    mDiscoveryAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed page marks the footer as failed and also replaces the whole list with
                // the request-error placeholder.
                mDiscoveryAdapter.loadMoreFail();
                showRequestErrorView();
            }
        });
    }

    /**
     * Follows the same flow as refreshDiscovery, using the topic adapter and topic request.
     */
    private void refreshTopics() {
        mPageNo = 1;
        mFirstPageTotalCount = 0;
        loadTopicData(new LoadTopicCallback() {
            @Override
            public void onSuccess(CommonListEntity<TopicItemEntity> result) {
                List<TopicItemEntity> list = result.result;
                if (list != null && !list.isEmpty()) {
                    showContentView();
                    mPageNo++;
                    mFirstPageTotalCount = result.totalCount;
                    mTopicsAdapter.setNewData(list);
                    enableAdapterLoadMore(mTopicsAdapter);
                } else {
                    showNoDataView();
                }
            }

            @Override
            public void onError(Throwable e) {
                showRequestErrorView();
            }
        });
    }

    private void loadMoreTopics() {
        loadTopicData(new LoadTopicCallback() {
            @Override
            public void onSuccess(CommonListEntity<TopicItemEntity> result) {
                List<TopicItemEntity> list = result.result;
                mTopicsAdapter.addData(list);
                // Uses the same last-page test as discovery: once the reply's pageNo reaches
                // totalPages, load-more ends; otherwise the counter advances.
                if (result.pageNo >= result.totalPages) {
                    mTopicsAdapter.loadMoreEnd(false);
                } else {
                    mPageNo++;
                    mTopicsAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable e) {
                mTopicsAdapter.loadMoreFail();
                showRequestErrorView();
            }
        });
    }

    /**
     * With no connection, only the net-error placeholder is shown and callback is never called, so
     * no success or error handling runs and adapter state stays as it was.
     */
    private void loadDiscoveryData(final LoadDiscoveryCallback callback) {
        if (!NetUtil.isHaveInternet(getActivity())) {
            showNetErrorView();
            return;
        }
        // Sends the page size, the current page, the keyword and the page-one total count (0 on
        // refresh).
        Map<String, String> map = new HashMap<>();
        map.put("pageSize", PAGE_SIZE_DISCOVERY_LIST);
        map.put("pageNo", String.valueOf(mPageNo));
        map.put("keyword", mKeyword);
        map.put("totalCount", String.valueOf(mFirstPageTotalCount));

        BaseModel.sendRequest(new BaseSubscriber<HttpResult<CommonListEntity<InteractiveEntity>>>(new SubscriberOnNextListener<HttpResult<CommonListEntity<InteractiveEntity>>>() {
            @Override
            public void onNext(HttpResult<CommonListEntity<InteractiveEntity>> result) {
                // Only a result code of "1" counts as success; a null result or any other code
                // reaches the callback as onError(null), while a transport error passes its
                // throwable through the OnErrorListener below.
                if (result == null || !"1".equals(result.getCode())) {
                    if (callback != null) {
                        callback.onError(null);
                    }
                    return;
                }

                CommonListEntity<InteractiveEntity> commonListEntity = result.getData();
                if (callback != null) {
                    callback.onSuccess(commonListEntity);
                }
            }
        }, getContext(), false, "", new OnErrorListener() {
            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }), BaseServiceUtil.createService(MainService.class).searchDiscovery("family_interactive.app.family.community.search", map));
    }

    /**
     * Mirrors loadDiscoveryData, with the topic page size of 30 and the topic search method.
     */
    private void loadTopicData(final LoadTopicCallback callback) {
        if (!NetUtil.isHaveInternet(getActivity())) {
            showNetErrorView();
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("pageSize", PAGE_SIZE_TOPIC_LIST);
        map.put("pageNo", String.valueOf(mPageNo));
        map.put("keyword", mKeyword);
        map.put("totalCount", String.valueOf(mFirstPageTotalCount));


        BaseModel.sendRequest(new BaseSubscriber<HttpResult<CommonListEntity<TopicItemEntity>>>(new SubscriberOnNextListener<HttpResult<CommonListEntity<TopicItemEntity>>>() {
            @Override
            public void onNext(HttpResult<CommonListEntity<TopicItemEntity>> result) {
                if (result == null || !"1".equals(result.getCode())) {
                    if (callback != null) {
                        callback.onError(null);
                    }
                    return;
                }

                CommonListEntity<TopicItemEntity> commonListEntity = result.getData();
                if (callback != null) {
                    callback.onSuccess(commonListEntity);
                }
            }
        }, getContext(), false, "", new OnErrorListener() {
            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }), BaseServiceUtil.createService(MainService.class).searchTopics("family_interactive.app.family.topic.search", map));
    }

    /**
     * Each placeholder method hides the list, shows the shared layout with its own image and text,
     * and stops the spinner, so a pending pull-to-refresh ends whatever the outcome.
     */
    private void showNetErrorView() {
        mRecyclerView.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.VISIBLE);
        mNoDataImgView.setImageResource(R.mipmap.ic_no_wifi_new);
        mNoDataTipsTV.setText(R.string.network_unavailable);
        mRefreshLayout.setRefreshing(false);
    }

    private void showNoDataView() {
        mRecyclerView.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.VISIBLE);
        mNoDataImgView.setImageResource(R.mipmap.ic_nothing_new);
        mNoDataTipsTV.setText(R.string.tips_search_no_data);
        mRefreshLayout.setRefreshing(false);
    }

    private void showRequestErrorView() {
        mRecyclerView.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.VISIBLE);
        mNoDataImgView.setImageResource(R.mipmap.ic_request_error);
        mNoDataTipsTV.setText(R.string.tips_request_error);
        mRefreshLayout.setRefreshing(false);
    }

    /**
     * Only this method makes the list visible again, so the list reappears only after a non-empty
     * first page.
     */
    private void showContentView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mNoDataLayout.setVisibility(View.GONE);
        mRefreshLayout.setRefreshing(false);
    }

    /**
     * These callbacks let refresh and load-more share one request method while handling the reply
     * differently.
     */
    private interface LoadDiscoveryCallback {
        void onSuccess(CommonListEntity<InteractiveEntity> result);

        void onError(Throwable e);
    }

    private interface LoadTopicCallback {
        void onSuccess(CommonListEntity<TopicItemEntity> result);

        void onError(Throwable e);
    }

    /**
     * Each post row has two layouts in the same item view: A carries a thumbnail and B is
     * text-only.
     */
    private class DiscoveryAdapter extends BaseQuickAdapter<InteractiveEntity, BaseViewHolder> {

        public DiscoveryAdapter() {
            super(R.layout.item_search_result_discovery, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, InteractiveEntity item) {
            if (StringUtils.isNullOrEmpty(item.picUrl)) {
                showLayoutB(helper, item);
            } else {
                // split drops trailing empty strings, so a value made only of commas, such as
                // ",,", gives an empty array and falls to layout B; any other non-empty value
                // yields at least one entry.
                String[] imgUrls = item.picUrl.split(",");
                if (imgUrls.length >= 1) {//一张以上图片
                    showLayoutA(helper, item);
                    ImageView imgView = helper.getView(R.id.discovery_img);
                    // Only the first URL is shown, requested at 90 by 60 dp with quality 100.
                    String imgUrl = ApiConstants.buildImageUrlWithQuality(imgUrls[0], DensityUtils.dip2px(90), DensityUtils.dip2px(60), 100);
                    GlideUtil.loadImage(mContext, imgUrl, GlideUtil.SCALE_TYPE.CENTER_CROP, R.drawable.image_place_holder, R.mipmap.multi_view_default, imgView, 0);
                } else {
                    showLayoutB(helper, item);
                }
            }
        }

        private void glideAvatar(InteractiveEntity item, ImageView imgView) {
            // The avatar URL is built from the creator username at 40dp square; the default avatar
            // is both the placeholder and the error image.
            String url = ApiConstants.buildAvatarUrl(item.createUsername, DisplayUtil.dp2px(40), DisplayUtil.dp2px(40));
            GlideUtil.loadImage(mContext, url, GlideUtil.SCALE_TYPE.CIRCLE_CROP, R.mipmap.icon_default_avatar_family, R.mipmap.icon_default_avatar_family, imgView, 0);
        }

        private void showLayoutA(BaseViewHolder helper, InteractiveEntity item) {
            // Both layout flags are set on every bind because a recycled holder may last have
            // shown the other layout.
            helper.setGone(R.id.discovery_layout_a, true);
            helper.setGone(R.id.discovery_layout_b, false);

            TextView tv = helper.getView(R.id.discovery_content_tv_a);
            tv.setText(getContent(tv, item.content));
            dealEllipsis(tv);
            helper.setText(R.id.discovery_time_tv_a, item.createTimeFormat);
            helper.setText(R.id.create_user_name_tv_a, item.createUserChineseName);
            ImageView imageView = helper.getView(R.id.avatar_img_a);
            glideAvatar(item, imageView);
        }

        private void showLayoutB(BaseViewHolder helper, InteractiveEntity item) {
            helper.setGone(R.id.discovery_layout_a, false);
            helper.setGone(R.id.discovery_layout_b, true);
            TextView tv = helper.getView(R.id.discovery_content_tv_b);
            tv.setText(getContent(tv, item.content));
            dealEllipsis(tv);
            helper.setText(R.id.discovery_time_tv_b, item.createTimeFormat);
            helper.setText(R.id.create_user_name_tv_b, item.createUserChineseName);
            ImageView imageView = helper.getView(R.id.avatar_img_b);
            glideAvatar(item, imageView);
        }

        //如果内容中是无效话题，则去除，并高亮关键字
        private CharSequence getContent(TextView contentView, String content) {
            // Null or empty content gives empty text, so the keyword lookup below never runs on
            // it.
            if (StringUtils.isNullOrEmpty(content)) {
                return "";
            }
            // The class excludes '#', '|' and '.', so a tag is text between two # marks with none
            // of those characters: "#news#" matches but "#v1.0#" does not.
            Pattern p = Pattern.compile("#([^\\#|.]+)#");//话题验证
            Matcher m = p.matcher(content);
            while (m.find()) {
                String str = m.group(1);
                // Tags containing @, both [ and ], * or % are kept; any other non-blank tag is
                // removed everywhere it occurs, so "hi #daily# there" becomes "hi  there". The
                // matcher keeps scanning the original string while content is rebuilt.
                boolean isImportant = str.contains("@") || (str.contains("[") && str.contains("]"))
                        || str.contains("*") || str.contains("%");
                if (str.trim().length() > 0 && !isImportant) {
                    content = content.replace("#" + str + "#", "");
                }
            }

            // Trimming drops the spaces left when a removed tag sat at either end.
            content = content.trim();
            SpannableString normalContent = EmojiRules.getConvertNormalSpannableString(mContext, contentView, content);
            // Only the first case-insensitive match is highlighted, and it is searched for in the
            // converted text so the offsets fit the spannable; mKeyword must not be null here.
            // Example: keyword "Mi" in "my mi band" gives start 3, so the span covers 3 to 5.
            int start = normalContent.toString().toLowerCase().indexOf(mKeyword.toLowerCase());
            if (start >= 0) {
                normalContent.setSpan(new ForegroundColorSpan(Color.parseColor(HIGHLIGHT_COLOR)), start, start + mKeyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The emotion pass runs on the same spannable after the highlight span is set, and
            // normalContent is what gets returned.
            EmojiRules.getEmotionSpannableString(mContext, contentView, normalContent);

            return normalContent;
        }

        /**
         * 处理末行被省略时的文本展示
         */
        private void dealEllipsis(final TextView contentView) {
            // Posted so it runs after the TextView has built its Layout; before that getLayout can
            // be null, which the check below also covers.
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    Layout layout = contentView.getLayout();
                    if (layout != null) {
                        // Reads how many characters of the last line were replaced by the
                        // ellipsis.
                        int lines = layout.getEllipsisCount(contentView.getLineCount() - 1);
                        if (lines > 0) {
                            CharSequence cs = contentView.getText();
                            // Example: 120 characters with 30 ellipsized keeps the first 90 and
                            // appends the suffix; an index of 0 or less leaves the text unchanged.
                            // Spans in the kept part carry over because the cut is taken from the
                            // spanned text.
                            int index = contentView.getText().length() - lines;
                            if (index > 0) {
                                cs = cs.subSequence(0, index);
                                SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
                                spanBuilder.append(cs).append("  Ellipsis");
                                contentView.setText(spanBuilder);
                            }
                        }
                    }
                }
            });
        }

    }

    /**
     * Each topic row shows the name with the keyword highlighted, plus the participant count.
     */
    private class TopicsAdapter extends BaseQuickAdapter<TopicItemEntity, BaseViewHolder> {

        public TopicsAdapter() {
            super(R.layout.item_search_result_topic, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, TopicItemEntity item) {
            String topicName = item.topic;
            // The match position is taken on the full name before truncation, so it may fall past
            // the cut.
            int start = topicName.toLowerCase().indexOf(mKeyword.toLowerCase());
            // Names longer than TOPIC_MAX_LENGTH keep their first 15 characters followed by "...".
            if (topicName.length() > TOPIC_MAX_LENGTH) {
                topicName = topicName.substring(0, TOPIC_MAX_LENGTH) + "...";
            }
            SpannableString spannableString = new SpannableString(topicName);
            // Capping end at 15 keeps the span inside the visible part of the name. Example: a
            // match at 13 with a 4-character keyword gives end min(17, 15) = 15, so only positions
            // 13 and 14 are colored; a match at 16 gives start ≥ end, so nothing is highlighted,
            // and start -1 fails the first test.
            int end = Math.min(start + mKeyword.length(), TOPIC_MAX_LENGTH);
            if (start >= 0 && start < end) {
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(HIGHLIGHT_COLOR)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            helper.setText(R.id.topic_name_tv, spannableString);
            // The text_n_joined format string is filled with the topic's communityCount.
            String text = String.format(getString(R.string.text_n_joined), item.communityCount);
            helper.setText(R.id.participation_count_tv, text);
        }
    }

    /**
     * Sets how many topic name characters are shown before "..." and caps where the highlight can
     * end.
     */
    private static final int TOPIC_MAX_LENGTH = 15;

}
