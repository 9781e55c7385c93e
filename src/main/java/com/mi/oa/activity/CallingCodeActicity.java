/*
 * Country calling code picker: it reads a grouped country list from the starting intent, shows it,
 * and returns the tapped country's code as the activity result. loadData flattens the groups into
 * header and country rows for CallingCodeAdapter and turns row taps into setResult and finish.
 * Each edit to the search box rebuilds the shown rows in filterData, and the alphabet bar scrolls
 * to the first row for a letter. Views must be bound in onCreate before initView uses them.
 * adapter stays null when the intent holds no data, and filterData checks for that.
 */
package com.mi.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.dalnevel.xiaomi.family.utils.MIUIHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mi.oa.R;
import com.mi.oa.adapter.CallingCodeAdapter;
import com.mi.oa.cas.entity.CallingCodeModel;
import com.mi.oa.cas.entity.CallingCodeMutiItem;
import com.mi.oa.lib.common.util.AppUtil;
import com.mi.oa.lib.common.util.CharacterParser;
import com.mi.oa.lib.common.widget.AlphabetBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The SectionIndexer methods work on groupModelArrayList: a section is a character code, and the
 * position is a group index.
 */
public class CallingCodeActicity extends BaseActivity implements SectionIndexer {
    private static final String TAG = "CallingCodeActicity";
    @BindView(R.id.search_input)
    EditText searchInput;
    @BindView(R.id.delete_text)
    ImageView deleteText;
    @BindView(R.id.country_list_view)
    RecyclerView countryListView;
    @BindView(R.id.no_data_tip)
    TextView noDataTip;
    @BindView(R.id.title_layout_catalog)
    TextView titleLayoutCatalog;
    @BindView(R.id.title_layout)
    LinearLayout titleLayout;
    @BindView(R.id.alphabet_button)
    AlphabetBar alphabetBar;
    @BindView(R.id.section_toast_text)
    TextView sectionToastText;
    /**
     * Set only by loadData when the intent has data; otherwise null.
     */
    private CallingCodeAdapter adapter;
    private LinearLayoutManager layoutManager;
    private CharacterParser characterParser;

    /**
     * loadData replaces this list with the intent extra, which is null if the extra is absent.
     * filterData and the SectionIndexer methods read it.
     */
    private List<CallingCodeModel.CountryGroupModel> groupModelArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MIUIHelper.MIUISetStatusBarLightMode(this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calling_code_acticity);
        // Binding must come before initView, which uses the bound fields at once.
        ButterKnife.bind(this);
        initView();
        loadData();
    }


    private void initView() {
        setText(R.id.tv_title, R.string.select_calling_code_title);
        setOnClickListener(R.id.iv_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Used by filterData to turn country names into the spelling that queries are
        // prefix-matched against.
        characterParser = CharacterParser.getInstance();
        // 设置右侧触摸监听
        alphabetBar.setTextView(sectionToastText);
        alphabetBar.setOnTouchingLetterChangedListener(new AlphabetBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The keyboard is hidden before jumping. getCurrentFocus can return null, hence
                // the check.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View focus = getCurrentFocus();
                if (focus != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // 该字母首次出现的位置
                final int position = adapter.getPositionForSection(s.charAt(0));
                // The adapter's lookup is used, not this activity's group-index one. -1 means no
                // row for the letter, and the list stays where it is. Offset 0 puts the found row
                // at the top.
                if (position != -1) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });

        // 根据输入框输入值的改变来过滤搜索
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                titleLayout.setVisibility(View.GONE);
                // Runs on every change, including a change to empty, so the list always matches
                // the current query.
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while there is text to clear.
                if (s.length() == 0) {
                    deleteText.setVisibility(View.GONE);
                } else {
                    deleteText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void loadData() {
        // The extra is expected to be a serializable list of CountryGroupModel; the unchecked cast
        // does not check elements. A null or empty list returns early and leaves adapter unset, so
        // search does nothing.
        groupModelArrayList = (List<CallingCodeModel.CountryGroupModel>)getIntent().getSerializableExtra("extra_calling_code");
        if (groupModelArrayList == null || groupModelArrayList.isEmpty()) {
            return;
        }

        adapter = new CallingCodeAdapter(this, updateDate(groupModelArrayList));
        layoutManager = new LinearLayoutManager(this);
        countryListView.setLayoutManager(layoutManager);
        countryListView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Header rows have no country model and are ignored. Only country rows set a
                // result and close the screen.
                CallingCodeMutiItem item = (CallingCodeMutiItem) baseQuickAdapter.getItem(i);

                if (item != null && item.getCountryModel() != null) {
                    Intent intent = new Intent();

                    intent.putExtra("extra_calling_code_result", item.getCountryModel().callingCode);

                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * 转化数据
     */
    private List<CallingCodeMutiItem> updateDate(List<CallingCodeModel.CountryGroupModel> groupModelArrayList) {

        // Flattens groups into one list: a type-1 header row with the group name, then a type-2
        // row for each country. Example: groups A (2 countries) and B (1 country) give five rows:
        // A, a1, a2, B, b1. New items are built on each call.
        List<CallingCodeMutiItem> multiItemList = new ArrayList<>();
        if (groupModelArrayList.isEmpty()) {
            return multiItemList;
        }

        for (CallingCodeModel.CountryGroupModel groupModel : groupModelArrayList) {
            multiItemList.add(new CallingCodeMutiItem(groupModel.group, 1));
            for (CallingCodeModel.CountryModel countryModel : groupModel.countryList) {
                multiItemList.add(new CallingCodeMutiItem(countryModel, 2));
            }
        }

        return multiItemList;
    }

    /**
     * 根据输入框中的值来过滤数据并更新RecyclerView
     */
    private void filterData(String filterStr) {
        // No adapter means loadData found nothing to show.
        if (adapter == null) {
            return;
        }
        List<CallingCodeMutiItem> filterDateList = new ArrayList<>();
        // An empty query restores the full grouped list with headers. An empty query over an empty
        // group list goes to the else branch instead, which yields no rows and shows the tip.
        if (TextUtils.isEmpty(filterStr) && !groupModelArrayList.isEmpty()) {
            filterDateList = updateDate(groupModelArrayList);
            noDataTip.setVisibility(View.GONE);
        } else {
            filterDateList.clear();
            // Filters the full list built from groupModelArrayList, so each query starts from all items.
            for (CallingCodeMutiItem item : updateDate(groupModelArrayList)) {
                CallingCodeModel.CountryModel countryModel = item.getCountryModel();
                // Header rows are skipped, so search results are a flat list of countries with no
                // headers.
                if (countryModel == null) {
                    continue;
                }
                // A row matches if the query is a case-sensitive substring of the name, or a
                // prefix of getSelling of the name. Example: query "Ch" matches the name "China"
                // by substring.
                String matchStr;

                // The Chinese name is used when the app language is Chinese; otherwise the default
                // name.
                if (AppUtil.isChineseLanguage()) {
                    matchStr = countryModel.cnName;
                } else {
                    matchStr = countryModel.name;
                }

                // 根据汉字和拼音进行搜索过滤
                if (matchStr.contains(filterStr)
                        || characterParser.getSelling(matchStr).startsWith(filterStr)) {
                    // A new type-2 item wraps the same country model.
                    filterDateList.add(new CallingCodeMutiItem(item.getCountryModel(), 2));
                }
            }
        }
        adapter.replaceData(filterDateList);

        // The tip is shown exactly when the list is empty, whichever branch built it.
        if (filterDateList.size() == 0) {
            noDataTip.setVisibility(View.VISIBLE);
        } else {
            noDataTip.setVisibility(View.GONE);
        }
    }

    @Override
    public Object[] getSections() {
        // No section objects are exposed; lookups go through the two position methods instead.
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int position) {
        // Linear scan for the first group whose upper-cased name starts with the given character
        // code; returns -1 if none matches. Example: 66 ('B') matches a group named "b". The
        // result counts groups, not adapter rows, which also include country rows.
        for (int i = 0; i < groupModelArrayList.size(); i++) {
            String sortStr = groupModelArrayList.get(i).group;
            if (!TextUtils.isEmpty(sortStr)) {
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == position) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // An index past the last group returns the group count instead of a character. Otherwise
        // it returns the first character of that group's name as an int.
        if (position > groupModelArrayList.size() - 1) {
            return groupModelArrayList.size();
        }
        String sortStr = groupModelArrayList.get(position).group;
        return sortStr.charAt(0);
    }

    @OnClick(R.id.delete_text)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.delete_text:
                // 清空输入框
                searchInput.setText("");
                break;
            default:
                break;
        }
    }
}
