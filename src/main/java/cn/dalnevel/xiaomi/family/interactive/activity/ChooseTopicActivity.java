/*
 * Lets the user pick a topic and returns the picked text under "data". Candidates are recently
 * used names stored per user, a server list, or new text the user types. mAllList feeds the
 * adapter and is rebuilt on every successful reply; mLatestTopicList is built once in initViews
 * and reused whenever the full list is shown. A blank search box requests the full list, and any
 * other text requests matches for that keyword. When no returned match equals the text exactly,
 * the text itself is offered first.
 */
package cn.dalnevel.xiaomi.family.interactive.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.base.BaseActivity;
import cn.dalnevel.xiaomi.family.http.model.BaseModel;
import cn.dalnevel.xiaomi.family.http.result.HttpResult;
import cn.dalnevel.xiaomi.family.http.service.MainService;
import cn.dalnevel.xiaomi.family.http.subscribers.BaseSubscriber;
import cn.dalnevel.xiaomi.family.http.subscribers.SubscriberOnNextListener;
import cn.dalnevel.xiaomi.family.http.util.BaseServiceUtil;
import cn.dalnevel.xiaomi.family.interactive.CommonTopicEntity;
import cn.dalnevel.xiaomi.family.interactive.InteractiveSPManager;
import cn.dalnevel.xiaomi.family.interactive.adapter.ChooseTopicAdapter;
import cn.dalnevel.xiaomi.family.utils.EditUtils;
import cn.dalnevel.xiaomi.family.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc : 选择话题 activity
 */
public class ChooseTopicActivity extends BaseActivity {

    /**
     * Intent extra holding the user name whose recent topics are read; if it is absent, null is
     * passed to the lookup.
     */
    public static final String KEY_EXTRA_USERNAME = "username";

    private RecyclerView mTopicRecyclerView;
    private ChooseTopicAdapter mAdapter;

    private EditText mSearchET;
    private View mClearBtn;

    /**
     * Recent topic names read at start, headed by an entry named "LabelLatest" when there are any,
     * and empty otherwise.
     */
    private List<CommonTopicEntity> mLatestTopicList;
    private List<CommonTopicEntity> mAllList;

    private String mUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_choose_topic, 1);

        mLatestTopicList = new ArrayList<>();
        mAllList = new ArrayList<>();
        // The user name must be read before initViews, which uses it to look up recent topics.
        mUserName = getIntent().getStringExtra(KEY_EXTRA_USERNAME);

        setHeaderBar(getString(R.string.text_choose_topic));
        initViews();
        // The screen opens showing only the recent topics. Once the first reply succeeds, they are
        // replaced by recent plus common topics.
        getAllCommonTopics();
    }

    private void initViews() {
        mTopicRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mTopicRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        List<String> latestTopicNames = InteractiveSPManager.getInstance(this).getLatestFiveTopics(mUserName);

        if (latestTopicNames != null && !latestTopicNames.isEmpty()) {
            mLatestTopicList.add(new CommonTopicEntity("LabelLatest"));
            for (String topicName: latestTopicNames) {
                mLatestTopicList.add(new CommonTopicEntity(topicName));
            }
        }

        // Until a reply arrives, only the recent topics (if any) are displayed.
        mAllList.addAll(mLatestTopicList);

        mAdapter = new ChooseTopicAdapter(this, mAllList, new ChooseTopicAdapter.OnTopicClickListener() {
            @Override
            public void onTopicClick(String topicText) {
                Intent intent = new Intent();
                intent.putExtra("data", topicText);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mTopicRecyclerView.setAdapter(mAdapter);

        mSearchET = (EditText) findViewById(R.id.search_et);
        mClearBtn = findViewById(R.id.clear_btn);

        mClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchET.getText().clear();
            }
        });
        EditUtils.setEditTextInhibitInputSpeChat(mSearchET);
        // Passes a maximum length of 48 to the helper, alongside the special-character helper,
        // before the text watcher is attached.
        EditUtils.setMaxLengthFilter(mSearchET, 48);

        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text decides the mode: non-blank text runs a keyword search, while
                // clearing the box reloads the full list with the recent section.
                String result = StringUtils.getTrimText(s);
                if (!TextUtils.isEmpty(result)) {
                    mClearBtn.setVisibility(View.VISIBLE);
                    searchCommonTopics(result, false);
                } else {
                    mClearBtn.setVisibility(View.GONE);
                    getAllCommonTopics();
                }
            }
        });
    }

    private void getAllCommonTopics() {
        // An empty search text leaves the keyword out of the parameters, and true selects the
        // full-list layout.
        searchCommonTopics("", true);
    }

    private void searchCommonTopics(final String searchText, final boolean isAllCommonTopics) {
        Map<String, String> param = new HashMap<>();
        if (!TextUtils.isEmpty(searchText)) {
            param.put("keyword", searchText);
        }

        // On a reply with code "1", the list is rebuilt from scratch. For a keyword search, the
        // typed text is put first, flagged with true, unless a returned topic matches it exactly.
        // For the full list, the recent entries and a "LabelCommon" entry come before the server
        // topics. When the full-list reply is empty, nothing is re-added, so even the recent
        // entries disappear.
        BaseSubscriber subscriber = new BaseSubscriber<>(new SubscriberOnNextListener<HttpResult<List<CommonTopicEntity>>>() {
            @Override
            public void onNext(HttpResult<List<CommonTopicEntity>> httpResult) {
                if (httpResult != null && httpResult.getCode().equals("1")) {
                    List<CommonTopicEntity> tempList = httpResult.getData();
                    mAllList.clear();

                    // Example: searching "run" with results "running" and "runner" finds no exact
                    // match, so "run" is added ahead of them; searching "running" adds nothing
                    // extra.
                    if (!isAllCommonTopics && !hasKeyword(tempList, searchText)) {
                        mAllList.add(new CommonTopicEntity(searchText, true));
                    }

                    if (tempList != null && tempList.size() > 0 ) {
                        if (isAllCommonTopics) {
                            mAllList.addAll(mLatestTopicList);
                            mAllList.add(new CommonTopicEntity("LabelCommon"));
                        }
                        mAllList.addAll(tempList);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        }, this);

        MainService service = BaseServiceUtil.createService(MainService.class);
        BaseModel.sendRequest(this, service.searchCommonTopics("family_interactive.app.family.topic.getcommontopiclist", param), subscriber);
    }

    /**
     * Returns true only if some entity's topic equals the search text exactly, using
     * case-sensitive String.equals; an empty or null list gives false.
     */
    private boolean hasKeyword(List<CommonTopicEntity> tempList, String searchText) {
        if (tempList == null || tempList.isEmpty()) {
            return false;
        } else {
            for (CommonTopicEntity entity: tempList) {
                if (entity.topic.equals(searchText)) {
                    return true;
                }
            }
        }

        return false;
    }
}
