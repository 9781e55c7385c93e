/*
 * Binds a flat list that mixes group header rows (view type 1) and country rows (view type 2) for
 * a calling-code picker. Each row's type picks its layout, and convert fills in either the group
 * text or the country name and code. The SectionIndexer methods link list positions to sections by
 * the character code of the first character of each item's group string, so a fast-scroll index
 * can jump between them.
 */
package com.mi.oa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.SectionIndexer;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mi.oa.R;
import com.mi.oa.cas.entity.CallingCodeMutiItem;
import com.mi.oa.lib.common.util.AppUtil;

import java.util.List;

public class CallingCodeAdapter extends BaseMultiItemQuickAdapter<CallingCodeMutiItem, BaseViewHolder> implements
        SectionIndexer
{
    private Context context;

    public CallingCodeAdapter(Context context, List<CallingCodeMutiItem> data)
    {
        super(data);
        this.context = context;
        // Type 1 uses the group layout and type 2 the country layout; each item must report one of
        // these types, or it has no layout here.
        addItemType(1, R.layout.calling_code_group_item);
        addItemType(2, R.layout.calling_code_country_item);

    }

    @Override
    protected void convert(BaseViewHolder helper, CallingCodeMutiItem item)
    {
        switch (helper.getItemViewType())
        {
        case 1:
            helper.setText(R.id.callingCode_group_tv, item.getGroup());
            break;
        case 2:
            // The country name is shown as cnName when AppUtil reports Chinese, otherwise as name.
            helper.setText(R.id.callingCode_country_tv, AppUtil.isChineseLanguage() ? item.getCountryModel().cnName : item.getCountryModel().name);
            helper.setText(R.id.callingCode_tv, item.getCountryModel().callingCode);
            break;
        default:
            break;
        }

    }

    @Override
    public int getPositionForSection(int sectionIndex)
    {
        // Scans from the top and returns the first item whose group starts with the character
        // whose code equals sectionIndex, e.g. 65 matches a group "A"; empty groups are skipped,
        // and -1 means no match.
        for (int i = 0; i < this.mData.size(); i++)
        {
            String s = this.mData.get(i).getGroup();
            if (!TextUtils.isEmpty(s))
            {
                char start = s.charAt(0);
                if (start == sectionIndex)
                {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position)
    {
        // Unlike the scan above there is no empty check here, so every queried position needs a
        // non-empty group string.
        return this.mData.get(position).getGroup().charAt(0);
    }

    @Override
    public Object[] getSections()
    {
        return null;
    }

}
