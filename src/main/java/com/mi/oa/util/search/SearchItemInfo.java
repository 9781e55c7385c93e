/*
 * Holds one row of the search drop-down list. A row has its source object, a title, the data type,
 * an avatar URL, the search key and a highlight range within the title. SearchManager builds these
 * rows for contacts and applications.
 */
package com.mi.oa.util.search;

import androidx.annotation.NonNull;

/**
 * description: 搜索条目信息（未搜索栏下面的下拉列表栏的list条目）
 */

public class SearchItemInfo {
    /** 条目对应的数据实体 */
    private Object data;
    /** 条目显示的标题 */
    private String title;
    /** 标题需要高亮的部分 */
    private int hightLightStart;
    /**
     * With start, this marks the highlight range, start inclusive and end exclusive. Both stay 0
     * until setHighlight accepts a range, and 0 to 0 means nothing is highlighted.
     */
    private int hightLightEnd;
    /** 条目头像的url */
    private String avatarUrl;
    /** 对应的搜索关键字 */
    private String searchKey;
    private Constants.DATA_TYPE dataType;

    public SearchItemInfo(Object data, @NonNull String title, Constants.DATA_TYPE dataType) {
        this.data = data;
        this.title = title;
        this.dataType = dataType;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * A range with end not greater than start is ignored and the earlier values are kept. For
     * example, setHighlight(3, 3) changes nothing, while setHighlight(2, 5) marks title characters
     * 2 to 4.
     */
    void setHighlight(int start, int end) {
        //仅当高亮区间非空时才设置
        if (end > start) {
            this.hightLightStart = start;
            this.hightLightEnd = end;
        }
    }

    public Constants.DATA_TYPE getDataType() {
        return dataType;
    }

    public Object getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getHighlightStart() {
        return hightLightStart;
    }

    public int getHighlightEnd() {
        return hightLightEnd;
    }
}
