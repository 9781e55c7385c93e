/*
 * Binds workmate search results to rows that show the name with the username in brackets, plus the
 * department or an empty text when none is given.
 */
package cn.dalnevel.xiaomi.family.interactive.adapter;

import android.content.Context;

import com.mi.oa.lib.common.surpport.BaseRecyclerAdapter;
import com.mi.oa.lib.common.surpport.RecyclerViewHolder;

import java.util.List;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.http.itemInfo.SearchResultEntity;

/**
 * Workmates found for an @-mention: name and department.
 */
public class AtWorkmateAdapter extends BaseRecyclerAdapter<SearchResultEntity> {

    public AtWorkmateAdapter(Context context, List<SearchResultEntity> list) {
        super(context, list, R.layout.item_at_workmate);
    }

    @Override
    public void fillData(RecyclerViewHolder holder, int position) {
        SearchResultEntity entity = getItem(position);
        holder.setText(R.id.tv_name, getFullName(entity));
        // A null department shows as empty text, so a reused row never keeps the previous
        // workmate's department.
        holder.setText(R.id.tv_department, entity.departmentName == null ? "" : entity.departmentName);
    }

    /**
     * The name as a mention holds it: "displayName(username)".
     */
    public String getFullName(SearchResultEntity entity) {
        // Falls back to name when displayName is null; e.g. displayName null, name "Ann", username
        // "ann01" gives "Ann(ann01)".
        String name = entity.displayName != null ? entity.displayName : entity.name;
        return name + "(" + entity.username + ")";
    }
}
