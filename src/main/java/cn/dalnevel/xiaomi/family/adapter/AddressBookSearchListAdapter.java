/*
 * Shows contact search results in a list through the CommonAdapter view-holder mechanism, with the
 * enter animation turned off. Each row renders one SearchResultEntity as its display name followed
 * by its username in parentheses.
 */
package cn.dalnevel.xiaomi.family.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.adapter.holder.ViewHolder;
import cn.dalnevel.xiaomi.family.http.itemInfo.SearchResultEntity;

import java.util.List;

/**
 * @description: 搜索联系人Adapter
 */
public class AddressBookSearchListAdapter
    extends CommonAdapter<SearchResultEntity> {
  public AddressBookSearchListAdapter(Context context,
                                      List<SearchResultEntity> dataList) {
    super(context, dataList, R.layout.item_activity_address_book_search_list,
          false);
  }

  @Override
  protected void fillData(ViewHolder holder, int position) {
    TextView name = (TextView) holder.getView(R.id.tv_search_name);
    // A null entry leaves the TextView untouched. Otherwise, displayName "A" and username "a1"
    // render as "A(a1)".
    SearchResultEntity contactsBean = dataList.get(position);
    if (contactsBean != null) {
      name.setText(contactsBean.displayName + "(" + contactsBean.username + ")");
    }
  }
}
