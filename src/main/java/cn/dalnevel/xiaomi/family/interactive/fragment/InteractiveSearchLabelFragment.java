/*
 * Shows the search landing page with two sections. The first is the user's search history, drawn
 * as wrapping chips with a clear button. The second is a list of common topics fetched once from
 * the server. Both adapters hold the fragment's own lists, so every change clears or fills those
 * lists and then calls notifyDataSetChanged. History is stored per login name through
 * InteractiveSPManager and reloaded in every onResume. Tapping a chip or a topic hands its text to
 * the host InteractiveSearchActivity, which must be the host, to show results.
 */
package cn.dalnevel.xiaomi.family.interactive.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.base.BaseFragment;
import cn.dalnevel.xiaomi.family.http.model.BaseModel;
import cn.dalnevel.xiaomi.family.http.result.HttpResult;
import cn.dalnevel.xiaomi.family.http.service.MainService;
import cn.dalnevel.xiaomi.family.http.subscribers.BaseSubscriber;
import cn.dalnevel.xiaomi.family.http.subscribers.SubscriberOnNextListener;
import cn.dalnevel.xiaomi.family.http.util.BaseServiceUtil;
import cn.dalnevel.xiaomi.family.interactive.CommonTopicEntity;
import cn.dalnevel.xiaomi.family.interactive.InteractiveSPManager;
import cn.dalnevel.xiaomi.family.interactive.activity.InteractiveSearchActivity;
import cn.dalnevel.xiaomi.family.utils.DialogUtils;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.surpport.BaseRecyclerAdapter;
import com.mi.oa.lib.common.surpport.RecyclerViewHolder;
import com.mi.oa.lib.common.util.DialogCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class InteractiveSearchLabelFragment extends BaseFragment {
    private static final String TAG = "InteractiveSearchLabelFragment";

    /**
     * This same list object is held by mSearchHistoryAdapter, so it is cleared and filled in place
     * and never replaced.
     */
    private List<String> mSearchHistoryList;
    /**
     * Also held directly by mCommonTopicAdapter. The request callback appends to it.
     */
    private List<CommonTopicEntity> mCommonTopicList;

    private View mSearchHistoryLayout;
    private RecyclerView mSearchHistoryRecyclerView;
    private RecyclerView mCommonTopicRecyclerView;
    private View mClearHistoryBtn;
    private SearchHistoryAdapter mSearchHistoryAdapter;
    private SearchCommonTopicAdapter mCommonTopicAdapter;

    /**
     * The login name keys the stored search history, so each user sees only their own entries.
     */
    private String mUserName;

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        // On a later onCreateView the cached view is returned, and the topic request is not sent
        // again.
        if (null != rootView) return rootView;
        rootView = inflater.inflate(R.layout.fragment_interactive_search_label, container, false);

        // initData must run first, because initViews wraps the lists it creates in the adapters.
        initData();
        initViews();

        return rootView;
    }

    private void initData() {
        mUserName = UserAuthService.getInstance().getUserAuth().get(
            "login_name");
        mSearchHistoryList = new LinkedList<>();
        mCommonTopicList = new ArrayList<>();
        loadCommonTopics();
    }

    private void initViews() {
        // 搜索历史模块
        mSearchHistoryLayout = rootView.findViewById(R.id.search_history_layout);
        mClearHistoryBtn = rootView.findViewById(R.id.clear_history_btn);
        mClearHistoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The history is cleared only when the dialog is confirmed. Cancelling changes
                // nothing.
                DialogUtils.showDialog(
                    getContext(),
                    getString(R.string.dialog_tips_clear_search_history),
                    new DialogCallback() {
                        @Override
                        public void onSure() {
                            // The in-memory list, the visible chips and the stored history are all
                            // cleared, so the section stays hidden after the next onResume too.
                            mSearchHistoryList.clear();
                            mSearchHistoryAdapter.notifyDataSetChanged();
                            mSearchHistoryLayout.setVisibility(View.GONE);
                            // 删除共享参数
                            InteractiveSPManager spManager =
                                InteractiveSPManager.getInstance(getActivity());
                            spManager.clearSearchHistory(mUserName);
                        }
                    }, true);
            }
        });
        mSearchHistoryRecyclerView = (RecyclerView) rootView.findViewById(
            R.id.search_history_recycler_view);
        // The flexbox manager lays the history chips out in rows that wrap to the next line when
        // full.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        mSearchHistoryRecyclerView.setLayoutManager(flexboxLayoutManager);
        mSearchHistoryAdapter = new SearchHistoryAdapter(getContext(), mSearchHistoryList);
        mSearchHistoryAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String keyword = mSearchHistoryAdapter.getItem(position);
                // 跳转至搜索结果页
                ((InteractiveSearchActivity) getActivity()).jumpToResultPage(keyword, true);
            }
        });
        mSearchHistoryRecyclerView.setAdapter(mSearchHistoryAdapter);

        // 常见话题模块
        mCommonTopicRecyclerView = (RecyclerView) rootView.findViewById(
            R.id.common_topic_recycler_view);
        mCommonTopicRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
            LinearLayoutManager.VERTICAL, false));
        mCommonTopicAdapter = new SearchCommonTopicAdapter(getContext(), mCommonTopicList);
        mCommonTopicRecyclerView.setAdapter(mCommonTopicAdapter);

        mCommonTopicAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String topic = mCommonTopicAdapter.getItem(position).topic;
                // 跳转至搜索结果页中进行搜索
                ((InteractiveSearchActivity) getActivity()).jumpToResultPage(topic, true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt from storage on every resume, so entries added while searching
        // elsewhere appear. Clearing first keeps entries from doubling.
        mSearchHistoryList.clear();
        InteractiveSPManager spManager = InteractiveSPManager.getInstance(getActivity());
        List<String> searchHistoryList = spManager.getSearchHistory(mUserName);
        // An empty history hides the whole section, clear button included.
        if (searchHistoryList.isEmpty()) {
            mSearchHistoryLayout.setVisibility(View.GONE);
        } else {
            mSearchHistoryLayout.setVisibility(View.VISIBLE);
            mSearchHistoryList.addAll(searchHistoryList);
            mSearchHistoryAdapter.notifyDataSetChanged();
        }
    }

    private void loadCommonTopics() {
        HashMap<String, String> map = new HashMap<>();
        BaseSubscriber subscriber = new BaseSubscriber<>(
            new SubscriberOnNextListener<HttpResult<List<CommonTopicEntity>>>() {
                @Override
                public void onNext(HttpResult<List<CommonTopicEntity>> result) {
                    // Only a result code of "1" is used. Any other code or a null result leaves
                    // the topic list as it is, with no message.
                    if (null != result && result.getCode()
                        .equals("1")) {
                        List<CommonTopicEntity> data = result.getData();
                        // The data is appended, not replaced. This is right only because the
                        // request is sent once per inflated view.
                        mCommonTopicList.addAll(data);
                        mCommonTopicAdapter.notifyDataSetChanged();
                    }
                }
            }, getContext());
        // The request is sent with this fragment as its first argument, and its result goes to the
        // subscriber above.
        BaseModel.sendRequest(this, BaseServiceUtil.createService(MainService.class)
                .searchCommonTopics("family_interactive.app.family.topic.getcommontopiclist", map),
            subscriber);
    }

    private class SearchHistoryAdapter extends BaseRecyclerAdapter<String> {
        public SearchHistoryAdapter(Context context, List<String> list) {
            super(context, list, R.layout.item_interactive_search_history);
        }

        @Override
        public void fillData(RecyclerViewHolder holder, final int position) {
            final TextView historyTV = (TextView) holder.getView(R.id.interactive_search_history_tv);
            historyTV.setText(getItem(position));
            // The TextView's layout and ellipsis count exist only after it has been measured and
            // laid out, so the check is posted to run after that pass.
            historyTV.post(new Runnable() {
                @Override
                public void run() {
                    Layout layout = historyTV.getLayout();
                    if (layout != null) {
                        // Only the last line is checked, since ellipsizing happens at the end of
                        // the text.
                        int ellipsisCount = layout.getEllipsisCount(
                            historyTV.getLineCount() - 1);
                        // Example: a 20-character keyword with 5 characters ellipsized keeps its
                        // first 15 characters plus "...". The check is skipped when the layout is
                        // still null.
                        if (ellipsisCount > 0) {
                            String originStr = historyTV.getText().toString();
                            // 截去被省略的部分并以文本省略号结尾
                            String str = originStr.substring(0,
                                originStr.length() - ellipsisCount)
                                + "...";
                            historyTV.setText(str);
                        }
                    }
                }
            });
        }
    }

    private class SearchCommonTopicAdapter extends BaseRecyclerAdapter<CommonTopicEntity> {
        public SearchCommonTopicAdapter(Context context, List<CommonTopicEntity> list) {
            super(context, list, R.layout.item_interactive_search_common_topic);
        }

        @Override
        public void fillData(RecyclerViewHolder holder, int position) {
            holder.setText(R.id.topic_name_tv, getItem(position).topic);
            // The participant count is put into the localized text_n_joined string.
            String text = String.format(getString(R.string.text_n_joined),
                getItem(position).personCount);
            holder.setText(R.id.participation_count_tv, text);
        }
    }
}
