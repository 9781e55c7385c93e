/*
 * Shows paged search results for one search area, either employees or plugins, with a fixed page
 * size of 30. doSearch records the query text, area and offset and hands a query for the chosen
 * area to DbThreadExcutor. Its result callback feeds the returned list to setData, which replaces
 * or appends to mList and toggles the empty view. Scrolling to the last item advances the offset
 * by one page and repeats the last query. A search requested before the fragment is attached is
 * stored and replayed from onAttach, and createContentView must inflate the layout before init
 * looks up its views.
 */
package com.mi.oa.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mi.oa.R;
import com.mi.oa.adapter.FullSearchMoreAdapter;
import com.mi.oa.lib.common.fragment.BaseFragment;
import com.mi.oa.util.DbThreadExcutor;
import com.mi.oa.util.DbThreadExcutor.PoolResultRunnable;
import com.mi.oa.util.DbThreadExcutor.PoolWorkerRunnable;
import com.mi.oa.util.LogUtil;
import com.mi.oa.util.search.SearchEntity.SearchItem;
import com.mi.oa.util.search.SearcherFactory;

import java.util.ArrayList;
import java.util.List;

public class FullAppointSearchFragment extends BaseFragment {
    /**
     * Page size: each query asks for this many items, and a returned page shorter than this sets
     * shouldLoadMore to false.
     */
    private static final int mLoadCount = 30;
    public static final String KEY_SEARCH_MORE_INDEX = "search_more_index";
    public static final String KEY_SEARCH_MORE_MSG = "search_more_msg";
    public static final int SEARCH_INDEX_CONNECTOR = 0;
    public static final int SEARCH_INDEX_APPLICATION = 1;
    private static final String TAG = FullAppointSearchFragment.class.getName();
    /**
     * Start of the next page; it is reset to 0 by a new search or clearData and raised by
     * mLoadCount on each bottom scroll, so pages start at 0, 30, 60 and so on.
     */
    private int mOffset = 0;
    private String mLastSearchMsg;
    private int mLastSearchIndex;
    private View mLayoutView;
    private OnMoreMsgDetailListener mOnMoreMsgDetailListener;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private FullSearchMoreAdapter mAdapter;
    private List<SearchItem> mList = new ArrayList<SearchItem>();
    private boolean canLoadMore = true;
    private FrameLayout mEmptyContent;
    private boolean isAttach = false;
    /**
     * Pending-search state used while detached; it starts true with an empty key and index 0, so
     * the first onAttach searches for the empty string in the connector area unless doSearch or
     * setSearchArea changed it first.
     */
    private boolean needSearch = true;
    private String needSearchKey = "";
    private int needSearchIndex;
    private boolean shouldLoadMore = true;



    /**
     * 给消息detail设置监听器
     *
     * @param onMoreMsgDetailListener
     */
    public void setOnMoreMsgDetailListener(
            OnMoreMsgDetailListener onMoreMsgDetailListener) {
        mOnMoreMsgDetailListener = onMoreMsgDetailListener;
    }

    public interface OnMoreMsgDetailListener {
        public void onClick(String groupId);
    }

    public void init(Bundle savedInstanceState) {
        mRecyclerView = (RecyclerView) mLayoutView.findViewById(R.id.rv_full_search);
        mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new FullSearchMoreAdapter(getActivity(), mList);
        mRecyclerView.setAdapter(mAdapter);
        mEmptyContent = (FrameLayout) mLayoutView
                .findViewById(R.id.empty_content);
        mEmptyContent.setVisibility(View.GONE);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Skipped while the list is empty, where size minus one would be -1 and could
                // match the no-position value the layout manager reports when nothing is visible.
                if (mList.size() > 0) {
                    // 判断是否滚动到底部
                    boolean isBottom = (newState == RecyclerView.SCROLL_STATE_IDLE && mLinearLayoutManager.findLastVisibleItemPosition() == mList.size() - 1);
                    if (isBottom) {
                        mOffset = mOffset + mLoadCount;
                        Log.i(TAG, "Loading more:offset=" + mOffset);
                        // Null text and key -1 keep the last query and area, and false appends the
                        // next page instead of clearing the list.
                        doSearch(null, -1, false);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * 设置数据
     *
     * @param keyWord
     */
    public synchronized void setData(List<SearchItem> list, String keyWord, boolean isNewSearch) {
        // Results are dropped while isFragmentStable reports false, so the views are not updated
        // then.
        if (!isFragmentStable()) {
            return;
        }
        if (list.size() < mLoadCount) {
            shouldLoadMore = false;
        } else {
            shouldLoadMore = true;
        }
        // A new search replaces the list; a load-more page is appended to what is already shown.
        if (isNewSearch) {
            mList.clear();
        }
        if (list.size() != 0) {

            mList.addAll(list);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
        TextView tvEmpty = (TextView) mLayoutView
                .findViewById(R.id.tv_empty);
        // The empty view depends on the whole list, so an empty extra page after earlier results
        // leaves those results visible.
        if (mList.size() == 0) {
            Log.i(TAG, "搜索：" + keyWord + "为空");
            if (mEmptyContent != null) {
                mEmptyContent.setVisibility(View.VISIBLE);
            }
            // Load-more calls pass a null keyword, so the tip text is only rewritten for new
            // searches.
            if (!TextUtils.isEmpty(keyWord)) {
                String tip = getString(R.string.im_search_detail_empty,keyWord);
                SpannableStringBuilder sp = new SpannableStringBuilder(tip);
                // Colours the text between the first and last double quote of the formatted tip,
                // which relies on the string resource wrapping the keyword in quotes.
                sp.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.read_ff6633)),
                        tip.indexOf("\"")+1, tip.lastIndexOf("\""), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvEmpty.setText(sp);
            }
        } else {
            if (mEmptyContent != null) {
                mEmptyContent.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setContentShown(true);
    }

    public void clearData() {
        // Resets paging and the last query text and empties the list, leaving the stored search
        // area and the pending-search state unchanged.
        mOffset = 0;
        canLoadMore = true;
        mLastSearchMsg = "";
        if (mEmptyContent != null) {
            mEmptyContent.setVisibility(View.GONE);
        }
        mList.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        isAttach = true;
        // Replays a search stored by doSearch(String, int) while detached, once, as a new search.
        if (needSearch) {
            doSearch(needSearchKey, needSearchIndex);
            needSearch = false;
        }
    }

    public void doSearch(final String msg, int key, final boolean isNewSearch) {
        LogUtil.i(TAG,"needSearch="+needSearch+",needSearchKey="+needSearchKey+",needSearchIndex="+needSearchIndex);
        LogUtil.i(TAG,"msg="+msg+",key="+key+",shouldClear="+isNewSearch);
        // A new search restarts paging at offset 0; the load-more path has already advanced
        // mOffset before calling here.
        if (isNewSearch) {
            mOffset = 0;
        }
        if (key != -1) {
            mLastSearchIndex = key;
        }
        if (msg != null) {
            mLastSearchMsg = msg;
        }
        // Copies taken now so the queued query uses this call's offset and text even if the fields
        // change before it runs.
        final int offset = mOffset;
        final String searchMsg = mLastSearchMsg;
        // Any area value other than the two constants starts no query.
        switch (mLastSearchIndex) {
            case SEARCH_INDEX_CONNECTOR:
                DbThreadExcutor.INSTANCE.excute(new PoolWorkerRunnable<List<SearchItem>>() {
                    @Override
                    public List<SearchItem> run() {
                        return SearcherFactory.getInstance().createSearcher(SearcherFactory.SearchArea.EMPLOYEE)
                                .search(getActivity(), mLoadCount, offset, searchMsg, null);

                    }
                }, new PoolResultRunnable<List<SearchItem>>() {
                    @Override
                    public void run(List<SearchItem> list) {
                        // Passes the original msg rather than searchMsg, so load-more results
                        // reach setData with a null keyword.
                        setData(list, msg, isNewSearch);
                    }
                });
                break;
            case SEARCH_INDEX_APPLICATION:
                DbThreadExcutor.INSTANCE.excute(new PoolWorkerRunnable<List<SearchItem>>() {
                    @Override
                    public List<SearchItem> run() {
                        return SearcherFactory.getInstance().createSearcher(SearcherFactory.SearchArea.PLUGIN)
                                .search(getActivity(), mLoadCount, offset, searchMsg, null);
                    }
                }, new PoolResultRunnable<List<SearchItem>>() {
                    @Override
                    public void run(List<SearchItem> list) {
                        setData(list, msg, isNewSearch);
                    }
                });
                break;
        }
    }

    public void doSearch(String key, int index) {
        // Starts a new search when attached; otherwise stores the key and area for onAttach to
        // run.
        if (isAttach) {
            doSearch(key, index, true);
        } else {
            needSearchKey = key;
            needSearchIndex = index;
            needSearch = true;
        }
    }

    /**
     * set search area
     *
     * @param key
     */
    public void setSearchArea(int key) {
        // -1 means no change; otherwise both the current and the pending area are updated so a
        // deferred search also uses it.
        if (key != -1) {
            mLastSearchIndex = key;
            needSearchIndex = key;
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Must be inflated before init, which looks up its views in mLayoutView.
        mLayoutView = inflater.inflate(R.layout.im_fragment_full_search, null);
        init(savedInstanceState);
        return mLayoutView;
    }
}
