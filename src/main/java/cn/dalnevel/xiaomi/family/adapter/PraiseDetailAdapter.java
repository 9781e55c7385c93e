/*
 * Binds a list of the users who liked something, one row per PraiseEntity with a circle-cropped
 * avatar and the user's display name. Tapping anywhere on a row opens that user's contact page
 * through ContactDetailHelper. Every row uses item type 0 and the item_praise_list layout.
 */
package cn.dalnevel.xiaomi.family.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.entity.PraiseEntity;
import cn.dalnevel.xiaomi.family.http.util.ApiConstants;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.CirclePresenter;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.ContactDetailHelper;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mi.oa.lib.common.surpport.DisplayUtil;
import com.mi.oa.lib.common.util.GlideUtil;

import java.util.ArrayList;

/**
 * @Description 点赞列表的适配器
 */
public class PraiseDetailAdapter extends BaseMultiItemQuickAdapter<PraiseEntity,BaseViewHolder> {

  private ContactDetailHelper mContactHelper; //跳转到联系人详情的帮助类
  private CirclePresenter mPresenter;

  public void setPresenter(CirclePresenter mPresenter){
    this.mPresenter=mPresenter;
  }

  public PraiseDetailAdapter(ArrayList<PraiseEntity> data){
    super(data);
    // Type 0 is the only registered layout, so each PraiseEntity in the data is expected to report
    // item type 0.
    addItemType(0, R.layout.item_praise_list);
  }
  @Override
  protected void convert(BaseViewHolder helper, PraiseEntity item) {
    // Created on the first bind and reused for every later row.
    if (mContactHelper == null) {
      mContactHelper = new ContactDetailHelper(mContext);
    }
    ImageView avatar=helper.getView(R.id.img_avatar);
    TextView username=helper.getView(R.id.tv_name);
    //头像
    String x = ApiConstants.buildAvatarUrl(item.username, DisplayUtil.dp2px(48f), DisplayUtil.dp2px(48f));
    GlideUtil.loadImage(mContext, x, GlideUtil.SCALE_TYPE.CIRCLE_CROP, R.mipmap.icon_default_avatar_family, avatar, 0);

    //用户名
    username.setText(item.userDisplayName);
    // The username is captured at bind time and the row listener is replaced on every bind, so a
    // recycled row opens the user it currently shows.
    final String userName = item.username;
    //点击跳转
    helper.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mContactHelper.jumpToContactDetailPage(userName);
      }
    });
  }

  /**
   * Removing headers alone does not redraw the list, so a full notify follows; the footer variant
   * below works the same way.
   */
  public void removeAllHeaderViewWithNotify() {
    removeAllHeaderView();
    notifyDataSetChanged();
  }

  public void removeAllFooterViewWithNotify() {
    removeAllFooterView();
    notifyDataSetChanged();
  }
}
