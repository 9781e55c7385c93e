/*
 * Binds a list of community posts to list rows and, when the host context is a BaseModuleActivity,
 * puts a common-topics header at row 0, so every later row maps to dataList one index lower.
 * getView either creates or recycles a row, then fills in the author, the text with its #topic#
 * tags taken out, the images, the praise avatars, the counts and the pinned label. It also wires
 * taps to one of two places: detail or topic activities started through the fragment's
 * startActivityForResult, or the CirclePresenter for praise, comment and bottom-dialog actions.
 * Some state is shared between rows and callbacks: topicDatas and unInteractiveCount feed the
 * header, mCurClickedMultiIV records the last tapped image grid, and comment holds the text of the
 * latest long press for the copy popup. Praise and comment actions do nothing until setPresenter
 * has supplied a presenter.
 */
package cn.dalnevel.xiaomi.family.interactive;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.activity.ShowBigPictureActivity;
import cn.dalnevel.xiaomi.family.entity.ActionItem;
import cn.dalnevel.xiaomi.family.entity.TopicItemEntity;
import cn.dalnevel.xiaomi.family.global.FamilyConstant;
import cn.dalnevel.xiaomi.family.http.util.ApiConstants;
import cn.dalnevel.xiaomi.family.interactive.activity.InteractiveDetailActivity;
import cn.dalnevel.xiaomi.family.interactive.activity.MyInteractiveListActivity;
import cn.dalnevel.xiaomi.family.interactive.activity.OthersInteractiveListActivity;
import cn.dalnevel.xiaomi.family.interactive.activity.PublishInteractiveNewActivity;
import cn.dalnevel.xiaomi.family.interactive.activity.TopicDetailActivity;
import cn.dalnevel.xiaomi.family.interactive.fragment.InteractiveListFragment;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.CirclePresenter;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.CommentConfig;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.ContactDetailHelper;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.view.ExpandTextView;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.view.MultiImageView;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.view.SnsPopupWindow;
import cn.dalnevel.xiaomi.family.utils.CustomClickListener;
import cn.dalnevel.xiaomi.family.utils.DensityUtil;
import cn.dalnevel.xiaomi.family.utils.FamilyUtils;
import cn.dalnevel.xiaomi.family.utils.StringUtils;
import cn.dalnevel.xiaomi.family.utils.SystemUtil;
import cn.dalnevel.xiaomi.family.view.HorizontalItemView;
import cn.dalnevel.xiaomi.family.view.MultiAvatarView;
import cn.dalnevel.xiaomi.family.view.TopicListView;

import com.mi.oa.lib.common.activity.BaseModuleActivity;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.surpport.DisplayUtil;
import com.mi.oa.lib.common.util.DensityUtils;
import com.mi.oa.lib.common.util.GlideUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements both topic listener interfaces so that it receives chip taps from each row's
 * HorizontalItemView as well as item and button taps from the header TopicListView.
 */
public class InteractiveListAdapter extends BaseAdapter implements HorizontalItemView.TopicClickListener, TopicListView.ItemClickListener {

    protected LayoutInflater mInflater;
    protected Context mContext;
    private CirclePresenter presenter;
    /**
     * Posts shown as rows. update replaces this list, and a null or empty list gives zero rows,
     * with no header either.
     */
    private List<InteractiveEntity> dataList;
    /**
     * Used to start activities for a result, so replies come back to the fragment. Its
     * mRefreshLayout is also handed to the header view.
     */
    private InteractiveListFragment mFragment;
    /**
     * Latest unread counts, read each time the header row is bound.
     */
    UnreadInteractiveCount unInteractiveCount;
    /**
     * The header view, built once when getView finds no convertView for row 0. setTopicDatas
     * pushes new topics into it once it exists.
     */
    public TopicListView mTopicListView;
    public static final int TYPE_COMMON_TOPICS = 0;
    public static final int TYPE_ITEM = 1;
    /**
     * Starts as an empty list, so the header and onItemButtonClick can read it before
     * setTopicDatas has been called.
     */
    private List<TopicItemEntity> topicDatas = new ArrayList<>();
    /**
     * Image grid from the most recent thumbnail tap, read by getImageViewByPosition.
     */
    private MultiImageView mCurClickedMultiIV;

    /**
     * Copy popup, created on the first long press and reused after that.
     */
    PopupWindow mPopupwinow = null;
    private Vibrator mVibrator;
    /**
     * Text captured by the latest long press, with anchor tags removed, which the copy popup puts
     * on the clipboard.
     */
    private String comment;
    private ContactDetailHelper mContactHelper;

    /**
     * The list may be null, in which case getCount returns 0 until update supplies data.
     */
    public InteractiveListAdapter(Context context, List<InteractiveEntity> list, InteractiveListFragment fragment, Vibrator vibrator) {
        mContext = context;
        dataList = list;
        mFragment = fragment;
        mVibrator = vibrator;
        mInflater = LayoutInflater.from(mContext);
        mContactHelper = new ContactDetailHelper(mContext);
    }

    public void setPresenter(CirclePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 获取常用话题
     */
    public void setTopicDatas(List<TopicItemEntity> topicDatas) {
        // If the header does not exist yet, the stored list is applied when getView creates it.
        this.topicDatas = topicDatas;

        if (mTopicListView != null) {
            mTopicListView.setData(topicDatas);
        }
    }

    /**
     * 更新小红点
     *
     * @param unInteractiveCount
     */
    public void updateUnCount(UnreadInteractiveCount unInteractiveCount) {
        this.unInteractiveCount = unInteractiveCount;
        // Redraws the rows so the header checks messageCount again.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With 5 posts inside a BaseModuleActivity this returns 6, the extra row being the header.
        // With no posts it returns 0, so the header only appears alongside at least one post.
        if (dataList != null && dataList.size() > 0) {
            if (isShowCommonTopic()) {
                return dataList.size() + 1;
            } else {
                return dataList.size();
            }
        } else {
            return 0;
        }
    }

    @Override
    public InteractiveEntity getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position, header included.
        return position;
    }

    public void update(List<InteractiveEntity> dataList) {
        this.dataList = dataList;
        notifyDataSetInvalidated();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only row 0 can be the header, and only in a BaseModuleActivity. Every other row is a
        // post.
        if (isShowCommonTopic() && position == 0) {
            return TYPE_COMMON_TOPICS;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Must agree with the types getItemViewType can return, because ListView sizes its
        // recycling pools from this count.
        if (isShowCommonTopic()) {
            return 2;
        }
        return 1;
    }

    public int getHeadCount() {
        return 0;
    }

    /**
     * 是否显示常用话题
     *
     * @return
     */
    private boolean isShowCommonTopic() {
        // Depends only on the class of the context, so the answer stays fixed for the life of the
        // adapter.
        return mContext instanceof BaseModuleActivity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // The type picks both the creation branch below and the binding branch after it.
        int type = getItemViewType(position);
        if (convertView == null) {
            if (type == TYPE_COMMON_TOPICS) {
                // The refresh layout is passed into the header. The new view is kept in
                // mTopicListView so that later topic and unread updates reach it.
                mTopicListView = new TopicListView(mContext, mFragment.mRefreshLayout);
                mTopicListView.setOnItemClickListener(this);
                mTopicListView.setData(topicDatas);
                convertView = mTopicListView;
            } else if (type == TYPE_ITEM) {
                // Inflating against parent without attaching keeps the layout params from the XML
                // while leaving attachment to the ListView.
                convertView = mInflater.inflate(R.layout.item_interactive_list, parent, false);

                holder = new ViewHolder();
                holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
                holder.ivPhoto = (ImageView) convertView.findViewById(R.id.headIv);
                holder.ivPhotoContainer = (FrameLayout) convertView.findViewById(R.id.headIv_container);
                holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
                holder.contentETV = (ExpandTextView) convertView.findViewById(R.id.contentTv);
                holder.multiImageView = (MultiImageView) convertView.findViewById(R.id.multi_imag_view);
                holder.bigImageView = (ImageView) convertView.findViewById(R.id.interactive_big_picture_iv);
                holder.bigImageBorderLayout = (FrameLayout) convertView.findViewById(R.id.big_img_border_layout);
                // This name must match the one passed to makeSceneTransitionAnimation in
                // previewBigPicture. Transition names exist only from API 21.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.bigImageBorderLayout.setTransitionName("big_img_transition");
                }
                holder.topicList = (HorizontalItemView) convertView.findViewById(R.id.horizontal_item);
                holder.topicList.setOnTopicClickListener(this);

                holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
                holder.tv_device = (TextView) convertView.findViewById(R.id.tv_device);
                holder.moreBtn = (ImageView) convertView.findViewById(R.id.moreBtn);
                holder.snsBtn = (ImageView) convertView.findViewById(R.id.snsBtn);
                holder.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
                holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
                holder.tv_share = (TextView) convertView.findViewById(R.id.tv_share);
                holder.llNameAndTime = (LinearLayout) convertView.findViewById(R.id.llNameAndTime);
                holder.tvMyInteractiveTime = (TextView) convertView.findViewById(R.id.tvMyInteractiveTime);
                holder.topTV = (TextView) convertView.findViewById(R.id.topTV);

                holder.praiseAvatarView = (MultiAvatarView) convertView.findViewById(R.id.praise_avatar);
                // setDeepCover(true) is applied once here, when the row is created.
                holder.praiseAvatarView.setDeepCover(true);
                // Each row gets its own praise/stamp popup, which showPopupWindow configures per
                // post.
                holder.snsPopupWindow = new SnsPopupWindow(mContext);

                // The holder rides on the row view as its tag so recycled rows skip the
                // findViewById calls.
                convertView.setTag(holder);
            }
        } else {
            // Only post rows carry a ViewHolder tag. For the header, holder stays null, and the
            // header branch below does not use it.
            if (type != TYPE_COMMON_TOPICS && type == TYPE_ITEM) {
                holder = (ViewHolder) convertView.getTag();
            }
        }

        if (type == TYPE_COMMON_TOPICS) {
            if (mContext instanceof BaseModuleActivity) {
                // The red dot shows only when counts are present and messageCount is above zero. A
                // null count object hides it.
                if (unInteractiveCount != null && unInteractiveCount.messageCount > 0) {
                    mTopicListView.isShowUnreadMessage(true);
                    mTopicListView.setUnreadMessage(unInteractiveCount, mFragment);
                } else {
                    mTopicListView.isShowUnreadMessage(false);
                }
            }
        } else if (type == TYPE_ITEM) {
            // Turns the list position into a dataList index: with the header present, position 3
            // becomes index 2. The shifted value is also what favourAndComment stores as
            // itemPosition.
            if (isShowCommonTopic() && position > 0) {
                position--;
            }
            final InteractiveEntity entity = dataList.get(position);
            // A null entry skips every binding, so a recycled row keeps whatever it showed before.
            if (entity != null) {
                // item content
                holder.ll_content.setOnClickListener(new CustomClickListener() {
                    @Override
                    protected void onSingleClick() {
                        jumpToInteractiveDetail(entity);
                    }

                    @Override
                    protected void onFastClick() {

                    }
                });

                //handle content
                holder.contentETV.setCanTextPlusClick(false);
                // ll_content, the ExpandTextView and its inner text all open the same detail page.
                // Taps that CustomClickListener routes to onFastClick do nothing.
                holder.contentETV.getContentText().setOnClickListener(new CustomClickListener() {
                    @Override
                    protected void onSingleClick() {
                        jumpToInteractiveDetail(entity);
                    }

                    @Override
                    protected void onFastClick() {

                    }
                });
                holder.contentETV.setOnClickListener(new CustomClickListener() {
                    @Override
                    protected void onSingleClick() {
                        jumpToInteractiveDetail(entity);
                    }

                    @Override
                    protected void onFastClick() {

                    }
                });

                //handle favors
                Map<String, String> favours = entity.favours;
                // Favour keys are reversed and cut to the first three for the avatar strip. For
                // example, keys a,b,c,d,e in the map's iteration order become e,d,c.
                List<String> fv = new ArrayList<>();
                for (Map.Entry<String, String> fvEntry : favours.entrySet()) {
                    fv.add(fvEntry.getKey());
                }
                Collections.reverse(fv);
                List<String> newFv = new ArrayList<String>();
                if (fv.size() <= 3) {
                    newFv.addAll(fv);
                } else {
                    for (int i = 0; i < 3; i++) {
                        newFv.add(fv.get(i));
                    }
                }
                // With no favours the avatar strip is hidden, so an empty row leaves no gap.
                if (newFv.isEmpty()) {
                    holder.praiseAvatarView.setVisibility(View.GONE);
                } else {
                    holder.praiseAvatarView.setVisibility(View.VISIBLE);
                    holder.praiseAvatarView.setData(newFv);
                }
                // Opens the detail page with isShowPraise set to "yes", and forwards dataType only
                // when it equals "1", the same as jumpToInteractiveDetail.
                holder.praiseAvatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, InteractiveDetailActivity.class);
                        intent.putExtra("articleId", entity.id);
                        intent.putExtra("isShowPraise", "yes");
                        if ("1".equals(dataType)) {
                            intent.putExtra("dataType", "1");
                        }
                        mFragment.startActivityForResult(intent, FamilyConstant.GO_INTERACTIVE_DETAIL_REQUEST_CODE);
                    }
                });

                // On the user's own list the avatar and the name/time block are hidden, and a
                // single time label takes their place.
                if (mContext instanceof MyInteractiveListActivity) {
                    holder.ivPhotoContainer.setVisibility(View.GONE);
                    holder.llNameAndTime.setVisibility(View.GONE);
                    holder.tvMyInteractiveTime.setVisibility(View.VISIBLE);
                    holder.tvMyInteractiveTime.setText(entity.createTimeFormat);
                } else {
                    holder.ivPhotoContainer.setVisibility(View.VISIBLE);
                    holder.llNameAndTime.setVisibility(View.VISIBLE);
                    holder.tvMyInteractiveTime.setVisibility(View.GONE);

                    //handle head photo
                    glideAvatar(entity.createUsername, holder.ivPhoto);
                    //handle name
                    holder.nameTv.setText(entity.createUserChineseName);

                    holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both the avatar and the name open the author's contact page, keyed
                            // by createUsername.
                            mContactHelper.jumpToContactDetailPage(entity.createUsername);
                        }
                    });
                    holder.nameTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mContactHelper.jumpToContactDetailPage(entity.createUsername);
                        }
                    });
                    // time
                    holder.timeTv.setText(entity.createTimeFormat);
                    // An empty extra clears tv_device, so a recycled row does not show the
                    // previous post's text.
                    String extra = entity.extra;
                    if (!TextUtil.isEmpty(extra)) {
                        holder.tv_device.setText(extra);
                    } else {
                        holder.tv_device.setText("");
                    }
                }

                //handle content and topics
                final String realContent = setContentAndTopic(holder, entity.content);
                // realContent is the trimmed text after the topics have been removed, which is
                // what a long press offers to copy.
                final View contentView = holder.contentETV;
                final int itemSelectorColor = mContext.getResources().getColor(R.color.color_cccccc);
                holder.contentETV.getContentText().setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Anchor tags are removed before copying. For example, "<a href=x>hi</a>
                        // there" becomes "hi there", because the pattern is non-greedy and stops
                        // at the first '>'.
                        comment = realContent;
                        comment = comment.replaceAll("<a href=.*?>", "");
                        comment = comment.replaceAll("</a>", "");

                        showCopyPopWindow(contentView);
                        // The content is tinted grey while the popup is open. The popup's dismiss
                        // listener clears it again.
                        contentView.setBackgroundColor(itemSelectorColor);
                        mVibrator.vibrate(10);
                        return false;
                    }
                });


                //handle images
                if (StringUtils.isNullOrEmpty(entity.picUrl)) {
                    holder.multiImageView.setVisibility(View.GONE);
                    holder.bigImageView.setVisibility(View.GONE);
                } else {
                    final List<String> photos = Arrays.asList(entity.picUrl.split(","));
                    if (photos.size() > 0) {
                        if (photos.size() == 1) {
                            String photoUrl = photos.get(0);
                            holder.multiImageView.setVisibility(View.GONE);
                            holder.bigImageView.setVisibility(View.VISIBLE);

                            glideBigImage(photoUrl, holder.bigImageView);
                            holder.bigImageBorderLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The photos are copied into an ArrayList, since
                                    // putStringArrayListExtra needs an ArrayList and Arrays.asList
                                    // does not return one.
                                    ArrayList<String> photoList = new ArrayList<String>(photos);
                                    previewBigPicture(v, photoList, 0);
                                }
                            });
                        } else {
                            holder.bigImageView.setVisibility(View.GONE);
                            holder.multiImageView.setVisibility(View.VISIBLE);

                            holder.multiImageView.setList(photos);
                            // The grid is remembered at tap time so getImageViewByPosition can
                            // later hand back the thumbnail that was tapped.
                            final MultiImageView tempMultiIV = holder.multiImageView;
                            holder.multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int index) {
                                    mCurClickedMultiIV = tempMultiIV;
                                    ArrayList<String> photoList = new ArrayList<String>(photos);
                                    previewBigPicture(view, photoList, index);
                                }
                            });
                        }
                    } else {
                        // Reached when picUrl holds only commas. For example, "," splits into zero
                        // elements, so both image views are hidden.
                        holder.multiImageView.setVisibility(View.GONE);
                        holder.bigImageView.setVisibility(View.GONE);
                    }
                }

                //handle more
                if (mContext instanceof OthersInteractiveListActivity) {
                    holder.moreBtn.setVisibility(View.GONE);
                } else {
                    holder.moreBtn.setVisibility(View.VISIBLE);
                }
                holder.moreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The second argument is false on the user's own list and true everywhere
                        // else.
                        if (mContext instanceof MyInteractiveListActivity) {
                            presenter.showBottomDialog(entity, false);
                        } else {
                            presenter.showBottomDialog(entity, true);
                        }
                    }
                });

                // 点赞、评论
                favourAndComment(position, holder, entity);

                // 分享
                Drawable dShare = mContext.getResources().getDrawable(R.mipmap.icon_share);
                // setCompoundDrawables uses the drawable's bounds exactly as given, so a 15dp
                // square has to be set before attaching.
                dShare.setBounds(0, 0, DensityUtil.dip2px(mContext, 15), DensityUtil.dip2px(mContext, 15));
                holder.tv_share.setCompoundDrawables(dShare, null, null, null);

                // share is hidden regardless of version
                if (SystemUtil.getVersionCode(mContext) < 300) {
                    holder.tv_share.setVisibility(View.GONE);
                } else {
                    holder.tv_share.setVisibility(View.GONE);
                }

                //handle pinned label
                if (mContext instanceof BaseModuleActivity) {
                    // The pinned label follows top in the main module and topicTop on a topic
                    // detail page. It is hidden in every other context.
                    if (entity.top == 1) {
                        holder.topTV.setVisibility(View.VISIBLE);
                    } else {
                        holder.topTV.setVisibility(View.GONE);
                    }
                } else if (mContext instanceof TopicDetailActivity) {
                    if (entity.topicTop == 1) {
                        holder.topTV.setVisibility(View.VISIBLE);
                    } else {
                        holder.topTV.setVisibility(View.GONE);
                    }
                } else {
                    holder.topTV.setVisibility(View.GONE);
                }

            }
        }

        return convertView;
    }

    /**
     * 预览大图
     *
     * @param view
     * @param photoList
     */
    private void previewBigPicture(View view, ArrayList<String> photoList, int currentIndex) {
        // The list is sent under "ShowPic", together with the start index and the download flag.
        // From API 21 mContext is cast to Activity to build the shared-element transition.
        Intent intent = new Intent(mContext, ShowBigPictureActivity.class);
        intent.putStringArrayListExtra("ShowPic", photoList);
        intent.putExtra("showPic", "showPic");
        intent.putExtra("currentIndex", currentIndex);
        intent.putExtra("showDownload", true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The shared element is the tapped view. For a single image that is
            // bigImageBorderLayout, whose transition name matches "big_img_transition".
            Bundle options = ActivityOptions.makeSceneTransitionAnimation((Activity) mContext, view, "big_img_transition").toBundle();
            mContext.startActivity(intent, options);
        } else {

            mContext.startActivity(intent);
        }
    }

    /**
     * 用Glide加载Avatar头像
     *
     * @param userName
     * @param imageView
     */
    private void glideAvatar(String userName, ImageView imageView) {
        // Requests a 40dp square avatar, crops it to a circle, and uses the default family avatar
        // both while loading and on failure.
        String avatarUrl = ApiConstants.buildAvatarUrl(userName, DisplayUtil.dp2px(40F), DisplayUtil.dp2px(40F));
        GlideUtil.loadImage(mContext, avatarUrl, GlideUtil.SCALE_TYPE.CIRCLE_CROP, R.mipmap.icon_default_avatar_family,
                R.mipmap.icon_default_avatar_family, imageView, 0);
    }

    /**
     * 用Glide加载大图
     */
    private void glideBigImage(String imageUrl, ImageView imageView) {
        // Asks for a 328 by 200 dp rendition at quality 100, center-cropped, with separate
        // drawables for loading and for error.
        String picSrc = ApiConstants.buildImageUrlWithQuality(imageUrl, DensityUtils.dip2px(328F), DensityUtils.dip2px(200F), 100);
        GlideUtil.loadImage(mContext, picSrc, GlideUtil.SCALE_TYPE.CENTER_CROP, R.drawable.image_place_holder, R.mipmap.multi_view_default, imageView, 0);
    }

    /**
     * 设置点赞/踩弹窗的状态
     */
    private void showPopupWindow(int position, ViewHolder holder, InteractiveEntity entity) {
        // hasFavour 0 means neither praised nor stamped, 1 means praised and 2 means stamped. Once
        // either is chosen, both popup items become unclickable. The stamp label is built as text,
        // then disfavourCount, then a bracket, so a count of 3 shows the stamp text followed by
        // "3" and the bracket.
        final SnsPopupWindow snsPopupWindow = holder.snsPopupWindow;
        // Assumes the popup's first two action items are praise and stamp, in that order.
        TextView tvPraise = snsPopupWindow.getmActionItems().get(0).textView;
        TextView tvStamp = snsPopupWindow.getmActionItems().get(1).textView;
        if (entity.hasFavour == 0) {
            tvPraise.setText(mContext.getString(R.string.praise));
            tvPraise.setClickable(true);
            tvStamp.setClickable(true);
            tvStamp.setText(mContext.getString(R.string.stamp) + entity.disfavourCount
                    + mContext.getString(R.string.right_bracket));
        } else if (entity.hasFavour == 1) {
            tvPraise.setClickable(false);
            tvPraise.setText(mContext.getString(R.string.praised));
            tvStamp.setClickable(false);
            tvStamp.setText(mContext.getString(R.string.can_not_stamp) + entity.disfavourCount
                    + mContext.getString(R.string.right_bracket));
        } else if (entity.hasFavour == 2) {
            tvStamp.setClickable(false);
            tvPraise.setText(mContext.getString(R.string.can_not_praise));
            tvStamp.setText(mContext.getString(R.string.stamped) + entity.disfavourCount
                    + mContext.getString(R.string.right_bracket));
            tvPraise.setClickable(false);
        }
        // update() refreshes the popup after its texts have changed.
        snsPopupWindow.update();
        // A new listener is set on every call, carrying the current position and entity.
        snsPopupWindow.setmItemClickListener(new PopupItemClickListener(position, entity));
        holder.snsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snsPopupWindow.showPopupWindow(v);
            }
        });
    }

    /**
     * 设置文字和话题
     */
    private String setContentAndTopic(ViewHolder holder, String content) {
        // The pattern "#([^\\#|.]+)#" matches text between two '#' characters that contains no
        // '#', '|' or '.', since inside the class these are literal. For example, "hi #Fun# #a.b#"
        // yields the topic Fun and leaves "#a.b#" in the text.
        List<String> topicList = new ArrayList<String>();
        if (!StringUtils.isNullOrEmpty(content)) {
            holder.contentETV.setVisibility(View.VISIBLE);
            // 定义正则表达式规则
            Pattern pattern = Pattern.compile("#([^\\#|.]+)#");
            // 进行正则表达式匹配
            Matcher matcher = pattern.matcher(content);
            // 遍历出所有匹配
            while (matcher.find()) {
            /*
             * 剔除含有@或[]或*或%的话题
			 */
                boolean hasSpecialChar = false;

                // A topic containing '@', '*', '%', or both '[' and ']' is skipped and stays in
                // the text, and so does a topic that is only whitespace.
                String topic = matcher.group(1);
                if (topic.contains("@") || (topic.contains("[") && topic.contains("]"))
                        || topic.contains("*") || topic.contains("%")) {
                    hasSpecialChar = true;
                }

                if (topic.trim().length() > 0 && !hasSpecialChar) {
                    topicList.add(topic);
                    // The matcher keeps scanning the original string, while content loses every
                    // copy of each accepted tag. For example, "#Fun# ok #Fun#" leaves " ok " and
                    // lists Fun twice.
                    content = content.replace("#" + topic + "#", "");
                }
            }

            if (topicList.size() > 0) {
                holder.topicList.setVisibility(View.VISIBLE);
            } else {
                holder.topicList.setVisibility(View.GONE);
            }
            // The trimmed text is shown, so the gaps where tags were removed do not pad either
            // end.
            holder.contentETV.setText(content.trim());
        } else {
            holder.contentETV.setVisibility(View.GONE);
        }

        // The strip is given the list even when content was empty, in which case the list is
        // empty.
        holder.topicList.setData(topicList);
        // Returns "" for null content and the trimmed remainder otherwise. For example, "#Fun#
        // hello" returns "hello".
        return content == null ? "" : content.trim();
    }

    /**
     * position here is the dataList index already shifted in getView, and it is passed on as the
     * comment target's itemPosition.
     */
    private void favourAndComment(final int position, ViewHolder holder, final InteractiveEntity entity) {

        // The filled praise icon is used only when hasFavour is 1. Stamped and neutral posts both
        // get the normal icon.
        if (entity.hasFavour == 1) {
            Drawable dPraise = mContext.getResources().getDrawable(R.mipmap.icon_favour_clicked);
            dPraise.setBounds(0, 0, DensityUtil.dip2px(mContext, 18), DensityUtil.dip2px(mContext, 18));
            holder.tv_praise.setCompoundDrawables(dPraise, null, null, null);
        } else {
            Drawable dPraise = mContext.getResources().getDrawable(R.mipmap.icon_favour_normal);
            dPraise.setBounds(0, 0, DensityUtil.dip2px(mContext, 18), DensityUtil.dip2px(mContext, 18));
            holder.tv_praise.setCompoundDrawables(dPraise, null, null, null);
        }

        // A zero count shows a text label instead of "0". The comment count below is handled the
        // same way.
        if (entity.favourCount > 0) {
            holder.tv_praise.setText(String.valueOf(entity.favourCount));
        } else {
            holder.tv_praise.setText(mContext.getResources().getString(R.string.tv_praise));
        }

        if (entity.commentCount > 0) {
            holder.tv_comment.setText(String.valueOf(entity.commentCount));
        } else {
            holder.tv_comment.setText(mContext.getResources().getString(R.string.tv_comment));
        }

        Drawable dComment = mContext.getResources().getDrawable(R.mipmap.icon_comment_new);
        dComment.setBounds(0, 0, DensityUtil.dip2px(mContext, 15), DensityUtil.dip2px(mContext, 15));
        holder.tv_comment.setCompoundDrawables(dComment, null, null, null);

        holder.tv_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A post already praised cancels the praise, and any other state adds one. Both
                // calls pass true, "ARTICLE_COMMUNITY" and false.
                if (presenter != null) {
                    if (entity.hasFavour == 1) {
                        presenter.cancelFavour(entity.id, true, "ARTICLE_COMMUNITY", false);
                    } else {
                        presenter.addFavourOrUnfavour(entity.id, true, "ARTICLE_COMMUNITY", false);
                    }
                }
            }
        });

        holder.tv_comment.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onSingleClick() {
                // With no comments yet and commentSwitch not 0, a top-level comment editor opens
                // in place: parentId 0 and commentPosition -1. Otherwise the tap opens the detail
                // page.
                if (entity.commentCount <= 0 && entity.commentSwitch != 0) {  // 用来说明评论是打开还是关闭
                    if (presenter != null) {
                        CommentConfig config = new CommentConfig();
                        config.articleId = entity.id;
                        config.parentId = 0;
                        config.itemPosition = position;
                        config.commentPosition = -1;
                        presenter.showEditTextBody(config);
                    }
                } else {
                    jumpToInteractiveDetail(entity);
                }
            }

            @Override
            protected void onFastClick() {

            }
        });
    }

    /**
     * Maps popup indices to presenter calls: 0 calls addFavourOrUnfavour with true, 1 calls it
     * with false, and 2 opens a top-level comment editor. Any other index is ignored.
     */
    private class PopupItemClickListener implements SnsPopupWindow.OnItemClickListener {
        private int itemPosition;
        private InteractiveEntity entity;

        public PopupItemClickListener(int itemPosition, InteractiveEntity entity) {
            this.itemPosition = itemPosition;
            this.entity = entity;
        }

        @Override
        public void onItemClick(ActionItem actionItem, int position) {
            switch (position) {
                case 0: // 点赞
                    if (presenter != null) {
                        presenter.addFavourOrUnfavour(entity.id, true, "ARTICLE_COMMUNITY", false);
                    }
                    break;

                case 1: // 取消点赞
                    if (presenter != null) {
                        presenter.addFavourOrUnfavour(entity.id, false, "ARTICLE_COMMUNITY", false);
                    }
                    break;

                case 2: // 评论
                    if (presenter != null) {
                        CommentConfig config = new CommentConfig();
                        config.articleId = entity.id;
                        config.parentId = 0;
                        config.itemPosition = itemPosition;
                        config.commentPosition = -1;
                        presenter.showEditTextBody(config);
                    }
                    break;
            }
        }
    }

    /**
     * Holds the row's child views, found once at creation and reused on every bind of a recycled
     * row.
     */
    private class ViewHolder {
        LinearLayout ll_content;

        ImageView ivPhoto;
        FrameLayout ivPhotoContainer;
        TextView nameTv;
        TextView timeTv, tvMyInteractiveTime;
        ExpandTextView contentETV;
        MultiImageView multiImageView;
        ImageView bigImageView;
        FrameLayout bigImageBorderLayout;
        HorizontalItemView topicList;
        TextView tv_praise;

        ImageView snsBtn;
        ImageView moreBtn;
        TextView tv_comment;
        TextView tv_share;
        TextView tv_device;
        TextView topTV;

        MultiAvatarView praiseAvatarView;

        LinearLayout llNameAndTime;

        ImageView ivDynamicAvatarDecoration;
        SnsPopupWindow snsPopupWindow;
    }

    /**
     * 弹出复制消息
     *
     * @param view
     */
    private void showCopyPopWindow(final View view) {
        // 大小根据字数改变
        View copyView = LayoutInflater.from(mContext).inflate(R.layout.popup_window_for_copy,
                null);
        // Measuring with zero, that is unspecified, specs gives the popup its natural size, which
        // the offset calculation below needs.
        copyView.measure(0, 0);
        // 大小根据字数改变
        TextView tv_copy = (TextView) copyView.findViewById(R.id.tv_copy_comment);
        tv_copy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reads the comment field at tap time, so the clipboard gets the text from the
                // most recent long press.
                FamilyUtils.copy(comment, mContext);
                mPopupwinow.dismiss();
            }
        });
        // Built once and then reused. The final true makes the popup focusable.
        if (mPopupwinow == null) {
            mPopupwinow = new PopupWindow(copyView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupwinow.setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
        }

        // Centers the popup horizontally over the view and lifts it above the view. For example, a
        // 300px-wide view with a 100px popup gives x 100; a view height of 80, popup height of 40
        // and 5dp of 15px give y -105, so the popup overlaps the view by 5dp.
        mPopupwinow.showAsDropDown(view, (view.getWidth() - copyView.getMeasuredWidth()) / 2, -(view.getHeight() + copyView.getMeasuredHeight() - DisplayUtil.dp2px(5)));

        // 如果要添加delete键直接删除弹出的item，这里要添加dismiss的监听，不然删除item后popupWindow的背景色一直都在
        mPopupwinow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets the view to a transparent background, removing the grey tint set on long
                // press.
                view.setBackgroundColor(0x00FFFFFF);
            }
        });
    }


    /**
     * Only the value "1" is acted on: it is forwarded as the dataType extra to the detail page.
     */
    private String dataType;

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    /**
     * 跳转到动态详情页面
     */
    private void jumpToInteractiveDetail(InteractiveEntity entity) {
        // Started through the fragment, so the result comes back to the fragment with
        // GO_INTERACTIVE_DETAIL_REQUEST_CODE.
        Intent intent = new Intent();
        intent.setClass(mContext, InteractiveDetailActivity.class);
        intent.putExtra("articleId", entity.id);
        if ("1".equals(dataType)) {
            intent.putExtra("dataType", "1");
        }

        mFragment.startActivityForResult(intent, FamilyConstant.GO_INTERACTIVE_DETAIL_REQUEST_CODE);
    }

    /**
     * 点击了动态列表上的话题
     *
     * @param content   话题内容
     * @param backColor 话题背景色
     */
    @Override
    public void onTopicClick(String content, String backColor) {
        // Sends the tapped topic and its background color to the topic page, with its result
        // returned to the fragment.
        Intent intent = new Intent(mContext, TopicDetailActivity.class);
        intent.putExtra("topic", content);
        intent.putExtra("backColor", backColor);

        mFragment.startActivityForResult(intent, FamilyConstant.GO_TOPIC_DETAIL_MESSAGE_CODE);
    }

    /**
     * 发起新话题
     */
    @Override
    public void onItemButtonClick(int position) {
        String topic;
        // With no common topics an empty topic is passed. Otherwise position has to be inside
        // topicDatas. The publish screen is started with request code 11.
        if (topicDatas.size() == 0) {
            topic = "";
        } else {
            topic = topicDatas.get(position).topic;
        }
        PublishInteractiveNewActivity.start(mFragment, topic, 11);
    }

    /**
     * 常用话题列表的点击事件
     */
    @Override
    public void onItemClick(int position) {
        // Uses the fragment's activity as context, and assumes position is a valid index into
        // topicDatas.
        Intent intent = new Intent(mFragment.getActivity(), TopicDetailActivity.class);
        intent.putExtra("topic", topicDatas.get(position).topic);
        mFragment.startActivityForResult(intent, FamilyConstant.GO_TOPIC_DETAIL_MESSAGE_CODE);
    }

    public View getImageViewByPosition(int position) {
        // Returns null until some grid thumbnail has been tapped. Taps on the single large image
        // never set mCurClickedMultiIV.
        if (null != mCurClickedMultiIV) {
            return mCurClickedMultiIV.getImageViewByPosition(position);
        }
        return null;
    }
}
