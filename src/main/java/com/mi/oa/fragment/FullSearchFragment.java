/*
 * Shows one list of SearchItemInfo results in a RecyclerView and forwards a tapped row's item to
 * the registered OnItemClickListener. setSearchList replaces the adapter data, scrolls back to the
 * top and shows an empty view with the keyword highlighted when the list is empty, while clear
 * empties the adapter and hides that view. Views are looked up in init, which createContentView
 * runs right after inflating the layout.
 */
package com.mi.oa.fragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mi.oa.R;
import com.mi.oa.lib.common.fragment.BaseFragment;
import com.mi.oa.lib.common.surpport.BaseRecyclerAdapter;
import com.mi.oa.util.search.SearchAdapter;
import com.mi.oa.util.search.SearchItemInfo;

import java.util.ArrayList;
import java.util.List;

public class FullSearchFragment extends BaseFragment {
    private View rootView;
    private RecyclerView rvSearch;
    private SearchAdapter searchAdapter;
    private FrameLayout emptyView;
    private OnItemClickListener onItemClickListener;
    private TextView emptyTip;

    public void init() {
        rvSearch = (RecyclerView) rootView.findViewById(R.id.rv_full_search);
        rvSearch.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        searchAdapter = new SearchAdapter(getActivity(), new ArrayList<SearchItemInfo>());
        searchAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps are ignored until a listener is set; otherwise the adapter's item at the
                // tapped position is passed on.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(searchAdapter.getItem(position));
                }
            }
        });
        rvSearch.setAdapter(searchAdapter);
        emptyView = (FrameLayout) rootView.findViewById(R.id.empty_content);
        emptyTip = (TextView) rootView.findViewById(R.id.tv_empty);
    }

    @Override
    public void onResume() {
        super.onResume();
        setContentShown(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public synchronized void setSearchList(List<SearchItemInfo> list, String keyWord) {
        // Lists arriving while isFragmentStable reports false are dropped.
        if(!isFragmentStable()){
            return;
        }
        searchAdapter.updateDataList(list);
        // Each new list is shown from the top rather than at the previous scroll position.
        rvSearch.smoothScrollToPosition(0);
        if (list.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            // With an empty or null keyword the tip text is left as it was.
            if (!TextUtils.isEmpty(keyWord)) {
                String tip = getString(R.string.im_search_empty, keyWord);
                SpannableStringBuilder sp = new SpannableStringBuilder(tip);
                ForegroundColorSpan fs = new ForegroundColorSpan(getResources().getColor(R.color.read_ff6633));
                if (tip.lastIndexOf("\"") < tip.length()) {
                    // Colours the text between the first and last double quote of the formatted
                    // tip, so the string resource is expected to quote the keyword.
                    sp.setSpan(fs, tip.indexOf("\"") + 1, tip.lastIndexOf("\""), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                emptyTip.setText(sp);
            }
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void clear(){
        // Requires init to have run, since searchAdapter and emptyView are only set there.
        searchAdapter.clearData();
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.im_fragment_full_search, null);
        init();
        return rootView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(SearchItemInfo searchItemInfo);
    }
}
