/*
 * Shows the account's log entries in a RecyclerView that loads more pages as the user scrolls. The
 * activity-scoped AccountViewModel performs the requests, and an observer built from this fragment
 * receives the logList results. The adapter is built on logListBean.items and wrapped in a
 * LoadMoreWrapper. The wrapper's load state gates requests, so only one fetch runs at a time.
 * Tapping an entry passes it under "logItem" to the detail destination.
 */
package com.bytedance.topgo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.topgo.activity.adapter.AccountLogAdapter;
import com.bytedance.topgo.activity.adapter.LoadMoreWrapper;
import com.bytedance.topgo.bean.LogListBean;
import com.bytedance.topgo.viewmodel.AccountViewModel;
import com.mi.oa.R;

import unnamed.BaseProgressFragment;
import unnamed.LogListObserver;
import unnamed.Logger2;
import unnamed.NavigateBackListener;

public class AccountLogFragment extends BaseProgressFragment {
    /**
     * Passed as the second argument of the first getLogList call. Later calls pass
     * logListBean.count instead.
     */
    public static final int START_PAGE = 0;
    /**
     * Its items list is handed to the adapter in onViewCreated, so the adapter is built on the
     * list held by this object.
     */
    public LogListBean logListBean = new LogListBean();
    public AccountViewModel viewModel;
    public FragmentActivity activity;
    public NavController navController;

    public LoadMoreWrapper loadMoreWrapper;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast requires a FragmentActivity host. The field is used in onCreate as the
        // ViewModel owner and for the navigation lookup.
        activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping the model to the activity gives every fragment of that activity the same
        // instance. The observer is bound to this fragment's lifecycle, not its view's.
        viewModel = new ViewModelProvider(activity).get(AccountViewModel.class);
        if (viewModel != null) {
            viewModel.logList.observe(this, new LogListObserver(this));
        }
        navController = Navigation.findNavController(activity, R.id.account_nav_host);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_log, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView textView = view.findViewById(R.id.toolbar_tv_id);
        textView.setText(R.string.account_home_item_log);
        View backView = view.findViewById(R.id.toolbar_rl_back);
        if (backView != null) {
            backView.setOnClickListener(new NavigateBackListener(this));
        }
        RecyclerView recyclerView = view.findViewById(R.id.account_log_recycleView);
        AccountLogAdapter accountLogAdapter = new AccountLogAdapter(logListBean.items);
        loadMoreWrapper = new LoadMoreWrapper(accountLogAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(loadMoreWrapper);
        recyclerView.addOnScrollListener(new LoadMoreWrapper.EndlessRecycleViewOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Load-more proceeds only when the wrapper's state is 2. Setting it to 1 before
                // requesting makes further scroll callbacks return early until something sets the
                // state back to 2, which prevents duplicate requests for the same page.
                if (AccountLogFragment.this.loadMoreWrapper.getLoadState() != 2) {
                    return;
                }
                loadMoreWrapper.setLoadState(1);
                viewModel.getLogList(20, logListBean.count, 0, 0);
            }
        });
        accountLogAdapter.setOnItemClickListener((new AccountLogAdapter.OnItemClickedListener() {
            @Override
            public void onItemClick(LogListBean.LogItem logItem) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("logItem", logItem);
                navController.navigate(R.id.action_accountLogFragment_to_logDetailFragment, bundle);
            }
        }));
        // The first request uses the same state change as onLoadMore, so scrolling during the
        // initial load does not start a second fetch.
        loadMoreWrapper.setLoadState(1);
        viewModel.getLogList(20, START_PAGE, 0, 0);

    }
}
