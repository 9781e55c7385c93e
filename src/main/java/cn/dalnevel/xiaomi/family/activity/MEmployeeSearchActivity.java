/*
 * Lets the user pick a colleague by typing a name. Each non-empty text change in the search box
 * runs an employee search, and the results replace the list that the adapter shows. Tapping a row
 * returns that person to the caller and closes the screen.
 */
package cn.dalnevel.xiaomi.family.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.adapter.AddressBookSearchListAdapter;
import cn.dalnevel.xiaomi.family.base.BaseActivity;
import cn.dalnevel.xiaomi.family.controller.CommonTextWatcher;
import cn.dalnevel.xiaomi.family.controller.EmployeeSearchController;
import cn.dalnevel.xiaomi.family.http.itemInfo.SearchResultEntity;
import cn.dalnevel.xiaomi.family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.family.utils.StringUtils;
import cn.dalnevel.xiaomi.family.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class MEmployeeSearchActivity extends BaseActivity {

    private ClearEditText et_search;
    private TextView tv_search_cancel;
    private ListView lvSearchResult;
    /**
     * The adapter is given this same list, so results are copied into it in place and the adapter
     * is notified, rather than a new list being assigned.
     */
    private ArrayList<SearchResultEntity> searchLists = new ArrayList<>();
    private AddressBookSearchListAdapter resultAdapter;
    private EmployeeSearchController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_employee_search_layout, 1);
        setHeaderBar(getString(R.string.page_of_employee_search));
        tv_search_cancel = (TextView) findViewById(R.id.tv_search_cancel);
        et_search = (ClearEditText) findViewById(R.id.et_search);
        lvSearchResult = (ListView) findViewById(R.id.lv_employee_search_result);
        resultAdapter = new AddressBookSearchListAdapter(this, searchLists);
        lvSearchResult.setAdapter(resultAdapter);

        et_search.addTextChangedListener(new CommonTextWatcher(new FragmentCallback<String>() {
            @Override
            public void onCallBack(String result) {
                // Empty input is skipped, so clearing the box leaves the last results on screen.
                if (!StringUtils.isNullOrEmpty(result)) {
                    getNetSearchTask(result);
                }
            }
        }));
        lvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice is returned as "name(username)", e.g. "Name(user01)", under
                // RESULT_CANCELED, so callers must not check for RESULT_OK.
                if (searchLists.size() > 0) {
                    // position indexes the list the adapter shows, and the size check above keeps
                    // an empty list from being read.
                    SearchResultEntity entity = searchLists.get(position);
                    Intent intent = new Intent();
                    intent.putExtra("name", entity.name + "(" + entity.username + ")");
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }
            }
        });
        controller = new EmployeeSearchController(mContext);
    }

    private void getNetSearchTask(String keyword) {
        controller.searchEmployeeTask(keyword, new FragmentCallback<List<SearchResultEntity>>() {
            @Override
            public void onCallBack(List<SearchResultEntity> searchEntitys) {
                // A search with no matches keeps the previous results and only shows a toast,
                // while a non-empty reply fully replaces the list.
                if (searchEntitys != null && searchEntitys.size() > 0) {
                    searchLists.clear();
                    searchLists.addAll(searchEntitys);
                    resultAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, getString(R.string.search_data_is_null), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
