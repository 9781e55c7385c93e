/*
 * Searches plugin records in the local database by name and wraps each match as a SearchItem whose
 * click broadcasts a plugin launch intent. search calls queryAllPlugin synchronously and maps each
 * returned entity to an item with its icon, name and highlight range. queryAllPlugin does the SQL
 * LIKE query, reads each row into an entity and works out where the key sits in the name.
 */
package com.mi.oa.util.search;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.View;

import com.mi.oa.entity.PluginSearchInfoEntity;
import com.mi.oa.pluginDeal.PluginDbManager;

import java.util.ArrayList;
import java.util.List;

public class PluginSearcher implements ISearcher {
    public static final String TAG = PluginSearcher.class.getName();

    @Override
    public List<SearchEntity.SearchItem> search(final Context context, int type, int offset, String key, final SearchCallback callback) {
        // The type argument is passed as the row limit; for example, type 5 returns at most 5
        // plugins.
        final List<PluginSearchInfoEntity> entities = queryAllPlugin(key, type);
        List<SearchEntity.SearchItem> searchItems = new ArrayList<>();
        for (int i = 0; i < entities.size(); i++) {
            final PluginSearchInfoEntity entity = entities.get(i);
            Log.i(TAG, entity.getName());
            final SearchEntity.SearchItem item = new SearchEntity.SearchItem();
            item.setIcon(entity.getIcon());
            item.setTitle(entity.getName());
            item.setSubTitle(null);
            // When queryAllPlugin found no match position, these are whatever defaults the entity
            // holds.
            item.setTitleHightlight(new int[]{entity.getNameHightLightStart(), entity.getNameHightLightEnd()});
            item.setOnItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent("com.mi.oa.receiver.MirenGoToPluginReceiver");
                    // Only these three plugin ids get PLUGIN_TYPE = LOCAL_PLUGIN; every other id
                    // is broadcast without that extra.
                    switch (entity.getPluginId()) {
                        case "family_online_doc":
                        case "family_dynamic_token":
                        case "family_openvpn":
                            Log.i(TAG, "点击本地插件");
                            intent.putExtra("PLUGIN_TYPE", "LOCAL_PLUGIN");
                    }
                    intent.putExtra("pluginId", entity.getPluginId());
                    // The same start page is sent under both startPage and realStartPage.
                    intent.putExtra("startPage", entity.getStartPage());
                    intent.putExtra("realStartPage", entity.getStartPage());
                    intent.putExtra("pluginName", entity.getName());
                    context.sendBroadcast(intent);
                    // The callback runs only after the broadcast has been sent.
                    if (callback != null) {
                        callback.onSearchClick(item);
                    }
                }
            });
            searchItems.add(item);
            Log.i(TAG, item.toString());
        }
        return searchItems;
    }

    /**
     * Returns entities whose plugin_name contains the key, up to limit rows. It never returns
     * null: any exception while querying or reading rows gives an empty list instead.
     */
    public static List<PluginSearchInfoEntity> queryAllPlugin(String key, int limit) {
        Cursor cursor = null;
        try {
            // 查询数据库映射关系
            cursor = PluginDbManager.getDb()
                    .query("mi_oa_board_plugin_table", null,
                            "plugin_name"
                                    + " like ?", new String[]{"%"+key+"%"}, null, null, null, "" + limit);

            List<PluginSearchInfoEntity> list = new ArrayList<>();
            String name;
            String id;
            String icon;
            String type;
            String startPage;

            // Columns are looked up by name for each row, so the column order of the table does
            // not matter.
            while (cursor.moveToNext()) {
                PluginSearchInfoEntity entity = new PluginSearchInfoEntity();
                name = cursor.getString(cursor
                        .getColumnIndex("plugin_name"));
                id = cursor.getString(cursor
                        .getColumnIndex("plugin_id"));
                icon = cursor.getString(cursor
                        .getColumnIndex("icon"));
                type = cursor.getString(cursor
                        .getColumnIndex("plugin_type"));
                startPage = cursor.getString(cursor
                        .getColumnIndex("start_page"));
                entity.setPluginId(id);
                entity.setPluginType(type);
                entity.setName(name);
                entity.setIcon(icon);
                entity.setStartPage(startPage);
                // The highlight end is exclusive; for example, name "Online Doc" with key "doc"
                // gives start 7 and end 10.
                int i = name.toLowerCase().indexOf(key.toLowerCase());
                if (i != -1) {
                    entity.setNameHightLightStart(i);
                    entity.setNameHightLightEnd(i + key.length());
                }
                list.add(entity);
            }

            return list;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "查询插件异常");
            return new ArrayList<>();
        } finally {
            // Runs on both the success and the exception path, so the cursor is closed either way.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
