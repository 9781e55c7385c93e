/*
 * Lets the user search colleagues by keyword and hand one chosen name back to the starting screen.
 * Every edit of the search box sends a server search. A successful reply replaces the contents of
 * mDataList and then either hides the empty-state layout or fills it with a message quoting the
 * current search text. Tapping a row puts the adapter's full name for that entry into the result
 * intent under "data" and closes the screen.
 */
package cn.dalnevel.xiaomi.family.interactive.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.base.BaseActivity;
import cn.dalnevel.xiaomi.family.http.itemInfo.SearchResultEntity;
import cn.dalnevel.xiaomi.family.http.model.BaseModel;
import cn.dalnevel.xiaomi.family.http.result.HttpResult;
import cn.dalnevel.xiaomi.family.http.result.SearchAddressResult;
import cn.dalnevel.xiaomi.family.http.service.MainService;
import cn.dalnevel.xiaomi.family.http.subscribers.BaseSubscriber;
import cn.dalnevel.xiaomi.family.http.subscribers.SubscriberOnNextListener;
import cn.dalnevel.xiaomi.family.http.util.BaseServiceUtil;
import cn.dalnevel.xiaomi.family.interactive.adapter.AtWorkmateAdapter;
import cn.dalnevel.xiaomi.family.utils.StringUtils;

import com.mi.oa.lib.common.surpport.BaseRecyclerAdapter;
import com.mi.oa.lib.common.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * desc : 选择同事 activity (仅调取接口)
 */
public class AtWorkmateActivity extends BaseActivity {

    private RecyclerView mRecyclerView;

    private AtWorkmateAdapter mAdapter;

    private View mClearBtn;

    private EditText mSearchET;

    /**
     * Passed to the adapter when it is created; afterwards it is only cleared and refilled in
     * place, never reassigned, before the adapter is notified.
     */
    private List<SearchResultEntity> mDataList;

    private LinearLayout mNoDataLayout;

    private ImageView mNoDataImgView;

    private TextView mNoDataTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_at_workmate, 1);

        // Created before initViews so the adapter is built with a non-null list.
        mDataList = new ArrayList<>();

        setHeaderBar(getString(R.string.text_at_workmate));
        initViews();
    }

    private void initViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        mAdapter = new AtWorkmateAdapter(this, mDataList);
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // The returned text comes from the adapter's getFullName for the tapped entry
                // rather than from a raw entity field; RESULT_OK plus finish deliver it to the
                // caller.
                intent.putExtra("data", mAdapter.getFullName(mAdapter.getItem(position)));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mClearBtn = findViewById(R.id.clear_btn);
        mSearchET = (EditText) findViewById(R.id.search_et);

        mClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchET.getText().clear();
            }
        });

        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including when the box becomes blank. The trimmed text
                // drives both the clear button's visibility and the request, so a blank box still
                // sends a search with an empty keyword.
                String searchText = StringUtils.getTrimText(s);
                if (!TextUtils.isEmpty(searchText)) {
                    mClearBtn.setVisibility(View.VISIBLE);
                } else {
                    mClearBtn.setVisibility(View.GONE);
                }
                searchWorkmates(searchText);
            }
        });

        mNoDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
        mNoDataImgView = (ImageView) findViewById(R.id.iv_nothing);
        mNoDataTV = (TextView) findViewById(R.id.tv_no_net);
    }

    /**
     * Sends one request per call. The reply handler acts only when the reply is non-null and its
     * code is "1"; otherwise the list and the empty state stay as they were.
     */
    private void searchWorkmates(String keyword) {
        BaseSubscriber subscriber = new BaseSubscriber<>(new SubscriberOnNextListener<HttpResult<SearchAddressResult>>() {
            @Override
            public void onNext(HttpResult<SearchAddressResult> httpResult) {
                if (httpResult != null && httpResult.getCode().equals("1")) {
                    List<SearchResultEntity> tempList = httpResult.getData().getUsers();
                    // Old results are dropped before the new ones are checked, so a reply with no
                    // users leaves the list empty.
                    mDataList.clear();
                    if (tempList != null && tempList.size() > 0 ) {
                        showWorkmate();
                        mDataList.addAll(tempList);
                    } else {
                        // showNoWorkmate reads the search box as it is when the reply arrives, not
                        // the keyword this particular request was sent with.
                        showNoWorkmate();
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        }, this);

        MainService service = BaseServiceUtil.createService(MainService.class);
        // The fixed method string is sent together with the keyword; the reply is routed to the
        // subscriber built above.
        BaseModel.sendRequest(this, service.searchEmployeeAddress("family_common_info.app.family.address.search", keyword), subscriber);
    }

    /**
     * Shows the empty state only when the box holds non-blank text; with a blank box, the layout's
     * visibility is left as it was. The message is the start text, the search word and the end
     * text, each colour span covering exactly its own range. For example, if the start text has 4
     * characters and the word is "li", the spans cover 0–4, 4–6, and 6 to the end.
     */
    private void showNoWorkmate() {
        String searchWord = mSearchET.getText().toString().trim();
        if (!TextUtils.isEmpty(searchWord)) {
            mNoDataLayout.setVisibility(View.VISIBLE);
            mNoDataImgView.setImageResource(R.mipmap.ic_no_data_new);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mNoDataImgView.getLayoutParams();
            // Only the top margin is replaced, with 91 dp converted to pixels; the left, right and
            // bottom margins are copied from the current params.
            layoutParams.setMargins(layoutParams.leftMargin, DensityUtils.dip2px(91), layoutParams.rightMargin, layoutParams.bottomMargin);
            mNoDataImgView.setLayoutParams(layoutParams);

            String startTips = getString(R.string.no_at_workmate_result_start);
            String searchTips = startTips + searchWord;

            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            stringBuilder.append(startTips);
            stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#686868")), 0, startTips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(searchWord);
            stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7f0b")), startTips.length(), searchTips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(getString(R.string.no_at_workmate_result_end));
            stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#686868")), searchTips.length(), stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mNoDataTV.setText(stringBuilder);
        }
    }


    private void showWorkmate() {
        // Hides the empty-state layout. It is called before the new users are added, and the
        // adapter is notified afterwards.
        mNoDataLayout.setVisibility(View.GONE);
    }
}
