/*
 * Shows a list of SelectData items passed in through the intent, grouped under header rows by the
 * first letter returned by CharacterParser.getSelling for each title. init sorts the items, builds
 * one flat list with a header row before each new letter, and records each header's position in
 * the adapter's groupIndexMap. Touching a letter on the AlphabetBar scrolls to that header.
 * Tapping an item row marks it, returns its data under SELECTED_DATA with RESULT_OK and closes the
 * screen.
 */
package com.mi.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mi.oa.R;
import com.mi.oa.lib.common.surpport.BaseRecyclerAdapter;
import com.mi.oa.lib.common.surpport.RecyclerViewHolder;
import com.mi.oa.lib.common.util.CharacterParser;
import com.mi.oa.lib.common.widget.AlphabetBar;
import com.mi.oa.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CommonDataSelectActivity extends BaseActivity {

    /**
     * Intent extra keys: the screen title and the list passed in, then the chosen item's data
     * passed back.
     */
    public static final String TITLE = "title";
    public static final String DATA_LIST = "dataList";
    public static final String SELECTED_DATA = "selectedData";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_select);

        init();
    }

    private void init() {
        Intent intent = getIntent();
        setText(R.id.tv_title, StringUtil.getTrimText(intent.getStringExtra(TITLE)));
        setOnClickListener(R.id.iv_left, v -> finish());


        final CharacterParser characterParser = CharacterParser.getInstance();


        // The extra must be a Serializable list of SelectData; the cast is unchecked.
        List<SelectData> dataList = (List<SelectData>) intent.getSerializableExtra(DATA_LIST);

        // With no data the list and alphabet bar are not set up at all.
        if (dataList == null || dataList.isEmpty()) return;

        SelectAdapter adapter = new SelectAdapter(this,new ArrayList<SelectData>());
        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.rv_data);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Sorting by first letter keeps each letter's items together, so every letter gets exactly
        // one header. Collections.sort is stable, so items sharing a letter keep their incoming
        // order. Each title must convert to a non-empty string, or substring(0,1) throws.
        Collections.sort(dataList, (data1, data2) -> {
            String l1 = CharacterParser.getInstance().getSelling(data1.title).substring(0,1);
            String l2 = CharacterParser.getInstance().getSelling(data2.title).substring(0,1);
            return l1.toUpperCase().compareTo(l2.toUpperCase());
        });

        // index follows the position each row will have in the flat list, headers included.
        int index = 0;
        List<SelectData> groupDataList = new ArrayList<>();
        SelectData groupData;
        for (SelectData data : dataList) {
            String letter = characterParser.getSelling(data.title).substring(0,1).toUpperCase();
            // A letter seen for the first time gets a header row. For sorted letters A, A, B the
            // list is [A header, a1, a2, B header, b1], with A→0 and B→3 in the map.
            if (!adapter.groupIndexMap.keySet().contains(letter)) {
                adapter.groupIndexMap.put(letter,index);
                groupData = new SelectData<>(letter,null);
                groupData.isGroupTitle = true;
                groupDataList.add(groupData);
                index ++;
            }
            groupDataList.add(data);
            index ++;
        }
        adapter.updateDataList(groupDataList);
        adapter.setOnItemClickListener((View v, int position) -> {
                // Header rows cannot be selected.
                if (adapter.getItem(position).isGroupTitle) return;
                adapter.selectItem(position);
                Intent resultIntent = new Intent();
                resultIntent.putExtra(SELECTED_DATA,adapter.getItem(position).data);
                setResult(RESULT_OK,resultIntent);
                finish();
        });

        AlphabetBar nvaBar = (AlphabetBar) findViewById(R.id.nav_bar);
        nvaBar.setOnTouchingLetterChangedListener(letter -> {
            int groupIndex = adapter.getGroupIndex(letter);
            // A letter with no items returns -1 and is ignored; otherwise its header is scrolled
            // to the top.
            if (groupIndex>=0) {
                layoutManager.scrollToPositionWithOffset(groupIndex, 0);
            }
        });

        TextView textView = (TextView)findViewById(R.id.section_toast_text);
        nvaBar.setTextView(textView);
    }


    /**
     * One list row: either a data item or, when isGroupTitle is set, a letter header built with
     * null data.
     */
    public static class SelectData<T extends Serializable> implements Serializable,Comparable <SelectData>{
        private String title;
        private T data;
        private boolean isGroupTitle;
        private boolean isSelected;

        public SelectData (String title,T data) {
            this.title = title;
            this.data = data;
        }

        /**
         * Orders by the upper-cased first letter of convert(title), comparing the argument's
         * letter with this one's: this "A" against "B" gives a positive result, so "B" sorts
         * first. init's sort uses its own comparator instead.
         */
        @Override
        public int compareTo(@NonNull SelectData o) {
            String l1 = CharacterParser.getInstance().convert(o.title).substring(0,1);
            String l2 = CharacterParser.getInstance().convert(this.title).substring(0,1);
            return l1.toUpperCase().compareTo(l2.toUpperCase());
        }
    }

    private class SelectAdapter extends BaseRecyclerAdapter<SelectData> {
        private static final int VIEW_TYPE_GROUP = 1;
        private static final int VIEW_TYPE_ENTITY = 2;

        /**
         * Position of the row currently marked, or -1 if none is marked.
         */
        private int lastSelectedPos = -1;
        /**
         * Maps each upper-case letter to its header's position in the flat list; init fills it.
         */
        private HashMap<String,Integer> groupIndexMap;

        private SelectAdapter(Context context,List<SelectData> dataList) {
            super(context,dataList);
            groupIndexMap = new HashMap<>();
        }

        @Override
        public int getItemViewLayoutId(int viewType) {
            return viewType == VIEW_TYPE_GROUP
                    ? R.layout.item_data_select_group
                    : R.layout.item_data_select_entity;
        }

        @Override
        public void fillData(RecyclerViewHolder holder, int position) {
            SelectData data = getItem(position);
            holder.setText(R.id.tv_title, data.title);

            // Header layouts get no checkmark update; entity rows show it only while selected.
            if (!data.isGroupTitle) {
                holder.setVisibility(R.id.iv_checked, data.isSelected);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).isGroupTitle ? VIEW_TYPE_GROUP : VIEW_TYPE_ENTITY;
        }

        private void selectItem(int pos) {
            if (getItem(pos).isGroupTitle) return;
            getItem(pos).isSelected = true;
            if (lastSelectedPos >= 0) {
                getItem(lastSelectedPos).isSelected = false;
            }
            lastSelectedPos = pos;
            // Redraws every row, so both the newly marked row and the previously marked row
            // update.
            notifyDataSetChanged();
        }

        private int getGroupIndex(String key) {
            Integer index = groupIndexMap.get(key);
            return index == null ? -1: index;
        }
    }
}
