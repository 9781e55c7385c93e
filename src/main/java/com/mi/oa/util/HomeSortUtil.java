package com.mi.oa.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mi.oa.entity.CardSortEntity;
import com.mi.oa.entity.HomeMultiItem;
import com.mi.oa.lib.common.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Order and visibility of the home page cards, kept as JSON in the preferences. Until the user
 * sorts them, the cards are the dynamic token card, activities and news, all shown.
 */
public class HomeSortUtil {

    private static final String PREF_KEY = "home_card_sort";

    public static List<CardSortEntity> getCurrentSort(Context context) {
        String json = Utils.Preference.getStringPref(context, PREF_KEY, "");
        if (!TextUtils.isEmpty(json)) {
            List<CardSortEntity> saved = new Gson().fromJson(json, new TypeToken<List<CardSortEntity>>() {
            }.getType());
            if (saved != null) {
                return saved;
            }
        }
        return getDefaultSort();
    }

    public static void saveCardSort(List<CardSortEntity> list, Context context) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setPosition(i);
        }
        Utils.Preference.setStringPref(context, PREF_KEY, new Gson().toJson(list));
    }

    /**
     * Puts the card at its position (or last, when the list is shorter) and saves the order.
     */
    public static void addSort(CardSortEntity entity, Context context) {
        List<CardSortEntity> list = getCurrentSort(context);
        list.add(Math.max(0, Math.min(entity.getPosition(), list.size())), entity);
        saveCardSort(list, context);
    }

    /**
     * Drops the plugin card of this plugin id and widget and saves the order.
     */
    public static void removeSort(String pluginId, String pluginWidgetFragment, Context context) {
        List<CardSortEntity> list = getCurrentSort(context);
        Iterator<CardSortEntity> iterator = list.iterator();
        while (iterator.hasNext()) {
            HomeMultiItem item = iterator.next().getItem();
            if (item != null && TextUtils.equals(pluginId, item.pluginId) && TextUtils.equals(pluginWidgetFragment, item.pluginWidgetFragment)) {
                iterator.remove();
            }
        }
        saveCardSort(list, context);
    }

    private static List<CardSortEntity> getDefaultSort() {
        List<CardSortEntity> list = new ArrayList<>();
        HomeMultiItem tokenItem = new HomeMultiItem(HomeMultiItem.ITEM_TYPE_WIDGET, "family_dynamic_token", "com.mi.oa.business.dynamic.DynamicWidgetCardView", "com.mi.oa");
        list.add(new CardSortEntity().setItem(tokenItem).setTitle("动态口令").setTitleEn("Dynamic token").setChecked(true).setPosition(0));
        list.add(new CardSortEntity().setItem(new HomeMultiItem(HomeMultiItem.ITEM_TYPE_ACTIVE, "活动", HomeMultiItem.SPAN_SIZE_4)).setTitle("活动").setTitleEn("Activities").setChecked(true).setPosition(1));
        list.add(new CardSortEntity().setItem(new HomeMultiItem(HomeMultiItem.ITEM_TYPE_NEWS, "新闻", HomeMultiItem.SPAN_SIZE_4)).setTitle("新闻").setTitleEn("News").setChecked(true).setPosition(2));
        return list;
    }
}
