/*
 * Holds the separate home lists, each as a public field: activity, news, top, all, plugin and
 * board data.
 */
package com.mi.oa.entity;

import com.mi.oa.lib.common.model.BaseBoardEntity;
import com.mi.oa.lib.common.model.base.BaseParser;

import java.util.ArrayList;

/**
 * 首页缓存数据类
 */
public class HomeCacheData extends BaseParser {

    public ArrayList<HomeMultiItem> activityDataList;
    public ArrayList<HomeMultiItem> newsDataList;
    public ArrayList<HomeMultiItem> topDataList;
    /**
     * These fields have no default value, so each is null until it is assigned.
     */
    public ArrayList<HomeMultiItem> allDataList;
    public ArrayList<HomeMultiItem> pluginDataList;
    public ArrayList<BaseBoardEntity> boardList;

}
