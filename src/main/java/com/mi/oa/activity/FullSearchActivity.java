/*
 * A search screen where every edit of the search box runs handleSearch. An empty key resets the
 * screen to the saved history list. A non-empty key shows a results fragment. In normal mode
 * SearchManager fetches contacts and applications, "more" and divider rows are added, and the
 * merged list goes to FullSearchFragment. In "search more" mode (isSearchMore) the key and
 * searchMoreType go to FullAppointSearchFragment instead. Tapping a history entry or a "more" row
 * enters that mode, and clearing the text or pressing back leaves it. History is read on
 * ThreadPool and copied into historyList on the UI thread.
 */
package com.mi.oa.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dalnevel.xiaomi.family.http.itemInfo.SearchResultEntity;

import com.mi.oa.R;
import com.mi.oa.adapter.FullSearchHistoryAdapter;
import com.mi.oa.entity.PluginSearchInfoEntity;
import com.mi.oa.entity.SearchHistory;
import com.mi.oa.fragment.FullAppointSearchFragment;
import com.mi.oa.fragment.FullSearchFragment;
import com.mi.oa.lib.common.fragment.BaseFragment;
import com.mi.oa.lib.common.surpport.BaseRecyclerAdapter;
import com.mi.oa.lib.common.surpport.ToastUtil;
import com.mi.oa.lib.common.util.ThreadPool;
import com.mi.oa.util.StringUtil;
import com.mi.oa.util.dialog.ConfirmDialog;
import com.mi.oa.util.search.Constants;
import com.mi.oa.util.search.SearchHistoryManager;
import com.mi.oa.util.search.SearchItemInfo;
import com.mi.oa.util.search.SearchManager;
import com.mi.oa.util.search.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class FullSearchActivity extends com.mi.oa.lib.common.activity.BaseActivity {
    private EditText etSearch;
    private ImageView ivClearSearch;
    private LinearLayout llHistory;
    private FrameLayout fragmentContainer;
    private FullSearchHistoryAdapter historyAdapter;
    /**
     * The same list object is held by historyAdapter, so it is only changed on the UI thread in
     * queryHistory, followed by notifyDataSetChanged.
     */
    private List<SearchHistory> historyList = new ArrayList<>();
    private SearchManager searchManager;
    private FullAppointSearchFragment mMoreSearchFragment;
    private FullSearchFragment mSearchFragment;
    /**
     * Picks both the fragment switchFragment shows and the search path handleSearch takes. It is
     * set by history taps and "more" rows and cleared only by reset.
     */
    private boolean isSearchMore = false;
    /**
     * Category passed to FullAppointSearchFragment.doSearch: the MORE_CONTACT row sets 0 and
     * MORE_APPLICATION sets 1. It persists so later edits in search-more mode search the same
     * category.
     */
    private int searchMoreType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_full_search);
        init();
    }

    /**
     * searchManager is created and the views are bound before queryHistory, because its UI
     * callback touches llHistory and historyAdapter.
     */
    private void init() {
        searchManager = new SearchManager();
        initViews();
        queryHistory();
    }

    @Override
    protected void onDestroy() {
        hideKeyboard();
        super.onDestroy();
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        etSearch = (EditText) findViewById(R.id.et_main_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change lands here, including the setText calls made by the clear
                // button, history taps and back presses, so those paths rely on this watcher to
                // search or reset.
                handleSearch(s.toString());
            }
        });
        ivClearSearch = (ImageView) findViewById(R.id.iv_search_delete);
        ivClearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text makes the watcher call handleSearch with an empty key, which
                // runs reset.
                etSearch.setText("");
            }
        });
        llHistory = (LinearLayout) findViewById(R.id.ll_history_content);
        RecyclerView rvHistory = (RecyclerView) findViewById(R.id.rv_history);
        rvHistory.setLayoutManager(new LinearLayoutManager(FullSearchActivity.this));
        historyAdapter = new FullSearchHistoryAdapter(FullSearchActivity.this, historyList);
        rvHistory.setAdapter(historyAdapter);
        historyAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Mode is set and the fragment switched before setText, because setText fires
                // afterTextChanged synchronously, and handleSearch then reads isSearchMore and
                // uses mMoreSearchFragment.
                isSearchMore = true;
                hideKeyboard();
                switchFragment();
                String content = historyList.get(position).getContent();
                etSearch.setText(content);
                // Moves the cursor to the end of the restored text.
                etSearch.setSelection(content.length());
            }
        });
        findViewById(R.id.iv_btn_history_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog dialog = new ConfirmDialog(FullSearchActivity.this);
                dialog.setDescription(getString(R.string.sure_delete_history));
                dialog.setConfirmText(getString(R.string.confirm));
                dialog.setCancelText(getString(R.string.cancel));
                dialog.show();
                dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirmClick() {
                        ToastUtil.showToast(FullSearchActivity.this, R.string.history_delete_success);
                        // Deletes the stored history and hides the panel; historyList itself is
                        // not cleared here.
                        SearchHistoryManager.getInstance().deleteAll();
                        llHistory.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
            }
        });
        fragmentContainer = (FrameLayout) findViewById(R.id.fl_fragment_content);
    }

    @Override
    public void onBackPressed() {
        // In search-more mode, back clears the text, which through the watcher calls reset and
        // returns to the history view. Otherwise the activity closes, even while normal results
        // are shown.
        if (isSearchMore) {
            etSearch.setText("");
        } else {
            super.onBackPressed();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // getSystemService may return null, so the hide is skipped in that case.
        if (imm != null) {
            imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        }
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(etSearch, 0);
        }
        etSearch.requestFocus();
    }

    /**
     * The query runs off the UI thread. On a null or empty result nothing on screen is touched, so
     * historyList keeps its old contents and llHistory keeps its current visibility.
     */
    private void queryHistory() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final List<SearchHistory> list = SearchHistoryManager.getInstance().query();
                if (list == null || list.size() == 0) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        historyList.clear();
                        historyList.addAll(list);
                        llHistory.setVisibility(View.VISIBLE);
                        historyAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Reuses the current searchMoreType so typing in search-more mode stays in the chosen
     * category.
     */
    private void handleSearch(String key) {
        handleSearch(key, searchMoreType);
    }

    private void handleSearch(final String key, int type) {

        if (StringUtil.isEmpty(key)) {
            reset();
        } else {
            ivClearSearch.setVisibility(View.VISIBLE);
            // Runs on every non-empty key, committing a replace each time. It also creates the
            // fragment for the current mode, so the fields used below are non-null.
            switchFragment();
            if (isSearchMore) {
                // Old results are dropped before the new search is started.
                mMoreSearchFragment.clearData();
                mMoreSearchFragment.doSearch(key, type);
            } else {
                // The 5 here matches the size checks below: a category that comes back with
                // exactly five items is given a "more" row.
                searchManager.search(key, Constants.SEARCH_TYPE.FULL, 1, 5, new SearchManager.SearchListener() {
                    @Override
                    public void onSuccess(SearchResult result) {
                        List<SearchItemInfo> contactList = result.getContactList();

                        // Example: 5 contacts give 5 rows, a "more" row and a divider, 7 in all. 3
                        // contacts give 3 rows plus a divider. 0 contacts add nothing. The "more"
                        // row's key is the trimmed text read at callback time, not the key
                        // argument.
                        if (contactList.size() == 5) {
                            SearchItemInfo more = new SearchItemInfo(
                                    null,
                                    getString(R.string.more_contactor),
                                    Constants.DATA_TYPE.MORE_CONTACT);
                            more.setSearchKey(StringUtil.trim(etSearch.getText().toString()));
                            contactList.add(more);
                        }
                        if (!contactList.isEmpty()) {
                            contactList.add(new SearchItemInfo(null, "", Constants.DATA_TYPE.DIVIDER));
                        }
                        List<SearchItemInfo> appList = result.getAppList();
                        if (appList.size() == 5) {
                            SearchItemInfo more = new SearchItemInfo(
                                    null,
                                    getString(R.string.more_application),
                                    Constants.DATA_TYPE.MORE_APPLICATION);
                            more.setSearchKey(StringUtil.trim(etSearch.getText().toString()));
                            appList.add(more);
                        }
                        // The appList rows follow the same rule as the contacts, so the merged
                        // list is contacts first, then applications.
                        if (!appList.isEmpty()) {
                            appList.add(new SearchItemInfo(null, "", Constants.DATA_TYPE.DIVIDER));
                        }

                        // 拼接搜索结果
                        List<SearchItemInfo> searchResult = new ArrayList<>();
                        searchResult.addAll(contactList);
                        searchResult.addAll(appList);
                        // mSearchFragment exists because switchFragment created it just before the
                        // search call.
                        mSearchFragment.setSearchList(searchResult, key);
                    }

                    @Override
                    public void onFailed(@Nullable Throwable e) {
                        // Failures are only printed, so the fragment keeps whatever results it
                        // last showed.
                        if (e != null) {
                            e.printStackTrace();
                        }
                    }
                }, FullSearchActivity.this);
            }
        }
    }

    /**
     * Returns to the history state. It leaves search-more mode, resets the category to 0 and
     * empties whichever fragments exist. It then hides the results and reloads history, which
     * shows llHistory only if records exist.
     */
    private void reset() {
        isSearchMore = false;
        searchMoreType = 0;
        ivClearSearch.setVisibility(View.GONE);
        if (mMoreSearchFragment != null) {
            mMoreSearchFragment.clearData();
        }
        if (mSearchFragment != null) {
            mSearchFragment.clear();
        }
        fragmentContainer.setVisibility(View.GONE);
        queryHistory();
    }

    /**
     * Lazily creates the fragment for the current mode and reuses it afterwards. It puts that
     * fragment in the container, shows the container and hides history. The item listener is
     * attached once, when FullSearchFragment is first created.
     */
    private void switchFragment() {
        BaseFragment fragment = null;
        if (isSearchMore) {
            if (mMoreSearchFragment == null) {
                mMoreSearchFragment = new FullAppointSearchFragment();
            }
            fragment = mMoreSearchFragment;
        } else {
            if (mSearchFragment == null) {
                mSearchFragment = new FullSearchFragment();
                mSearchFragment.setOnItemClickListener(new FullSearchFragment.OnItemClickListener() {
                    @Override
                    public void onItemClick(SearchItemInfo info) {
                        // CONTACT rows open ContactDetailActivity by username. APPLICATION rows
                        // broadcast the plugin details. MORE rows switch to search-more mode for
                        // their category.
                        switch (info.getDataType()) {
                            case CONTACT:
                                Intent jumpToContact;

                                SearchResultEntity contactEntity = (SearchResultEntity) info.getData();
                                jumpToContact = new Intent(FullSearchActivity.this, ContactDetailActivity.class);
                                jumpToContact.putExtra("userName", contactEntity.username);
                                FullSearchActivity.this.startActivity(jumpToContact);
                                break;
                            case APPLICATION:
                                Intent intent = new Intent("com.mi.oa.receiver.MirenGoToPluginReceiver");
                                PluginSearchInfoEntity pluginInfoEntity = (PluginSearchInfoEntity) info.getData();
                                String pluginId = pluginInfoEntity.getPluginId();
                                // Only these three plugin ids get PLUGIN_TYPE set to LOCAL_PLUGIN;
                                // all other ids are sent without that extra.
                                switch (pluginId) {
                                    case "family_online_doc":
                                    case "family_dynamic_token":
                                    case "family_openvpn":
                                        intent.putExtra("PLUGIN_TYPE", "LOCAL_PLUGIN");
                                        break;
                                }
                                intent.putExtra("pluginId", pluginInfoEntity.getPluginId());
                                intent.putExtra("startPage", pluginInfoEntity.getStartPage());
                                // realStartPage is given the same value as startPage here.
                                intent.putExtra("realStartPage", pluginInfoEntity.getStartPage());
                                intent.putExtra("pluginName", pluginInfoEntity.getName());
                                FullSearchActivity.this.sendBroadcast(intent);
                                break;
                            case MORE_CONTACT:
                                isSearchMore = true;
                                searchMoreType = 0;
                                // The search runs on the row's stored key without touching the
                                // text box. searchMoreType is set first so later edits keep this
                                // category. The key is then saved to history.
                                handleSearch(info.getSearchKey(), 0);
                                SearchHistoryManager.getInstance().insertRecord(info.getSearchKey());
                                break;
                            case MORE_APPLICATION:
                                isSearchMore = true;
                                searchMoreType = 1;
                                handleSearch(info.getSearchKey(), 1);
                                SearchHistoryManager.getInstance().insertRecord(info.getSearchKey());
                                break;
                        }
                    }
                });
            }
            fragment = mSearchFragment;
        }
        // commit schedules the replace asynchronously rather than running it immediately.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_fragment_content, fragment);
        transaction.commit();
        fragmentContainer.setVisibility(View.VISIBLE);
        llHistory.setVisibility(View.GONE);
    }

}
