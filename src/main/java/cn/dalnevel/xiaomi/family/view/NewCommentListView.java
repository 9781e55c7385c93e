/*
 * Renders comments as a vertical stack of item views, showing at most showCommentNum entries (2
 * unless setDatas or the setter changes it). setDatas stores the list, the id of the item being
 * commented on and the visible count, then calls updateListView, which rebinds existing children
 * in place, inflates extra ones or removes surplus ones so the child count matches min(data size,
 * showCommentNum). updateInfo fills one row: avatar, name, time, favour state and text, prefixed
 * with a coloured reply label when the comment answers another comment. Favour taps go to the
 * CirclePresenter, which must be set before any tap, and text taps go to the optional item
 * listener.
 */
package cn.dalnevel.xiaomi.family.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.entity.InteractiveCommentListEntity;
import cn.dalnevel.xiaomi.family.http.util.ApiConstants;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.CircleMovementMethod;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.CirclePresenter;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.ContactDetailHelper;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.emoji.EmojiRules;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.topic.ClickableTextViewMentionLinkOnTouchListener;
import cn.dalnevel.xiaomi.family.utils.StringUtils;

import com.mi.oa.lib.common.surpport.DisplayUtil;
import com.mi.oa.lib.common.util.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class NewCommentListView extends LinearLayout {
    /**
     * 默认显示评论个数
     */
    private int showCommentNum;
    private Context mContext;
    /**
     * 数据
     */
    private List<InteractiveCommentListEntity> mDatas;

    private CirclePresenter mPresenter;

    private int itemColor;
    /**
     * Colour from the item_selector_color attribute, defaulting to color_cccccc; passed as both
     * colours of every row's CircleMovementMethod.
     */
    private int itemSelectorColor;
    /**
     * Compared with each comment's parentId: equal means a direct comment, any other value makes
     * the row show a reply label.
     */
    private long parentId;

    private ContactDetailHelper mContactHelper;

    private LayoutInflater layoutInflater;

    /**
     * Built without attributes, so itemColor and itemSelectorColor keep the int default 0 instead
     * of theme colours.
     */
    public NewCommentListView(Context context) {
        super(context);
        this.showCommentNum = 2;
        this.mContext = context;
        init();
    }

    public NewCommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.showCommentNum = 2;
        initAttrs(attrs);
        this.mContext = context;
        init();
    }

    public NewCommentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.showCommentNum = 2;
        initAttrs(attrs);
        this.mContext = context;
        init();
    }

    public void setCirclePresenter(CirclePresenter circlePresenter){
        this.mPresenter = circlePresenter;
    }

    public void setDatas(List<InteractiveCommentListEntity> datas,long id,int showNum) {
        // A null list becomes an empty one so updateListView can call size(); an empty list then
        // removes every row.
        mDatas = datas==null?new ArrayList<InteractiveCommentListEntity>():datas;
        parentId = id;
        showCommentNum = showNum;
        notifyDataSetChanged();
    }
    /**
     * Does not refresh; the new limit applies on the next setDatas or notifyDataSetChanged.
     */
    public void setShowCommentNum(int showCommentNum){
        this.showCommentNum = showCommentNum;
    }

    public List<InteractiveCommentListEntity> getDatas() {
        return mDatas;
    }

    /**
     * Called only by the constructors that receive attributes; the finally block recycles the
     * TypedArray even if reading a colour throws.
     */
    protected void initAttrs(AttributeSet attrs) {
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.PraiseListView, 0, 0);
        try {
            itemColor = ta.getColor(R.styleable.PraiseListView_item_color, getResources().getColor(R.color.mi_third_text_color));
            itemSelectorColor = ta.getColor(R.styleable.PraiseListView_item_selector_color, getResources().getColor(R.color.color_cccccc));
        } finally {
            ta.recycle();
        }
    }

    private void init() {
        mContactHelper = new ContactDetailHelper(mContext);
    }

    public void notifyDataSetChanged() {
        updateListView();
    }

    private View getView(int pos) {
        if(layoutInflater == null){
            layoutInflater = LayoutInflater.from(getContext());
        }
        // Inflated with a null parent, so the item's root layout attributes are dropped;
        // updateListView supplies MATCH_PARENT by WRAP_CONTENT params when adding it.
        View view = layoutInflater.inflate(R.layout.item_new_comment, null, false);
        updateInfo(view,mDatas.get(pos),pos);
        return view;
    }

    public void updateListView() {
        // Requires setDatas to have run first, since mDatas starts out null.
        int dataCount = mDatas.size();
        int viewCount = getChildCount();
        int dataUpdateCount = Math.min(dataCount, showCommentNum);
        // Example: 5 comments, limit 2 and 3 existing rows give dataUpdateCount 2 and minCount 2,
        // so rows 0 and 1 are rebound and the removal branch drops the third.
        int minCount = Math.min(viewCount, dataUpdateCount);
        int i = 0;
        for (; i < minCount; i++) {
            InteractiveCommentListEntity commentEntity = mDatas.get(i);
            View view = getChildAt(i);
            updateInfo(view,commentEntity,i);
        }
        if (dataUpdateCount > viewCount) {
            LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            for (; i < dataUpdateCount; i++) {
                View view = getView(i);
                if (view == null) {
                    throw new NullPointerException(
                            "listview item layout is null, please check getView()...");
                }
                addView(view,i,params);
            }
        } else if (dataUpdateCount < viewCount) {
            for (int ii = i; ii < viewCount; ii++) {
                // Always removes index i: each removal shifts the next surplus row into that slot,
                // so viewCount - i removals clear the whole tail.
                removeViewAt(i);
            }
        }
    }

    /**
     * @param position 在当前集合中的位置
     */
    private View updateInfo(View view,final InteractiveCommentListEntity commentEntity,int position){
        //評論頭像
        ImageView photo = (ImageView) view.findViewById(R.id.spv_comment_person_photo);
        {
            // The commenter's username is what buildAvatarUrl turns into the picture address,
            // requested at 48dp square.
            String imgUrl = ApiConstants.buildAvatarUrl(commentEntity.username, DisplayUtil.dp2px(48), DisplayUtil.dp2px(48));
            GlideUtil.loadImage(mContext,imgUrl, GlideUtil.SCALE_TYPE.CIRCLE_CROP, R.mipmap.icon_default_avatar_family,photo,0);
        }
        //評論人
        TextView text_name = (TextView) view.findViewById(R.id.tv_comment_main_name);
        text_name.setText(commentEntity.userChineseName);
        //評論時間
        TextView text_time = (TextView) view.findViewById(R.id.text_time);
        text_time.setText(commentEntity.createTimeFormat);
        // 点击头像或名字打开联系人详情
        photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mContactHelper.jumpToContactDetailPage(commentEntity.username);
            }
        });
        text_name.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mContactHelper.jumpToContactDetailPage(commentEntity.username);
            }
        });

        //点赞按钮
        LinearLayout comment_sel_layout= (LinearLayout) view.findViewById(R.id.ll_sel);
        ImageView sel_img = (ImageView) view.findViewById(R.id.sel_img);
        //点赞图片的显示
        if (commentEntity.hasFavour == 0) {
            sel_img.setImageResource(R.mipmap.icon_favour_normal);
        } else {
            sel_img.setImageResource(R.mipmap.icon_favour_clicked);
        }

        // The icon and count are not changed here; they change only when the row is rebound with
        // updated data.
        comment_sel_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentEntity.hasFavour == 0) {
                    // The same comment id and "ARTICLE_COMMENT" type go to either add or cancel,
                    // chosen by the hasFavour value the row was bound with.
                    mPresenter.addFavourOrUnfavour(commentEntity.id, true, "ARTICLE_COMMENT", true);
                } else {
                    mPresenter.cancelFavour(commentEntity.id, true, "ARTICLE_COMMENT", true);
                }
            }
        });

        //点赞人数
        TextView comment_sel_num= (TextView) view.findViewById(R.id.num_sel);
        // A count of zero or less shows an empty label instead of "0".
        if (commentEntity.favourCount > 0) {
            comment_sel_num.setText(String.valueOf(commentEntity.favourCount));
        } else {
            comment_sel_num.setText("");
        }

        //评论内容
        SpannableFoldTextView textView = (SpannableFoldTextView) view.findViewById(R.id.common_content);
        // A fresh movement method per bind; its isPassToTv result decides below whether a tap on
        // the text is forwarded as an item click.
        CircleMovementMethod movementMethod = new CircleMovementMethod(itemSelectorColor, itemSelectorColor);
        String comment = null;
        // A stored reply carries a prefix separated by ':'. split(":", 2)[1] keeps everything after
        // the first colon.
        if (!StringUtils.isNullOrEmpty(commentEntity.comment) && commentEntity.comment.contains(":") && commentEntity.comment.contains("回复")) {
            String[] str = commentEntity.comment.split(":", 2);//截取回复时 包含的用户名和：
            comment = str[1];
        } else {
            comment = commentEntity.comment;
        }
        if (commentEntity.parentId == parentId) {//回复原文评论
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(EmojiRules.getEmotionContent(mContext, textView,
                    comment));
            textView.setText(spannableStringBuilder);
        } else {//回复他人评论
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.reply_color));
            // The label ends with a full-width colon and is coloured with reply_color over its
            // whole length; emoji conversion applies only to the comment text appended after it.
            String replyName = getResources().getString(R.string.reply) + " " + commentEntity.parentUserChineseName + "：";
            SpannableString spannableString = new SpannableString(replyName);
            spannableString.setSpan(colorSpan, 0, replyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spannableString).append(EmojiRules.getEmotionContent(mContext,textView,comment));
            textView.setText(spannableStringBuilder);
        }
        textView.setOnTouchListener(new ClickableTextViewMentionLinkOnTouchListener());
        textView.setMovementMethod(movementMethod);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwarded only when the movement method reports the tap passed through to the
                // text view and a listener has been registered.
                if (movementMethod.isPassToTv() && onCommentItemClickListener != null) {
                    onCommentItemClickListener.onCommentItemClick(commentEntity);
                }
            }
        });
        textView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onCommentItemClickListener != null) {
                    onCommentItemClickListener.onCommentItemLongClick(commentEntity);
                }
                // Returning false marks the long click as not consumed by this listener.
                return false;
            }
        });
        return view;
    }

    private OnCommentItemClickListener onCommentItemClickListener;

    public void setOnItemClickListener(OnCommentItemClickListener onCommentItemClickListener) {
        this.onCommentItemClickListener = onCommentItemClickListener;
    }

    /**
     * Both callbacks receive the entity bound to the touched row.
     */
    public interface OnCommentItemClickListener {
        void onCommentItemClick(InteractiveCommentListEntity commentEntity);
        void onCommentItemLongClick(InteractiveCommentListEntity commentEntity);
    }

}
