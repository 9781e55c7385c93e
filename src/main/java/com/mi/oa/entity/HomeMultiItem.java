/*
 * One row of the home list. The type picks both its layout and which public data field is
 * meaningful, such as article, activity, banner, board or plugin fields. getItemType returns that
 * type to the multi-type adapter. getSpanSize returns the span set by the first constructor.
 */
package com.mi.oa.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mi.oa.lib.common.model.BaseBoardEntity;
import com.mi.oa.lib.common.model.EnevtEntity;
import com.mi.oa.lib.common.model.NewsEntity;

/**
 * 首页多类型model
 */
public class HomeMultiItem implements MultiItemEntity {
    //类型，banner，板，活动列表标题，活动，新闻列表，分割线，
    public static final int ITEM_TYPE_BANNER = 1;
    /**
     * Row types. The values 4, 5 and 10 match HomeOrderItem's ACTIVE, NEWS and WIDGET.
     */
    public static final int ITEM_TYPE_BOARD = 2;
    public static final int ITEM_TYPE_ACTIVE_TITLE = 3;
    public static final int ITEM_TYPE_ACTIVE = 4;
    public static final int ITEM_TYPE_NEWS = 5;
    public static final int ITEM_TYPE_DIVIDER = 6;
    public static final int ITEM_TYPE_DIVIDER_SAMLL = 7;
    public static final int ITEM_TYPE_DIVIDER_MARGIN_TOP = 8;
    public static final int ITEM_TYPE_TEXT_BUTTON = 9;
    public static final int ITEM_TYPE_WIDGET = 10;

    // for span
    public static final int SPAN_SIZE_1 = 1;
    /**
     * Span values meant for the spanSize argument of the first constructor.
     */
    public static final int SPAN_SIZE_4 = 4;

    // button id
    public static final int BUTTON_ID_ACTIVE = 0;
    /**
     * Values for buttonId on text-button rows.
     */
    public static final int BUTTON_ID_NEWS = 1;

    public NewsEntity homeArticleData;
    public EnevtEntity homeActivityData;
    public RespHomeBannerPlugin.HomeBannerData homeBannerData;
    public BaseBoardEntity homeBoardData;
    public String pluginId;
    public String pluginWidgetFragment;
    public String pluginPackage;
    public String pluginExtras;
    public String pluginStartPage;
    /**
     * Plugin version number. It keeps the int default of 0 unless assigned.
     */
    public int    pluginVersion;
    public String name;

    public String buttonTitle;
    public int buttonId;

    /**
     * Both flags default to true for every constructor.
     */
    public boolean withTitle = true;

    public boolean shouldReload = true;

    private int type;//条目类型，根据类型进行展示
    private int spanSize;

    /**
     * Used for rows such as banners, dividers and titles. This is the only constructor that sets
     * spanSize and name.
     */
    public HomeMultiItem(int type, String name, int spanSize) {
        this.type = type;
        this.spanSize = spanSize;
        this.name = name;
    }

    /**
     * Plugin widget row. spanSize stays 0 and name stays null.
     */
    public HomeMultiItem(int type, String id, String fragment) {
        this.pluginId = id;
        this.pluginWidgetFragment = fragment;
        this.type = type;
    }

    /**
     * Same as the plugin widget constructor, but also records the plugin package name.
     */
    public HomeMultiItem(int type,String id,String fragment,String pluginPackageName){
        this.pluginId = id;
        this.pluginWidgetFragment = fragment;
        this.pluginPackage = pluginPackageName;
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public int getSpanSize() {
        return spanSize;
    }

}
