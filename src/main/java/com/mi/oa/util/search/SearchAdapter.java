/*
 * RecyclerView adapter for the search list. Each row's DATA_TYPE picks a view type, the view type
 * picks a layout, and fillData binds the row. Contact rows show an avatar URL built from the
 * username and a department name chosen by language. Application rows show the plugin's icon.
 * Header and "more" rows get only a title, and divider rows bind nothing.
 */
package com.mi.oa.util.search;

import android.content.Context;
import android.widget.ImageView;

import cn.dalnevel.xiaomi.family.http.itemInfo.SearchResultEntity;
import cn.dalnevel.xiaomi.family.http.util.ApiConstants;

import com.mi.oa.R;
import com.mi.oa.entity.PluginSearchInfoEntity;
import com.mi.oa.lib.common.surpport.BaseRecyclerAdapter;
import com.mi.oa.lib.common.surpport.DisplayUtil;
import com.mi.oa.lib.common.surpport.RecyclerViewHolder;
import com.mi.oa.lib.common.util.AppUtil;
import com.mi.oa.lib.common.util.GlideUtil;
import com.mi.oa.util.StringUtil;

import java.util.List;

public class SearchAdapter extends BaseRecyclerAdapter<SearchItemInfo> {

    /**
     * View type ids that getItemViewType returns and getItemViewLayoutId maps to layouts.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_CONTACT = 1;
    private static final int VIEW_TYPE_APPLICATION = 2;
    private static final int VIEW_TYPE_MORE_CONTACT = 3;
    private static final int VIEW_TYPE_MORE_APPLICATION = 4;
    private static final int VIEW_TYPE_DIVIDER = 5;

    public SearchAdapter(Context context, List<SearchItemInfo> dataList) {
        super(context, dataList);
    }

    @Override
    public int getItemViewType(int position) {
        SearchItemInfo item = getItem(position);
        // DIVIDER and any unlisted data type both fall through to the divider view type.
        switch (item.getDataType()) {
            case HEADER:
                return VIEW_TYPE_HEADER;
            case CONTACT:
                return VIEW_TYPE_CONTACT;
            case APPLICATION:
                return VIEW_TYPE_APPLICATION;
            case MORE_CONTACT:
                return VIEW_TYPE_MORE_CONTACT;
            case MORE_APPLICATION:
                return VIEW_TYPE_MORE_APPLICATION;
            default:
                return VIEW_TYPE_DIVIDER;
        }

    }

    @Override
    public void fillData(RecyclerViewHolder holder, int position) {
        SearchItemInfo item = getItem(position);
        if (item.getDataType().equals(Constants.DATA_TYPE.DIVIDER)) {
            //分隔线,不需要绑定任何数据
            return;
        }
        // Set for header, "more", contact and application rows alike, so each of their layouts
        // needs a tv_title view.
        holder.setText(R.id.tv_title, item.getTitle());
        String url = null;
        switch (item.getDataType()) {
            case CONTACT:
                // The row's data must be a SearchResultEntity for CONTACT rows and a
                // PluginSearchInfoEntity for APPLICATION rows, or the cast throws.
                SearchResultEntity entity = (SearchResultEntity) item.getData();
                url = ApiConstants.buildAvatarUrl(entity.username,
                        DisplayUtil.dp2px(40), DisplayUtil.dp2px(40));
                String deptName;
                // The Chinese department name is used under a Chinese locale and the English one
                // otherwise. The subtitle is hidden when the chosen name is empty.
                if (AppUtil.isChineseLanguage()) {
                    deptName = entity.departmentName;
                } else {
                    deptName = entity.departmentEnName;
                }
                if (!StringUtil.isEmpty(deptName)) {
                    holder.setText(R.id.tv_sub_title, deptName);
                    holder.setVisibility(R.id.tv_sub_title, true);
                } else {
                    holder.setVisibility(R.id.tv_sub_title, false);
                }
                break;
            case APPLICATION:
                PluginSearchInfoEntity entity1 = (PluginSearchInfoEntity) item.getData();
                url = entity1.getIcon();
                // The plugin name is written to the subtitle but kept hidden, since the title
                // already shows it.
                holder.setText(R.id.tv_sub_title,entity1.getName());
                holder.setVisibility(R.id.tv_sub_title, false);
                break;
        }
        // A non-empty URL is loaded circle-cropped, with two default avatar resources passed for
        // when the image is not yet loaded or cannot be loaded.
        if (!StringUtil.isEmpty(url)) {
            ImageView imageView = holder.getView(R.id.iv_avatar);
            GlideUtil.loadImage(context, url, GlideUtil.SCALE_TYPE.CIRCLE_CROP, R.drawable.default_avatar, R.mipmap.icon_default_avatar_family, imageView, 0);
        } else if (item.getDataType().equals(Constants.DATA_TYPE.CONTACT)
                || item.getDataType().equals(Constants.DATA_TYPE.APPLICATION)) {
            ImageView imageView = holder.getView(R.id.iv_avatar);
            imageView.setImageResource(R.drawable.default_avatar);
        }
    }

    @Override
    public int getItemViewLayoutId(int viewType) {
        // Both "more" types share one layout, and contact and application rows share the data
        // layout; anything else gets the divider layout.
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                return R.layout.item_search_header;
            case VIEW_TYPE_MORE_APPLICATION:
            case VIEW_TYPE_MORE_CONTACT:
                return R.layout.item_search_more;
            case VIEW_TYPE_CONTACT:
            case VIEW_TYPE_APPLICATION:
                return R.layout.item_search_data;
            default:
                return R.layout.item_search_divider;
        }
    }
}
