/*
 * Binds a comment-detail list made of two row types. Type 1 rows show one comment with its avatar,
 * author, time, emoji-rendered text, like state and nested replies; type 2 rows are plain
 * dividers. combineEventCommentList builds this mixed data source from a plain comment list. Taps
 * on the avatar or name open the contact page through ContactDetailHelper, and taps on the like
 * area go to the CirclePresenter. Clicks, long presses and expand or collapse taps on a comment
 * are reported to the CommentClickListener. setPresenter and setCommentClickListener should be
 * called before rows are tapped, because the click handlers call both directly.
 */
package cn.dalnevel.xiaomi.family.adapter;

import androidx.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.entity.InteractiveCommentListEntity;
import cn.dalnevel.xiaomi.family.entity.InteractiveNewCommentEntity;
import cn.dalnevel.xiaomi.family.http.util.ApiConstants;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.CircleMovementMethod;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.CirclePresenter;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.ContactDetailHelper;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.emoji.EmojiRules;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.topic.ClickableTextViewMentionLinkOnTouchListener;
import cn.dalnevel.xiaomi.family.view.NewCommentListView;
import cn.dalnevel.xiaomi.family.view.SpannableFoldTextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mi.oa.lib.common.surpport.DisplayUtil;
import com.mi.oa.lib.common.util.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 评论详情的适配器
 */
public class InteractiveDetailAdapter extends BaseMultiItemQuickAdapter<InteractiveNewCommentEntity, BaseViewHolder> {

  /**
   * Number of nested replies shown while a comment is collapsed; longer reply lists also get the
   * expand/collapse toggle.
   */
  private static final int MAX_COMMENT_SHOW = 2;

  /**
   * Created on the first convert call and reused for every later row.
   */
  private ContactDetailHelper mContactDetailHelper; //跳转到联系人详情的帮助类
  private CommentClickListener mCommentClickListener; // 评论点击接口
  private CirclePresenter mPresenter;

  //评论内容点击事件，用于处理评论回复
  public NewCommentListView.OnCommentItemClickListener mOnCommentItemClickListener;

  /**
   * 构造函数
   * @param data
   */
  public InteractiveDetailAdapter(List<InteractiveNewCommentEntity> data) {
    super(data);
    // 1: 普通评论, 2: 分隔项
    addItemType(1,
        R.layout.fragment_new_comment_layout);
    // These type ids are the ones combineEventCommentList assigns, so every entry it builds maps
    // to one of these two layouts.
    addItemType(2,
        R.layout.item_event_comment_divider);
  }

  /**
   * 评论内容填充
   * @param holder
   * @param item
   */
  @Override
  protected void convert(@NonNull BaseViewHolder holder, InteractiveNewCommentEntity item) {
    if (mContactDetailHelper == null) {
      mContactDetailHelper = new ContactDetailHelper(mContext);
    }
    // Despite its name, this holds the row's view type (1 or 2), not its position, so divider rows
    // are not bound at all.
    int position = holder.getItemViewType();
    // 只有普通评论需要填充内容
    if (position == 1) {
      setCommentContent(holder, item);
    }
  }

  /**
   * 设置评论内容
   * @param holder
   * @param item
   */
  private void setCommentContent(@NonNull BaseViewHolder holder, InteractiveNewCommentEntity item) {
    // 发表评论控件
    final ImageView spvCommentPersonPhoto = (ImageView) holder.getView(R.id.spv_comment_person_photo);//最新评论头像
    final LinearLayout quanbulay = (LinearLayout) holder.getView(R.id.quanbulay);//全部评论
    final LinearLayout llSel = (LinearLayout) holder.getView(R.id.ll_sel);//点赞

    final ImageView mImgDianzan = (ImageView) holder.getView(R.id.sel_img);// 评论点赞标志
    final TextView timeTxt = (TextView) holder.getView(R.id.text_time);// 最新评论时间
    final TextView title = (TextView) holder.getView(R.id.tv_comment_main_name);// 评论人姓名
    final SpannableFoldTextView commentContentView = (SpannableFoldTextView) holder.getView(R.id.common_content);// 最新评论内容
    final TextView selNum = (TextView) holder.getView(R.id.num_sel); // 点赞数量
    final LinearLayout mLLAllCommentLayout = holder.getView(R.id.ll_CommentBody);//评论
    final NewCommentListView mInteractiveCommentListView = (NewCommentListView) holder.getView(R.id.commentList); //评论详情
    final TextView textMore = (TextView) holder.getView(R.id.text_more); // 更多评论:全部xx条评论
    final ImageView imgmore = (ImageView) holder.getView(R.id.img_more); // 评论详情内更多的图标

    // The presenter is passed to the nested reply list on every bind, so a recycled row always
    // uses the current presenter.
    mInteractiveCommentListView.setCirclePresenter(mPresenter);
    // 获取评论的数据
    InteractiveCommentListEntity item1 = item.getInteractiveComment();
    // 增加非空判断，规避一些未知的内容导致的空异常问题
    if (item1 != null) {
      if (item1.commentList != null && item1.commentList.size() > 0) {
        mInteractiveCommentListView.setOnItemClickListener(mOnCommentItemClickListener);
        mInteractiveCommentListView.setDatas(item1.commentList, item1.id,2);
        mLLAllCommentLayout.setVisibility(View.VISIBLE);
        mInteractiveCommentListView.setVisibility(View.VISIBLE);
        // The toggle appears only when replies exceed MAX_COMMENT_SHOW. For example, 5 collapsed
        // replies show 2 with the more text and icon, and expanded they show all 5 with the fold
        // text and no icon. Exactly 2 replies hide the toggle.
        if (item1.commentList.size() > MAX_COMMENT_SHOW) {//大于最大展示数2
          quanbulay.setVisibility(View.VISIBLE);
          // The expanded state is read from the entity rather than the view, so it survives
          // scrolling and rebinding of recycled rows.
          if (item1.isShowMoreComment) {//展开
            textMore.setText(R.string.fold_comment);
            imgmore.setVisibility(View.GONE);
            mInteractiveCommentListView.setShowCommentNum(item1.commentList.size());
            mInteractiveCommentListView.updateListView();
          } else {//收起
            textMore.setText(R.string.more_comment);
            imgmore.setVisibility(View.VISIBLE);
            mInteractiveCommentListView.setShowCommentNum(MAX_COMMENT_SHOW);
            mInteractiveCommentListView.updateListView();
          }
        } else {
          quanbulay.setVisibility(View.GONE);
        }
      } else {
        // With no replies, the reply area and the toggle are hidden, so a recycled row does not
        // keep the replies of the comment it showed before.
        mLLAllCommentLayout.setVisibility(View.GONE);
        mInteractiveCommentListView.setVisibility(View.GONE);
        quanbulay.setVisibility(View.GONE);
      }
      //头像
      String x = ApiConstants.buildAvatarUrl(item1.username, DisplayUtil.dp2px(48f), DisplayUtil.dp2px(48f));
      GlideUtil.loadImage(mContext, x, GlideUtil.SCALE_TYPE.CIRCLE_CROP, R.mipmap.icon_default_avatar_family, spvCommentPersonPhoto, 0);

      //点击头像和姓名，跳转到联系人详情页面
      spvCommentPersonPhoto.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          mContactDetailHelper.jumpToContactDetailPage(item1.username);
        }
      });
      title.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          mContactDetailHelper.jumpToContactDetailPage(item1.username);
        }
      });
      //评论时间
      timeTxt.setText(item1.createTimeFormat);
      // 评论内容
      SpannableStringBuilder ssb = new SpannableStringBuilder();
      // EmojiRules turns the raw comment text into styled content for commentContentView before it
      // is set as the text.
      ssb.append(EmojiRules.getEmotionContent(mContext, commentContentView, item1.comment));
      commentContentView.setText(ssb);

      // The touch listener and CircleMovementMethod make mention links inside the text tappable;
      // the same grey color is passed for both CircleMovementMethod arguments.
      commentContentView.setOnTouchListener(new ClickableTextViewMentionLinkOnTouchListener());
      int ts = mContext.getResources().getColor(R.color.color_cccccc); // 被选中后的链接的背景色
      CircleMovementMethod hm = new CircleMovementMethod(ts, ts);
      commentContentView.setMovementMethod(hm);

      commentContentView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // 评论点击事件处理
          mCommentClickListener.onCommentClick(item1);
        }
      });

      commentContentView.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          // 评论长点击事件处理
          mCommentClickListener.onCommentLongClick(item1);
          // Returning true consumes the long press, so onCommentClick does not also fire when
          // the finger lifts.
          return true;
        }
      });

      title.setText(item1.userChineseName);
      // Only hasFavour 0 shows the normal icon; any other value shows the liked icon.
      if (item1.hasFavour == 0) {// 未点赞
        mImgDianzan.setImageResource(R.mipmap.icon_favour_normal);
      } else {
        mImgDianzan.setImageResource(R.mipmap.icon_favour_clicked);
      }
      // A count of zero or less shows empty text instead of "0".
      if (item1.favourCount > 0) {// 有点赞
        selNum.setText(String.valueOf(item1.favourCount)); //点赞数量
      } else {// 无点赞
        selNum.setText("");
      }

      llSel.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          // The tap sends either an add or a cancel request, chosen from the bound hasFavour
          // value. This code does not change hasFavour or favourCount itself, so the icon and
          // count change only when the row is bound again with new data.
          if (item1.hasFavour == 0) {
            mPresenter.addFavourOrUnfavour(item1.id, true, "ARTICLE_COMMENT", true);
          } else {
            mPresenter.cancelFavour(item1.id, true, "ARTICLE_COMMENT", true);
          }
        }
      });
    }

    // 点击展开或收起评论
    quanbulay.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if (!item1.isShowMoreComment) {
          textMore.setText(R.string.fold_comment);
          imgmore.setVisibility(View.GONE);
          mInteractiveCommentListView.setShowCommentNum(item1.commentList.size());
          mInteractiveCommentListView.updateListView();
          item1.isShowMoreComment = true;
          //准备加载更多评论
          mCommentClickListener.onCommentMore(item1.id);
        } else {
          textMore.setText(R.string.more_comment);
          imgmore.setVisibility(View.VISIBLE);
          mInteractiveCommentListView.setShowCommentNum(MAX_COMMENT_SHOW);
          mInteractiveCommentListView.updateListView();
          item1.isShowMoreComment = false;
          //准备折叠评论
          mCommentClickListener.onCommentFold(item1.id);
        }
      }
    });
  }

  /**
   * 将评论列表转化为评论之间带分隔项的新的数据源
   * @param commentCommonListEntities
   * @return
   */
  public static List<InteractiveNewCommentEntity> combineEventCommentList(List<InteractiveCommentListEntity> commentCommonListEntities) {
    // For example, comments A, B, C become [type 1 A, type 2, type 1 B, type 2, type 1 C]: five
    // entries with no divider after the last. Null or empty input gives an empty list.
    List<InteractiveNewCommentEntity> entityList = new ArrayList<>();
    if (commentCommonListEntities != null && commentCommonListEntities.size() > 0) {
      for (int index = 0; index < commentCommonListEntities.size(); index++) {
        InteractiveNewCommentEntity newCommentEntity = new InteractiveNewCommentEntity(
            1, commentCommonListEntities.get(index));
        entityList.add(newCommentEntity);
        // A divider is added only between comments, never after the last one.
        if (index < commentCommonListEntities.size() - 1) {
          // 添加分隔的item
          InteractiveNewCommentEntity detailEmptyEntity = new InteractiveNewCommentEntity(2);
          entityList.add(detailEmptyEntity);
        }
      }
    }
    return entityList;
  }

  public void setPresenter(CirclePresenter mPresenter){
    this.mPresenter=mPresenter;
  }

  /**
   * Removing footers alone does not redraw the list, so a full notify follows.
   */
  public void removeAllFooterViewWithNotify() {
    removeAllFooterView();
    notifyDataSetChanged();
  }
  /**
   * Same as the footer variant but for headers: remove them all, then redraw the whole list.
   */
  public void removeAllHeaderViewWithNotify() {
    removeAllHeaderView();
    notifyDataSetChanged();
  }

  /**
   * 设置评论点击事件
   * @param listener
   */
  public void setCommentClickListener(CommentClickListener listener) {
    mCommentClickListener = listener;
  }

  // 评论点击事件接口
  public interface CommentClickListener {

    /**
     * 文本点击事件
     * @param interactiveCommentListEntity
     */
    void onCommentClick(InteractiveCommentListEntity interactiveCommentListEntity);

    /**
     * 评论长按事件
     * @param interactiveCommentListEntity
     */
    void onCommentLongClick(InteractiveCommentListEntity interactiveCommentListEntity);

    /**
     * 加载更多评论
     * @param id
     */
    void onCommentMore(long id);

    /**
     * 折叠更多评论
     * @param id
     */
    void onCommentFold(long id);
  }

}
