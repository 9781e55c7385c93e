/*
 * Shows the detail page of one community post: a header with author, time, text, topic chips and
 * pictures, two tabs that switch between a comment list and a praise list, and a bottom bar with a
 * comment input panel. onCreateView reads the post id and builds the views and both adapters, then
 * getNetData fetches the post. On success, updateView renders the header and requests the first
 * page of praises and comments, unless their counts are zero. Comments arrive as a flat list in
 * commentLists, and setCommentData regroups them under their root comments in
 * interactiveCommentEntityList before handing rows to the adapter. User actions go through
 * CirclePresenter, whose results come back through the update2 callbacks; these patch the local
 * lists and counters instead of reloading. The single headerView moves between the two adapters
 * whenever the selected tab changes, and the possibly updated post is handed back to the caller
 * when the page closes.
 */
package cn.dalnevel.xiaomi.family.interactive.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import androidx.core.app.ActivityCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.activity.ShowBigPictureActivity;
import cn.dalnevel.xiaomi.family.adapter.InteractiveDetailAdapter;
import cn.dalnevel.xiaomi.family.adapter.PraiseDetailAdapter;
import cn.dalnevel.xiaomi.family.base.BaseActivity;
import cn.dalnevel.xiaomi.family.base.BaseFragment;
import cn.dalnevel.xiaomi.family.entity.CommonListEntity;
import cn.dalnevel.xiaomi.family.entity.FavorEntity;
import cn.dalnevel.xiaomi.family.entity.InteractiveCommentListEntity;
import cn.dalnevel.xiaomi.family.entity.NewCommonListEntity;
import cn.dalnevel.xiaomi.family.entity.PraiseEntity;
import cn.dalnevel.xiaomi.family.global.FamilyConstant;
import cn.dalnevel.xiaomi.family.http.model.BaseModel;
import cn.dalnevel.xiaomi.family.http.result.HttpResult;
import cn.dalnevel.xiaomi.family.http.service.MainService;
import cn.dalnevel.xiaomi.family.http.subscribers.BaseSubscriber;
import cn.dalnevel.xiaomi.family.http.subscribers.OnErrorListener;
import cn.dalnevel.xiaomi.family.http.subscribers.SubscriberOnNextListener;
import cn.dalnevel.xiaomi.family.http.util.ApiConstants;
import cn.dalnevel.xiaomi.family.http.util.BaseServiceUtil;
import cn.dalnevel.xiaomi.family.http.util.NetUtil;
import cn.dalnevel.xiaomi.family.interactive.InteractiveEntity;
import cn.dalnevel.xiaomi.family.interactive.activity.AtWorkmateActivity;
import cn.dalnevel.xiaomi.family.interactive.activity.InteractiveDetailActivity;
import cn.dalnevel.xiaomi.family.interactive.activity.TopicDetailActivity;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.CircleContract;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.CirclePresenter;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.CommentConfig;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.ContactDetailHelper;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.emoji.EmojiRules;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.topic.ClickableTextViewMentionLinkOnTouchListener;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.view.MultiImageView;
import cn.dalnevel.xiaomi.family.utils.DensityUtil;
import cn.dalnevel.xiaomi.family.utils.DeviceUtils;
import cn.dalnevel.xiaomi.family.utils.DialogUtils;
import cn.dalnevel.xiaomi.family.utils.FamilyUtils;
import cn.dalnevel.xiaomi.family.utils.StringUtils;
import cn.dalnevel.xiaomi.family.utils.SystemUtil;
import cn.dalnevel.xiaomi.family.view.ChatEditView;
import cn.dalnevel.xiaomi.family.view.EventDetailLoadMoreView;
import cn.dalnevel.xiaomi.family.view.HorizontalItemView;
import cn.dalnevel.xiaomi.family.view.InteractiveProgressDialog;
import cn.dalnevel.xiaomi.family.view.NewCommentListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.mi.oa.lib.common.surpport.DisplayUtil;
import com.mi.oa.lib.common.surpport.ToastUtil;
import com.mi.oa.lib.common.util.DensityUtils;
import com.mi.oa.lib.common.util.DialogCallback;
import com.mi.oa.lib.common.util.GlideUtil;
import com.mi.oa.lib.common.util.MiToast;
import com.mi.oa.lib.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InteractiveDetailFragment extends BaseFragment implements CircleContract.View,
        InteractiveDetailActivity.FragmentBackListener, InteractiveDetailAdapter.CommentClickListener,
        NewCommentListView.OnCommentItemClickListener, HorizontalItemView.TopicClickListener {

    /**
     * Request code for the workmate picker started by jumpToIMAddressBookPage; onActivityResult
     * reacts only to this code.
     */
    private static final int REQUEST_CODE_AT_WORKMATE = 18;

    /**
     * The views from here to sliderView belong to the header layout inflated in initContentView,
     * not to rootView, so they scroll with whichever list currently owns the header.
     */
    ImageView headIv;
    TextView nameTv;
    TextView timeTv;
    TextView contentTv;
    MultiImageView multiImageView;
    ImageView bigImageView;
    FrameLayout bigImageBorderLayout;
    /**
     * Topic chips extracted from the post text by setContentAndTopic; clicks come back through
     * onTopicClick.
     */
    HorizontalItemView topicList;
    TextView tvCommentDetail;
    TextView tvPraiseDetail;
    /**
     * Indicator under the tabs. Its left margin is set after layout in setCommentOrPraiseList, and
     * moveSlider then animates its translationX between the two tabs.
     */
    View sliderView;
    RecyclerView commentListView;
    LinearLayout llBottomView;
    /**
     * Container of the comment list. lookCommentOrPraise shows either it or praiseListView, and
     * setNoNetView hides both.
     */
    RelativeLayout commentView;
    RecyclerView praiseListView;
    private LinearLayout ll_no_data;
    private ImageView iv_nothing;
    private TextView tv_no_net;
    private ContactDetailHelper mContactHelper;
    TextView commentClick;
    ImageView praiseClick;
    ImageView shareClick;
    /**
     * Comment input panel. While it is visible, touches on the comment list, the back key and the
     * exit button close it instead of doing their usual action, and praise taps are ignored.
     */
    ChatEditView chatEditView;
    /**
     * Empty-state footers built from the same layout twice, because one view instance cannot be a
     * footer of both adapters at once. Their heights are stretched by the two
     * update…EmptyViewHeight methods.
     */
    View mNoCommentView;
    View mNoPraiseView;

    private Context mContext;
    /**
     * Holds the fetched post: getDetailData clears it and adds one item, and updateView reads
     * index 0.
     */
    private List<InteractiveEntity> dataList = new ArrayList<>();
    /**
     * The post being shown. updateView replaces it, the favour and comment callbacks then patch it
     * in place, and onBackForward and onExitClick return it to the caller.
     */
    private InteractiveEntity entity = new InteractiveEntity();
    /**
     * Next comment page to request, starting at 1. It is advanced after each accepted page and
     * reset to 1 by onTitleClick.
     */
    private int commentPageNo = 1;
    /**
     * Sent as totalCount with each comment request. It is zeroed before page 1 is requested and
     * then taken from that page's totalCount.
     */
    private int commentTotalCount = 0;
    /**
     * Flat list of the comments received so far, roots and replies alike, in server order plus
     * local insertions; setCommentData rebuilds the grouped list from it.
     */
    private List<InteractiveCommentListEntity> commentLists = new ArrayList<>();
    /**
     * Root comments (parentId 0), each carrying its replies in commentList. Adapter rows are
     * produced from it by InteractiveDetailAdapter.combineEventCommentList.
     */
    private List<InteractiveCommentListEntity> interactiveCommentEntityList = new ArrayList<>();
    /**
     * The praise counterparts of the two comment counters above.
     */
    private int praisePageNo = 1;
    private int praiseTotalCount = 0;
    /**
     * The same instance is passed to mPraiseAdapter, so the fragment and the adapter share one
     * list.
     */
    private ArrayList<PraiseEntity> praiseData = new ArrayList<>();
    /**
     * Tab currently shown. lookCommentOrPraise compares the requested tab with it to decide
     * whether the slider and header must move, then updates it.
     */
    private int itemSelected = COMMENT_SELECTED;
    private static final int COMMENT_SELECTED = 0;
    private static final int PRAISE_SELECTED = 1;
    /**
     * Set to 1 when the page opens on the praise tab. It is set only by setFirstShowPraiseList and
     * not cleared here, and it fixes the slider's base position and so the direction of the slider
     * animations.
     */
    private int firstEnterTag = 0;
    private InteractiveDetailAdapter mCommentAdapter;
    private InteractiveProgressDialog mLoadingDialog;
    private PraiseDetailAdapter mPraiseAdapter;
    private View headerView;
    /**
     * True until the praise tab is first displayed. It covers the case where the praise tab is
     * selected from the start, when the header still has to leave the comment adapter.
     */
    private boolean isFirstEnterPraise = false;
    private View mNoMoreCommentFooterView;
    private View mNoMorePraiseFooterView;
    /**
     * Pixel height between the header's bottom and the screen height. It stays -1 until
     * calculateEmptyHeight measures a header shorter than the screen, and the empty views keep
     * their size while it is negative.
     */
    private int mEmptyAreaHeight = -1;
    /**
     * False until setCommentData has run once. Until then, an empty comment tab shows the loading
     * text instead of the no-comment or comments-closed text.
     */
    private boolean loadCommentComplete = false;
    private EventDetailLoadMoreView mCommentLoadMoreView;
    private CirclePresenter presenter;
    TextView noCommentViewTip;
    TextView noViewTip;
    private long articleId;
    /**
     * Target of the comment being typed. updateEditTextBodyVisible sets it (to null when the panel
     * is hidden), and the send listener reads it.
     */
    private CommentConfig commentConfig;
    private Vibrator mVibrator;

    /**
     * Created lazily by the first copy popup and reused for later ones.
     */
    PopupWindow mPopupwinow = null;

    /**
     * Called from onCreateView before initView, so the first setCommentOrPraiseList call opens the
     * praise tab and places the slider under it.
     */
    private void setFirstShowPraiseList() {
        itemSelected = PRAISE_SELECTED;
        firstEnterTag = 1;
        isFirstEnterPraise = true;
    }

    /**
     * Required by CircleContract.View. The lists here are loaded by getCommentData and
     * getPraiseData, so this callback has no body.
     */
    @Override
    public void update2LoadListData(Object object) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the view is recreated for the same fragment instance, the existing rootView is
        // returned, so views, adapters and data are kept and no new request is sent.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_interactive_detail, container, false);
        mContext = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getLong returns 0 when the key is missing, and that 0 is then sent as the
            // article id.
            articleId = bundle.getLong("articleId");
            // The praise tab opens first only when isShowPraise is exactly the string "yes".
            if (bundle.getString("isShowPraise") != null && bundle.getString("isShowPraise").equals("yes")) {
                setFirstShowPraiseList();
            }
        }
        // initView must run first, because getNetData's callbacks write into the adapters and
        // header views it creates.
        initView();
        getNetData();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BaseActivity.getUserInfoTask(getActivity());
        // Created here rather than in initView; the avatar and name click listeners read this
        // field only at click time.
        mContactHelper = new ContactDetailHelper(mContext);
    }

    private void initView() {
        presenter = new CirclePresenter(mContext, this);
        initContentView();
        initNoDataView();
        // A touch on the comment list while the input panel is open closes the panel and keyboard
        // and is consumed, so it does not also scroll or click an item. Otherwise returning false
        // lets the list handle the touch.
        commentListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (chatEditView.getVisibility() == View.VISIBLE) {
                    updateEditTextBodyVisible(View.GONE, null);
                    hideInput();
                    return true;
                }
                return false;
            }
        });
    }

    private void getNetData() {
        // A new dialog is created on every call, including refreshes from onTitleClick. It is
        // dismissed by setNoNetView, by updateView when there are no comments, or by the comment
        // and praise callbacks.
        mLoadingDialog = new InteractiveProgressDialog(mContext, true, getString(R.string.being_loading));
        mLoadingDialog.show();
        getDetailData();
    }

    private void initContentView() {
        // Inflated without a parent because the adapter that shows the list attaches it as a
        // header.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.interactive_detail_header, null);
        headIv = headerView.findViewById(R.id.headIv);
        nameTv = headerView.findViewById(R.id.nameTv);
        timeTv = headerView.findViewById(R.id.timeTv);
        contentTv = headerView.findViewById(R.id.contentTv);

        mVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Long-pressing the post text opens the copy popup above it, tints its background until
        // the popup closes, and vibrates for 10 ms. Returning false leaves the event unconsumed.
        contentTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showCopyPopWindow(contentTv, contentTv.getText().toString());
                contentTv.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
                mVibrator.vibrate(10);
                return false;
            }
        });

        multiImageView = headerView.findViewById(R.id.multi_imag_view);
        bigImageView = headerView.findViewById(R.id.interactive_big_picture_iv);
        bigImageBorderLayout = headerView.findViewById(R.id.big_img_border_layout);
        // previewBigPicture passes the same transition name to makeSceneTransitionAnimation;
        // transition names exist only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bigImageBorderLayout.setTransitionName("big_img_transition");
        }
        topicList = headerView.findViewById(R.id.topic_list);
        topicList.setOnTopicClickListener(this);
        tvCommentDetail = headerView.findViewById(R.id.tv_comment_detail);
        tvPraiseDetail = headerView.findViewById(R.id.tv_praise_detail);
        sliderView = headerView.findViewById(R.id.bottom_slider_view);

        // Both the avatar and the name open the author's contact page, using the entity at click
        // time, so they follow the most recently loaded post.
        headIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContactHelper.jumpToContactDetailPage(entity.createUsername);
            }
        });
        nameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContactHelper.jumpToContactDetailPage(entity.createUsername);
            }
        });

        commentView = rootView.findViewById(R.id.comment_view);
        commentClick = rootView.findViewById(R.id.tv_comment_click);
        praiseClick = rootView.findViewById(R.id.img_praise_click);
        shareClick = rootView.findViewById(R.id.img_share);
        if (SystemUtil.getVersionCode(mContext) < 300) {
            shareClick.setVisibility(View.GONE);
        } else {
            shareClick.setVisibility(View.GONE);
        }
        llBottomView = rootView.findViewById(R.id.ll_bottom_view);
        chatEditView = rootView.findViewById(R.id.view_comment);
        chatEditView.hideChatViewWhenKeyboardHidden(true);
        chatEditView.setIsInteractiveDetailPage(true);
        // ADJUST_PAN pans the window instead of resizing it when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The dp term is 0, so the offset equals the navigation bar height.
        int offsetHeight = DensityUtil.dip2px(getActivity(), 0) + DeviceUtils.getNavigationBarHeight(getActivity());
        chatEditView.setOffsetHeight(offsetHeight);
        // Whitespace-only text is rejected with a toast and the panel stays open. For a reply, the
        // text is prefixed with the reply label, the target's name and a full-width colon, so "hi"
        // to Name is sent as "<reply label> Name：hi". update2AddComment strips that prefix from
        // the stored result.
        chatEditView.setSendMsgListener(new ChatEditView.SendMsgListener() {
            @Override
            public void onSendMsg(String content) {
                if (presenter != null) {
                    if (TextUtils.isEmpty(content.trim())) {
                        Toast.makeText(getActivity(), getString(R.string.comment_content_should_not_be_null), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!TextUtils.isEmpty(commentConfig.username)) {
                        commentConfig.content = getString(R.string.reply) + " " + commentConfig.username + "：" + content;
                    } else {
                        commentConfig.content = content;
                    }
                    // ARTICLE_COMMUNITY is the article type used by the comment, praise and favour
                    // calls in this class.
                    presenter.addReplyComment("ARTICLE_COMMUNITY", commentConfig);
                }
                // Reached after any non-blank send, whether or not the presenter exists, so the
                // panel closes once text is submitted.
                updateEditTextBodyVisible(View.GONE, null);
            }
        });
        // The @ button opens the workmate picker; onActivityResult inserts the chosen name.
        chatEditView.setOnAtWorkmateClickListener(new ChatEditView.OnAtWorkmateClickListener() {
            @Override
            public void onAtWorkmateClick() {
                jumpToIMAddressBookPage();
            }
        });

        commentListView = rootView.findViewById(R.id.comment_list_view);
        commentListView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts with the still-empty grouped list. Its rows always come from
        // combineEventCommentList.
        mCommentAdapter = new InteractiveDetailAdapter(InteractiveDetailAdapter.combineEventCommentList(interactiveCommentEntityList));
        mCommentAdapter.setPresenter(presenter);
        mCommentAdapter.setCommentClickListener(this);
        mCommentAdapter.mOnCommentItemClickListener = this;
        mCommentLoadMoreView = new EventDetailLoadMoreView();
        mCommentAdapter.setLoadMoreView(mCommentLoadMoreView);
        // Scrolling to the end requests the next comment page with isLoadMore true; the list view
        // passed as the second argument is the one the adapter watches.
        mCommentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getCommentData(true);
            }
        }, commentListView);
        // The header starts on the comment adapter; lookCommentOrPraise moves it when the praise
        // tab is shown.
        mCommentAdapter.addHeaderView(headerView);
        commentListView.setAdapter(mCommentAdapter);
        setCommentBottomView();
        // Footer shown under a non-empty comment list once no more pages are expected. It is
        // inflated once and reused.
        mNoMoreCommentFooterView = LayoutInflater.from(mContext).inflate(R.layout.layout_event_detail_on_bottom, null);

        praiseListView = rootView.findViewById(R.id.praise_list_view);
        praiseListView.setLayoutManager(new LinearLayoutManager(mContext));
        mPraiseAdapter = new PraiseDetailAdapter(praiseData);
        mPraiseAdapter.setPresenter(presenter);
        EventDetailLoadMoreView eventDetailLoadMoreView = new EventDetailLoadMoreView();
        mPraiseAdapter.setLoadMoreView(eventDetailLoadMoreView);
        // Same load-more wiring as the comment list, fetching the next praise page.
        mPraiseAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getPraiseData(true);
            }
        }, praiseListView);

        praiseListView.setAdapter(mPraiseAdapter);
        mNoMorePraiseFooterView = LayoutInflater.from(mContext).inflate(R.layout.layout_event_detail_on_bottom, null);
    }

    /**
     * 显示复制PopWindow
     */
    private void showCopyPopWindow(final View anchor, final String text) {

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_window_for_copy, null);
        // Measured with UNSPECIFIED so its natural width and height are known before it is shown;
        // the offsets below use them.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        TextView copy = contentView.findViewById(R.id.tv_copy_comment);

        // The listener is bound to this call's text. Dismissing the popup triggers the dismiss
        // listener, which clears the highlight.
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FamilyUtils.copy(text, mContext);
                mPopupwinow.dismiss();
            }
        });

        // Created once and focusable, so a touch outside closes it; it gets a transparent
        // background drawable.
        if (mPopupwinow == null) {
            mPopupwinow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupwinow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The freshly inflated view replaces the previous one, so the reused window shows this
        // call's listener.
        mPopupwinow.setContentView(contentView);

        // The x offset centres the popup over the anchor; the y offset lifts it from below the
        // anchor to above it, overlapping by 5 dp. Example: with a 300×200 px anchor, a 100×40 px
        // popup and 5 dp = 15 px, x = 100 and y = -225, so the popup's bottom sits 15 px below the
        // anchor's top.
        mPopupwinow.showAsDropDown(anchor, (anchor.getWidth() - contentView.getMeasuredWidth()) / 2, -(anchor.getHeight() + contentView.getMeasuredHeight() - DisplayUtil.dp2px(5)));

        mPopupwinow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // A fully transparent colour, undoing the long-press highlight.
                anchor.setBackgroundColor(0x00FFFFFF);
            }
        });
    }

    private void initNoDataView() {
        // Two instances of one layout, one per adapter. Their tips start as no-comment and
        // no-praise; lookCommentOrPraise and setCommentData later change the comment tip.
        mNoCommentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_no_comment, null);
        mNoPraiseView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_no_comment, null);

        noCommentViewTip = mNoCommentView.findViewById(R.id.no_text);
        noCommentViewTip.setText(getString(R.string.no_comment));
        noViewTip = mNoPraiseView.findViewById(R.id.no_text);
        noViewTip.setText(getString(R.string.no_praise));

        // Full-page placeholder, used here for the no-network state.
        ll_no_data = rootView.findViewById(R.id.ll_no_data);
        iv_nothing = rootView.findViewById(R.id.iv_nothing);
        iv_nothing.setImageResource(R.mipmap.ic_nothing_new);
        tv_no_net = rootView.findViewById(R.id.tv_no_net);
    }

    /**
     * Shown when the detail request fails or returns a code other than "1"; both lists are hidden
     * and the loading dialog is closed.
     */
    private void setNoNetView() {
        commentView.setVisibility(View.GONE);
        praiseListView.setVisibility(View.GONE);
        ll_no_data.setVisibility(View.VISIBLE);
        iv_nothing.setImageResource(R.mipmap.ic_no_wifi_new);
        tv_no_net.setText(R.string.network_unavailable);
        mLoadingDialog.dismiss();
    }

    /**
     * Requires dataList to hold the fetched post. A zero favour count or comment count skips that
     * request and shows the empty state directly. With no comments, the comment callback that
     * normally closes the loading dialog will not run, so the dialog is closed here.
     */
    private void updateView() {
        entity = dataList.get(0);
        setDetailView();
        if (entity.favourCount == 0) {
            ll_no_data.setVisibility(View.GONE);
            praiseData.clear();
            mPraiseAdapter.setNewData(praiseData);
            mPraiseAdapter.removeAllFooterViewWithNotify();
            mPraiseAdapter.addFooterView(mNoPraiseView);
            updatePraiseEmptyViewHeight();
        } else {
            getPraiseData(false);
        }
        if (entity.commentCount == 0) {
            if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            commentLists.clear();
            setCommentData(false);
            // Posted to the header's queue so the pending layout, and with it
            // calculateEmptyHeight, can run before the empty view is sized.
            headerView.post(new Runnable() {
                @Override
                public void run() {
                    updateCommentEmptyViewHeight();
                }
            });
        } else {
            getCommentData(false);
        }
    }

    /**
     * Also rerun after a post favour changes, to refresh the icon, the tab counts and the tab
     * state.
     */
    private void setDetailView() {
        // The avatar is requested at 40 dp square and circle-cropped.
        String avatarUrl = ApiConstants.buildAvatarUrl(entity.createUsername, DisplayUtil.dp2px(40.0f), DisplayUtil.dp2px(40.0f));
        GlideUtil.loadImage(mContext, avatarUrl, GlideUtil.SCALE_TYPE.CIRCLE_CROP, R.mipmap.icon_default_avatar_family, headIv, 0);
        nameTv.setText(entity.createUserChineseName);
        timeTv.setText(entity.createTimeFormat);
        setContentAndTopic(entity.content, contentTv);
        setMultiImageView();
        setPraiseAndCommentIcon();
        setCommentOrPraiseList();
    }

    private void getDetailData() {
        BaseSubscriber baseSubscriber = new BaseSubscriber<>(new SubscriberOnNextListener<HttpResult<InteractiveEntity>>() {
            @Override
            public void onNext(HttpResult<InteractiveEntity> data) {
                // A code other than "1" counts as failure.
                if (null == data || !"1".equals(data.getCode())) {
                    setNoNetView();
                    return;
                }
                // A successful response without data means the post no longer exists: the caller
                // receives the deletion result code with the article id, and the page closes.
                if (data.getData() == null) {
                    Intent intent = new Intent();
                    intent.putExtra("id", articleId);
                    getActivity().setResult(FamilyConstant.INTERACTIVE_DETAIL_DELETE_RESULT_CODE, intent);
                    getActivity().finish();
                    MiToast.show(mContext, getString(R.string.interactive_has_been_deleted),Toast.LENGTH_SHORT);
                    ((Activity)mContext).finish();
                } else {
                    dataList.clear();
                    dataList.add(data.getData());
                    if (dataList.size() <= 0) {
                        MiToast.show(mContext, getString(R.string.interactive_has_been_deleted), Toast.LENGTH_SHORT);
                        ((Activity) mContext).finish();
                        return;
                    }
                    updateView();
                }
            }
        }, new OnErrorListener() {
            @Override
            public void onError(Throwable e) {
                // Errors show the no-network view only while the loading dialog is still showing.
                if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                    setNoNetView();
                }
            }
        }, getActivity());
        // The fragment is passed along with the subscriber; the service method name string and the
        // article id select the post.
        BaseModel.sendRequest(this, BaseServiceUtil.createService(MainService.class).getInteractiveDetail(
                "family_interactive.app.family.community.detail", articleId), baseSubscriber);
    }

    /**
     * Fetches one praise page: isLoadMore false replaces the list with page praisePageNo, and true
     * appends that page. Footers are removed before sending, and the response re-adds the right
     * one.
     */
    private void getPraiseData(final boolean isLoadMore) {
        Map<String, String> map = new HashMap<>();
        map.put("articleType", "ARTICLE_COMMUNITY");
        map.put("articleId", String.valueOf(articleId));
        map.put("pageNo", String.valueOf(praisePageNo));
        map.put("pageSize", String.valueOf(FamilyConstant.PAGE_SIZE));
        // Page 1 resets totalCount to 0. The response for page 1 then sets the real total, which
        // is sent with later pages.
        if (praisePageNo == 1) {
            praiseTotalCount = 0;
        }
        map.put("totalCount", String.valueOf(praiseTotalCount));
        mPraiseAdapter.removeAllFooterViewWithNotify();
        BaseSubscriber baseSubscriber = new BaseSubscriber<>(new SubscriberOnNextListener<HttpResult<NewCommonListEntity<PraiseEntity>>>() {
            @Override
            public void onNext(HttpResult<NewCommonListEntity<PraiseEntity>> praiseData) {
                // The callback parameter shadows the field of the same name, so the field is
                // reached below as InteractiveDetailFragment.this.praiseData. A non-"1" code is
                // ignored.
                if (null == praiseData || !"1".equals(praiseData.getCode())) {
                    return;
                }
                if (praisePageNo == 1) {
                    praiseTotalCount = praiseData.getData().total;
                }
                ll_no_data.setVisibility(View.GONE);
                if (isLoadMore) {
                    // End of list means the requested page lies past pages and the returned
                    // pageNum is not below pages. Example: with pages 3 and praisePageNo 4 after
                    // three pages, a response with pageNum 3 ends loading, shows the no-more
                    // footer and calls loadMoreEnd(true).
                    if (praisePageNo > praiseData.getData().pages && !(praiseData.getData().pageNum <praiseData.getData().pages)) {
                        mPraiseAdapter.removeAllFooterViewWithNotify();
                        mPraiseAdapter.addFooterView(mNoMorePraiseFooterView);
                        mPraiseAdapter.loadMoreEnd(true);
                        return;
                    } else {
                        InteractiveDetailFragment.this.praiseData.addAll(praiseData.getData().list);
                        praisePageNo++;
                    }
                } else {
                    // An initial or refreshed load replaces the whole list and advances the page
                    // counter.
                    InteractiveDetailFragment.this.praiseData.clear();
                    InteractiveDetailFragment.this.praiseData.addAll(praiseData.getData().list);
                    praisePageNo++;
                }
                // A non-empty list is pushed to the adapter; an empty one gets the no-praise
                // footer stretched to the free area.
                if (InteractiveDetailFragment.this.praiseData.size() > 0) {
                    mPraiseAdapter.removeAllFooterViewWithNotify();
                    mPraiseAdapter.setNewData(InteractiveDetailFragment.this.praiseData);
                    if (isLoadMore) {
                        mPraiseAdapter.loadMoreComplete();
                    }
                } else {
                    mPraiseAdapter.setNewData(InteractiveDetailFragment.this.praiseData);
                    mPraiseAdapter.removeAllFooterViewWithNotify();
                    mPraiseAdapter.addFooterView(mNoPraiseView);
                    updatePraiseEmptyViewHeight();
                }
            }
        }, mContext, false, getString(R.string.being_loading), new OnErrorListener() {
            @Override
            public void onError(Throwable e) {
                // On error only the loading dialog is closed; the list is left unchanged.
                if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }
        });
        BaseModel.sendRequest(baseSubscriber, BaseServiceUtil.createService(MainService.class).
                getFavourUsers("family_interactive.app.family.favour.getfavourusers", map));
    }

    /**
     * Topics are runs between two '#' with no '#', '|' or '.' inside; within a character class,
     * '|' and '.' are literal. Accepted topics are cut out of the text and shown as chips. A run
     * containing '@', both '[' and ']', '*' or '%' is left in the text.
     */
    private void setContentAndTopic(String content, TextView textView) {
        ArrayList<String> topicArray = new ArrayList<>();
        if (!StringUtils.isNullOrEmpty(content)) {
            textView.setVisibility(View.VISIBLE);
            // Example: "Hello #Run# world" gives the topic Run and the text "Hello  world".
            Pattern pattern = Pattern.compile("#([^\\#|.]+)#");
            Matcher matcher = pattern.matcher(content);
            // The matcher scans the original string, so removing topics from content does not
            // shift later matches; replace removes every occurrence of the same topic.
            while (matcher.find()) {
                boolean isAt = false;
                String topic = matcher.group(1);
                if (topic.contains("@") || (topic.contains("[") && topic.contains("]")) || topic.contains("*") || topic.contains("%")) {
                    isAt = true;
                }
                // Blank runs such as "# #" become neither chips nor removed text.
                if (topic.trim().length() > 0 && !isAt) {
                    topicArray.add(topic);
                    content = content.replace("#" + topic + "#", "");
                }
            }
            if (topicArray.size() > 0) {
                topicList.setVisibility(View.VISIBLE);
            } else {
                topicList.setVisibility(View.GONE);
            }
            // Only the ends are trimmed, so the spaces around a removed topic stay inside the
            // text.
            textView.setText(EmojiRules.getEmotionContent(mContext, textView, content.trim()));
            textView.setOnTouchListener(new ClickableTextViewMentionLinkOnTouchListener());
        } else {
            textView.setVisibility(View.GONE);
        }
        // Called in both branches, with an empty list when there is no text.
        topicList.setData(topicArray);
    }

    /**
     * The second argument is passed on under the key backColor, together with the topic text.
     */
    @Override
    public void onTopicClick(String s, String imgUrl) {
        Intent topicIntent = new Intent(mContext, TopicDetailActivity.class);
        topicIntent.putExtra("topic", s);
        topicIntent.putExtra("backColor", imgUrl);
        mContext.startActivity(topicIntent);
    }

    /**
     * picUrl is a comma-separated list: one URL fills bigImageView, and two or more go to the
     * grid. Example: "a.jpg,b.jpg" shows a two-image grid. A value made only of commas splits to
     * an empty array and hides both views.
     */
    private void setMultiImageView() {
        if (!StringUtils.isNullOrEmpty(entity.picUrl)) {
            final List<String> photos = Arrays.asList(entity.picUrl.split(","));
            if (photos == null || photos.size() <= 0) {
                multiImageView.setVisibility(View.GONE);
                bigImageView.setVisibility(View.GONE);
            } else if (photos.size() == 1) {
                bigImageView.setVisibility(View.VISIBLE);
                multiImageView.setVisibility(View.GONE);
                // The single image is requested at 328×200 dp with quality 100.
                String url = ApiConstants.buildImageUrlWithQuality(photos.get(0), DensityUtils.dip2px(328), DensityUtils.dip2px(200), 100);
                GlideUtil.loadImage(mContext, url, GlideUtil.SCALE_TYPE.CENTER_CROP, R.drawable.image_place_holder, R.mipmap.multi_view_default, bigImageView, 0);
                bigImageBorderLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copied into an ArrayList because the intent extra needs one and
                        // Arrays.asList returns a fixed-size list.
                        ArrayList<String> showBigPic = new ArrayList<>(photos);
                        previewBigPicture(v, 0, showBigPic);
                    }
                });
            } else {
                bigImageView.setVisibility(View.GONE);
                multiImageView.setVisibility(View.VISIBLE);
                multiImageView.setList(photos);
                multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        ArrayList<String> showBigPic = new ArrayList<>(photos);
                        previewBigPicture(view, position, showBigPic);
                    }
                });
            }
        } else {
            multiImageView.setVisibility(View.GONE);
            bigImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the picture viewer at the tapped index with downloading enabled. From API 21, the
     * tapped view is the shared element under big_img_transition.
     */
    private void previewBigPicture(View view, int position, ArrayList<String> showBigPic) {
        Intent intent = new Intent(mContext, ShowBigPictureActivity.class);
        intent.putStringArrayListExtra("ShowPic", showBigPic);
        intent.putExtra("showPic", "showPic");
        intent.putExtra("currentIndex", position);
        intent.putExtra("showDownload", true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getActivity(), view, "big_img_transition");
            Bundle bundle = options.toBundle();
            mContext.startActivity(intent, bundle);
        } else {
            mContext.startActivity(intent);
        }
    }

    /**
     * 跳转到回复通讯录页面
     */
    private void jumpToIMAddressBookPage() {
        // Started from the fragment, so the result comes back to this fragment's onActivityResult.
        Intent intent = new Intent(getContext(), AtWorkmateActivity.class);
        startActivityForResult(intent, REQUEST_CODE_AT_WORKMATE);
    }

    private void setPraiseAndCommentIcon() {
        // Only hasFavour 1 shows the clicked icon; 0 and any other value show the normal one.
        if (entity.hasFavour == 0) {
            praiseClick.setImageResource(R.mipmap.icon_favour_normal);
        } else if (entity.hasFavour == 1) {
            praiseClick.setImageResource(R.mipmap.icon_favour_clicked);
        } else {
            praiseClick.setImageResource(R.mipmap.icon_favour_normal);
        }
        praiseClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Praise taps are ignored while the input panel is open. The request depends on
                // the current hasFavour, and the outcome arrives in update2AddFavourOrUnfavour.
                if (chatEditView.getVisibility() != View.VISIBLE) {
                    if (presenter != null) {
                        if (entity.hasFavour == 1) {
                            presenter.cancelFavour(entity.id, true, "ARTICLE_COMMUNITY", false);
                        } else {
                            presenter.addFavourOrUnfavour(entity.id, true, "ARTICLE_COMMUNITY", false);
                        }
                    }
                }
            }
        });
        commentClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null) {
                    // parentId 0 marks a top-level comment on the post. No name is set, so neither
                    // the hint nor the sent text carries a reply prefix.
                    CommentConfig commentConfig = new CommentConfig();
                    commentConfig.articleId = entity.id;
                    commentConfig.parentId = 0;
                    presenter.showEditTextBody(commentConfig);
                }
            }
        });
        shareClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole entity is serialized to JSON and sent through an implicit intent with
                // share-mode extras.
                Gson gson = new Gson();
                String shareJson = gson.toJson(entity);
                Intent intent = new Intent();
                intent.setAction("com.mi.oa.im.AddressBookActivity");
                intent.putExtra("shareData", shareJson);
                intent.putExtra("contactIntent", "contactIntentShareInteraction");
                intent.putExtra("contactSelectMode", "contactShareMode");
                intent.putExtra("contactShareModeType", "contactShareSingle");
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public void onCommentClick(InteractiveCommentListEntity entity) {
        // Sets up a reply to a comment: parentId is the comment's id, and both name and username
        // hold the commenter's Chinese name. A non-empty username makes onSendMsg add the reply
        // prefix.
        if (presenter != null) {
            CommentConfig commentConfig = new CommentConfig();
            commentConfig.articleId = entity.articleId;
            commentConfig.parentId = entity.id;
            commentConfig.name = entity.userChineseName;
            commentConfig.username = entity.userChineseName;
            presenter.showEditTextBody(commentConfig);
        }
    }

    @Override
    public void onCommentLongClick(final InteractiveCommentListEntity commentListEntity) {
        // Deleting needs canDelete. After confirmation the presenter deletes the comment, and
        // update2DeleteComment updates the list.
        if (commentListEntity.canDelete) {
            DialogUtils.showDialog(mContext, mContext.getString(R.string.are_you_sure_to_delete_comment), new DialogCallback() {
                @Override
                public void onSure() {
                    if (presenter != null) {
                        presenter.deleteComment(commentListEntity.id, null);
                    }
                }
            });
        } else {
            ToastUtils.showToast(mContext, mContext.getString(R.string.no_permission_delete));
        }
    }

    @Override
    public void onCommentMore(long commentId) {
        // Marks every flat entry with this id. Group entries are the same objects, so the flag
        // survives the next regrouping; nothing is redrawn here.
        for(int i=0;  i<commentLists.size() ; i++) {
            if(commentLists.get(i).id == commentId) {
                commentLists.get(i).isShowMoreComment = true;
            }
        }
    }

    @Override
    public void onCommentFold(long commentId) {
        // Clears the same flag; as with onCommentMore, the adapter is not notified here.
        for(int i=0;  i<commentLists.size() ; i++) {
            if(commentLists.get(i).id == commentId) {
                commentLists.get(i).isShowMoreComment = false;
            }
        }
    }

    @Override
    public void onCommentItemClick(InteractiveCommentListEntity entity) {
        // Same reply setup as onCommentClick, for taps on nested items in NewCommentListView.
        if (presenter != null) {
            CommentConfig commentConfig = new CommentConfig();
            commentConfig.articleId = entity.articleId;
            commentConfig.parentId = entity.id;
            commentConfig.name = entity.userChineseName;
            commentConfig.username = entity.userChineseName;
            presenter.showEditTextBody(commentConfig);
        }
    }

    @Override
    public void onCommentItemLongClick(final InteractiveCommentListEntity commentListEntity) {
        // Same delete rule as onCommentLongClick.
        if (commentListEntity.canDelete) {
            DialogUtils.showDialog(mContext, mContext.getString(R.string.are_you_sure_to_delete_comment), new DialogCallback() {
                @Override
                public void onSure() {
                    if (presenter != null) {
                        presenter.deleteComment(commentListEntity.id, null);
                    }
                }
            });
        } else {
            ToastUtils.showToast(mContext, mContext.getString(R.string.no_permission_delete));
        }
    }

    private void setCommentOrPraiseList() {
        // The counts come from the entity, so callers adjust commentCount or favourCount before
        // calling this.
        tvCommentDetail.setText(String.format(getString(R.string.text_n_comment), entity.commentCount));
        tvPraiseDetail.setText(String.format(getString(R.string.text_n_praise), entity.favourCount));
        // One-shot layout listener: it unregisters itself on its first run, then places the slider
        // and measures the free space. Example: with a 100 px comment tab and 10 dp = 30 px, the
        // left margin is 20 px. When opened on praise with a 120 px praise tab and 20 dp = 60 px,
        // it is 60 - 30 + 100 + 60 = 190 px.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                LinearLayout.LayoutParams tagParams = (LinearLayout.LayoutParams) sliderView.getLayoutParams();
                int sliderLeft;
                if (firstEnterTag == 1) {
                    sliderLeft = tvPraiseDetail.getMeasuredWidth() / 2 - DisplayUtil.dp2px(10) + tvCommentDetail.getMeasuredWidth() + DisplayUtil.dp2px(20);
                } else {
                    sliderLeft = tvCommentDetail.getMeasuredWidth() / 2 - DisplayUtil.dp2px(10);
                }
                tagParams.setMargins(sliderLeft, 0, 0, 0);
                sliderView.setLayoutParams(tagParams);
                calculateEmptyHeight();
            }
        });
        // Re-applies the current tab, which also re-adds the right footers; the click listeners
        // are replaced on every call.
        lookCommentOrPraise(itemSelected);
        tvCommentDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lookCommentOrPraise(COMMENT_SELECTED);
            }
        });
        tvPraiseDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lookCommentOrPraise(PRAISE_SELECTED);
            }
        });
    }

    private void lookCommentOrPraise(int condition) {
        // Distance between the centres of the two tabs. Example: with the comment tab at left 0
        // and width 100 and the praise tab at left 160 and width 120, the result is 160 - 0 - 50 +
        // 60 = 170 px.
        int translationX = (tvPraiseDetail.getLeft() - tvCommentDetail.getLeft() - tvCommentDetail.getMeasuredWidth() / 2) + tvPraiseDetail.getMeasuredWidth() / 2;
        if (condition == COMMENT_SELECTED) {
            tvCommentDetail.setTextColor(mContext.getResources().getColor(R.color.tv_selected_color));
            tvPraiseDetail.setTextColor(mContext.getResources().getColor(R.color.tv_unselected_color));
            commentView.setVisibility(View.VISIBLE);
            praiseListView.setVisibility(View.GONE);
            // The footers of both adapters are cleared first, and only the right one is re-added
            // below.
            mPraiseAdapter.removeAllFooterViewWithNotify();
            mCommentAdapter.removeAllFooterViewWithNotify();

            // A view can have only one parent, so the header is removed from the praise adapter
            // before it joins the comment adapter.
            if (itemSelected == PRAISE_SELECTED) {
                moveSlider(translationX, false);
                mPraiseAdapter.removeAllHeaderViewWithNotify();
                mCommentAdapter.addHeaderView(headerView);
            }

            // Tip text for the empty comment tab: loading before the first setCommentData, then
            // no-comment when commentSwitch is 1 or comments-closed otherwise.
            if (mCommentAdapter.getData().isEmpty()) {
                if (!loadCommentComplete) {
                    noCommentViewTip.setText(getString(R.string.being_loading));
                } else {
                    if (entity.commentSwitch == 1) {
                        noCommentViewTip.setText(getString(R.string.no_comment));
                    } else {
                        noCommentViewTip.setText(getString(R.string.comments_are_closed));
                    }
                }
                mCommentAdapter.addFooterView(mNoCommentView);
                updateCommentEmptyViewHeight();
            } else {
                mCommentAdapter.addFooterView(mNoMoreCommentFooterView);
            }
            itemSelected = COMMENT_SELECTED;
        } else {
            hideInput();
            tvCommentDetail.setTextColor(mContext.getResources().getColor(R.color.tv_unselected_color));
            tvPraiseDetail.setTextColor(mContext.getResources().getColor(R.color.tv_selected_color));
            commentView.setVisibility(View.GONE);
            praiseListView.setVisibility(View.VISIBLE);
            mPraiseAdapter.removeAllFooterViewWithNotify();
            mCommentAdapter.removeAllFooterViewWithNotify();

            // Switching from the comment tab moves the slider and the header over to the praise
            // side.
            if (itemSelected == COMMENT_SELECTED) {
                moveSlider(translationX, true);
                mCommentAdapter.removeAllHeaderViewWithNotify();
                mPraiseAdapter.addHeaderView(headerView);
            }
            // When the page opens directly on the praise tab, the header was first added to the
            // comment adapter in initContentView, so it is moved even though itemSelected already
            // equals PRAISE_SELECTED.
            if (itemSelected == PRAISE_SELECTED && isFirstEnterPraise) {
                mCommentAdapter.removeAllHeaderViewWithNotify();
                mPraiseAdapter.addHeaderView(headerView);
            }

            isFirstEnterPraise = false;
            if (mPraiseAdapter.getData().isEmpty()) {
                mPraiseAdapter.addFooterView(mNoPraiseView);
                updatePraiseEmptyViewHeight();
            } else {
                mPraiseAdapter.addFooterView(mNoMorePraiseFooterView);
            }
            // Forces a rebind after the header and footer changes.
            mPraiseAdapter.notifyDataSetChanged();
            itemSelected = PRAISE_SELECTED;
        }
    }

    /**
     * 切换评论与点赞选项时移动滑块
     */
    private void moveSlider(int translationX, boolean isCommentToption) {

        // translationX is relative to the margin set in setCommentOrPraiseList, and
        // isCommentToption true means moving to the praise tab. With the margin under the comment
        // tab (firstEnterTag 0), the slider goes 0 → d and back d → 0. With the margin under the
        // praise tab, it goes -d → 0 toward praise and 0 → -d toward comments.
        ObjectAnimator mObjectAnimatorTransX;

        if (isCommentToption) {
            if (firstEnterTag == 0) {
                mObjectAnimatorTransX = new ObjectAnimator();
                mObjectAnimatorTransX = ObjectAnimator.ofFloat(sliderView, "translationX", 0, translationX);
            } else {
                mObjectAnimatorTransX = new ObjectAnimator();
                mObjectAnimatorTransX = ObjectAnimator.ofFloat(sliderView, "translationX", -translationX, 0);
            }
        } else {
            if (firstEnterTag == 0) {
                mObjectAnimatorTransX = new ObjectAnimator();
                mObjectAnimatorTransX = ObjectAnimator.ofFloat(sliderView, "translationX", translationX, 0);
            } else {
                mObjectAnimatorTransX = new ObjectAnimator();
                mObjectAnimatorTransX = ObjectAnimator.ofFloat(sliderView, "translationX", 0, -translationX);
            }
        }

        // The vertical animator runs from 0 to 0 and just plays alongside the horizontal one for
        // 300 ms.
        ObjectAnimator animatorY = new ObjectAnimator();
        animatorY = ObjectAnimator.ofFloat(sliderView, "translationY", 0, 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(mObjectAnimatorTransX, animatorY);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    private void getCommentData(final boolean isLoadMore) {
        // Without a network the request is skipped and the current state is left as it is.
        if (!NetUtil.isNetAvailable(mContext)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", String.valueOf(commentPageNo));
        // Comment pages use a fixed size of 10, unlike the praise list's FamilyConstant.PAGE_SIZE.
        map.put("pageSize", "10");
        map.put("articleId", String.valueOf(articleId));
        map.put("articleType", "ARTICLE_COMMUNITY");
        if (commentPageNo == 1) {
            commentTotalCount = 0;
        }
        map.put("totalCount", String.valueOf(commentTotalCount));
        BaseSubscriber baseSubscriber = new BaseSubscriber<>(new SubscriberOnNextListener<HttpResult<CommonListEntity<InteractiveCommentListEntity>>>() {
            @Override
            public void onNext(HttpResult<CommonListEntity<InteractiveCommentListEntity>> mData) {
                // The first comment response closes the loading dialog opened by getNetData, even
                // if its data is null.
                if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                if (mData == null || mData.getData() == null) {
                    return;
                }
                if (commentPageNo == 1) {
                    commentTotalCount = mData.getData().totalCount;
                }
                final CommonListEntity<InteractiveCommentListEntity> event = mData.getData();
                if (isLoadMore) {
                    // End of list means the requested page is past totalPages and hasNexPage is
                    // false. Example: with totalPages 2 and commentPageNo 3 after two pages, that
                    // response shows the no-more footer and stops loading more.
                    if (commentPageNo > event.totalPages && !event.hasNexPage) {
                        mCommentAdapter.removeAllFooterViewWithNotify();
                        mCommentAdapter.addFooterView(mNoMoreCommentFooterView);
                        mCommentAdapter.loadMoreEnd(true);
                        return;
                    } else {
                        // Appended pages are merged into groups by setCommentData. The grouped
                        // list is not cleared here, so hasComment and the root replacement keep
                        // entries from doubling.
                        commentLists.addAll(event.result);
                        commentPageNo++;
                    }
                } else {
                    // An initial load clears both the flat and the grouped lists before taking the
                    // first page.
                    commentLists.clear();
                    interactiveCommentEntityList.clear();
                    commentLists.addAll(event.result);
                    commentPageNo++;
                }
                // Skips the UI update when the fragment is no longer attached to an activity.
                if (getActivity() != null) {
                    setCommentData(isLoadMore);
                }
            }
        }, mContext, false, getString(R.string.being_loading), new OnErrorListener() {
            @Override
            public void onError(Throwable e) {
                if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }
        });
        BaseModel.sendRequest(baseSubscriber, BaseServiceUtil.createService(MainService.class).getCommentList(
                "family_news.app.family.news.comment.list", map));
    }

    private void setCommentData(boolean isLoadMore) {
        // Normal rebuild; the two-argument form with isRefresh true swaps adapter data with
        // replaceData instead of setNewData.
        setCommentData(isLoadMore, false);
    }

    private void setCommentData(boolean isLoadMore, boolean isRefresh) {
        // commentSwitch 1 means comments are open and the bottom bar is shown; any other value
        // hides the bar and shows the comments-closed tip.
        if (entity.commentSwitch == 1) {
            llBottomView.setVisibility(View.VISIBLE);
            if (commentLists.size() > 0) {
                mCommentAdapter.removeAllFooterViewWithNotify();
                // The first pass places root comments: a new id is appended, and an id already
                // grouped is replaced at the same index by the newer object from commentLists.
                for (int i = 0; i < commentLists.size(); i++) {
                    InteractiveCommentListEntity entity = commentLists.get(i);
                    if (entity.parentId == 0) {//判断是否是组长评论
                        InteractiveCommentListEntity entity1 = isStoreRootNode(entity.id);
                        if (entity1 == null) {
                            interactiveCommentEntityList.add(entity);
                        } else {
                            int index = interactiveCommentEntityList.indexOf(entity1);
                            interactiveCommentEntityList.remove(entity1);
                            interactiveCommentEntityList.add(index, entity);
                        }
                    }
                }

                // The second pass attaches replies. getRootNode follows parentId through
                // commentLists to the root, and the reply is appended to that root's group unless
                // its id is already there. Example: root A (id 1), B (parent 1) and C (parent 2)
                // give group A with B and C. A reply whose chain does not reach a root in
                // commentLists is dropped.
                for (int i = 0; i < commentLists.size(); i++) {
                    InteractiveCommentListEntity entity = commentLists.get(i);
                    if (entity.parentId != 0) {//如果有父节点
                        InteractiveCommentListEntity rootEntity = getRootNode(entity);
                        if (rootEntity != null) {
                            InteractiveCommentListEntity entity1 = isStoreRootNode(rootEntity.id);
                            if (entity1 != null) {
                                boolean isRepeat = hasComment(entity1, entity);
                                if (!isRepeat) {
                                    entity1.commentList.add(entity);
                                }
                            } else {
                                boolean isRepeat = hasComment(rootEntity, entity);
                                if (!isRepeat) {
                                    rootEntity.commentList.add(entity);
                                }
                                interactiveCommentEntityList.add(rootEntity);
                            }
                        }
                    }
                }

                // Used after a comment favour change. When
                // mCommentLoadMoreView.isLoadEndMoreGone() is true, the no-more footer is added
                // back, because the footers were removed above.
                if (isRefresh) {
                    mCommentAdapter.replaceData(InteractiveDetailAdapter.combineEventCommentList(interactiveCommentEntityList));
                    if (mCommentLoadMoreView.isLoadEndMoreGone()) {
                        mCommentAdapter.removeAllFooterViewWithNotify();
                        mCommentAdapter.addFooterView(mNoMoreCommentFooterView);
                    }
                } else {
                    mCommentAdapter.setNewData(InteractiveDetailAdapter.combineEventCommentList(interactiveCommentEntityList));
                    if (isLoadMore) {
                        mCommentAdapter.loadMoreComplete();
                    }
                }
            } else {
                // commentLists is empty here, so this clears the adapter rows.
                mCommentAdapter.setNewData(InteractiveDetailAdapter.combineEventCommentList(commentLists));
                mCommentAdapter.removeAllFooterViewWithNotify();
                noCommentViewTip.setText(getString(R.string.no_comment));
                mCommentAdapter.addFooterView(mNoCommentView);
                updateCommentEmptyViewHeight();
            }
        } else {
            llBottomView.setVisibility(View.GONE);
            mCommentAdapter.setNewData(InteractiveDetailAdapter.combineEventCommentList(new ArrayList<InteractiveCommentListEntity>()));
            mCommentAdapter.removeAllFooterViewWithNotify();
            noCommentViewTip.setText(getString(R.string.comments_are_closed));
            mCommentAdapter.addFooterView(mNoCommentView);
            updateCommentEmptyViewHeight();
        }
        // Marks that comment data has been applied once, which changes the empty-tab tip from
        // loading to its final text.
        loadCommentComplete = true;
    }

    /**
     * 是否已经添加过该组长评论
     */
    private InteractiveCommentListEntity isStoreRootNode(long id) {
        // Linear search of the grouped list by id, returning the stored object or null.
        for (InteractiveCommentListEntity entity : interactiveCommentEntityList) {
            if (entity.id == id) {
                return entity;
            }
        }
        return null;
    }

    /**
     * 根据父节点找到leader节点
     */
    private InteractiveCommentListEntity getRootNode(InteractiveCommentListEntity entity) {
        // Recursively climbs parentId links within commentLists, and returns null when a parent is
        // not in the flat list.
        if (entity.parentId == 0) { //是组长节点
            return entity;
        }
        for (InteractiveCommentListEntity parentEntity : commentLists) {
            if (parentEntity.id == entity.parentId) { //找到它的父节点
                return getRootNode(parentEntity);
            }
        }
        return null;
    }

    /**
     * 判断该条评论是否已经添加过
     */
    private boolean hasComment(InteractiveCommentListEntity root, InteractiveCommentListEntity commentEntity) {
        // Duplicate check by id within one group's replies.
        for (InteractiveCommentListEntity entity : root.commentList) {
            if (entity.id == commentEntity.id) {
                return true;
            }
        }
        return false;
    }

    /**
     * The new comment is added locally instead of reloading the first page. Full-width colons are
     * normalised to ':'. For a reply, the prefix that onSendMsg added is removed, so a reply "hi"
     * to Name is stored as "hi".
     */
    @Override
    public void update2AddComment(CommentConfig commentConfig, HttpResult<InteractiveCommentListEntity> result) {
        updateEditTextBodyVisible(View.GONE, null);
        InteractiveCommentListEntity entity1 = result.getData();
        // The full-width colon is normalised so that the prefix built below matches either colon.
        // The normalised text is written back only when the prefix is stripped.
        String comment = entity1.comment.replace("：", ":");
        if (!TextUtils.isEmpty(commentConfig.username)) {
            String replyPrefix = (getString(R.string.reply) + " " + commentConfig.username + ":").replace("：", ":");
            if (comment.startsWith(replyPrefix)) {
                entity1.comment = comment.substring(replyPrefix.length());
            }
        }

        // Nested replies are cleared so the groups are rebuilt from scratch in commentLists order.
        for (int i = 0; i < commentLists.size(); i++) {
            commentLists.get(i).commentList.clear();
        }
        // The new comment goes to the front of the flat list, so a top-level comment becomes the
        // first group and a reply comes first within its group.
        commentLists.add(0, entity1);
        interactiveCommentEntityList.clear();
        setCommentData(false);
        // The local count is raised by one instead of being refetched, and the tab texts are
        // redrawn; only a top-level comment scrolls the list to the top.
        entity.commentCount++;
        setCommentOrPraiseList();
        if (commentConfig.parentId == 0) {
            commentListView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void update2DeleteComment(CommentConfig commentConfig, HttpResult<String> result, long id) {
        // Counts the visible items, roots plus their replies, before the deletion.
        int oldCommentCount = interactiveCommentEntityList.size();
        for (int k = 0; k < interactiveCommentEntityList.size(); k++) {
            oldCommentCount = oldCommentCount + interactiveCommentEntityList.get(k).commentList.size();
        }

        for (int i = 0; i < commentLists.size(); i++) {
            commentLists.get(i).commentList.clear();
        }
        // After the removal the groups are rebuilt. Deleting a root also drops its replies,
        // because their root no longer exists.
        for (int i = 0; i < commentLists.size(); i++) {
            if (id == commentLists.get(i).id) {
                commentLists.remove(i);
                interactiveCommentEntityList.clear();
                setCommentData(false);
            }
        }

        int newCommentCount = interactiveCommentEntityList.size();
        for (int k = 0; k < interactiveCommentEntityList.size(); k++) {
            newCommentCount = newCommentCount + interactiveCommentEntityList.get(k).commentList.size();
        }
        // The post's count falls by the number of items that disappeared. Example: groups with 2,
        // 0 and 1 replies count 6; deleting the root with 2 replies leaves 3, so commentCount
        // drops by 3.
        entity.commentCount = entity.commentCount - (oldCommentCount - newCommentCount);
        setCommentOrPraiseList();
    }

    @Override
    public void update2AddFavourOrUnfavour(long favourId, boolean isCompetence, FavorEntity favorEntity, boolean isCommentFavour) {
        // Only a FAVOUR_OK status changes local state.
        if (favorEntity == null || !"FAVOUR_OK".equals(favorEntity.favourStatus)) {
            return;
        }
        // A post favour toggles against the current hasFavour. When it is 1, the user is removed
        // from praiseData and the favours map and the count is decremented; otherwise the user is
        // added at the front and the count rises.
        if (!isCommentFavour) {
            PraiseEntity entity = new PraiseEntity();
            entity.username = favorEntity.username;
            entity.userDisplayName = favorEntity.userChinesename;
            if (this.entity.hasFavour == 1) {//取消赞
                Iterator<PraiseEntity> iter = praiseData.iterator();
                while (iter.hasNext()) {
                    PraiseEntity userEntity = iter.next();
                    if (userEntity.username.equals(entity.username)) {
                        iter.remove();
                    }
                }
                Iterator<String> favourEntityIterator = this.entity.favours.keySet().iterator();
                while (favourEntityIterator.hasNext()) {
                    if (favourEntityIterator.next().equals(entity.username)) {
                        favourEntityIterator.remove();
                    }
                }
                this.entity.favourCount--;
                this.entity.hasFavour = 0;
            } else {//点赞
                praiseData.add(0, entity);
                this.entity.favours.put(entity.username, entity.userDisplayName);
                this.entity.favourCount++;
                this.entity.hasFavour = 1;
            }
            // setDetailView redraws the praise icon, the counts and the selected tab.
            mPraiseAdapter.setNewData(praiseData);
            setDetailView();
        } else {
            // A comment favour flips hasFavour and favourCount on the first flat entry with that
            // id, and then the groups are rebuilt with isRefresh true.
            for (int i = 0; i < commentLists.size(); i++) {
                commentLists.get(i).commentList.clear();
            }
            for (int i = 0; i < commentLists.size(); i++) {
                if (favourId == commentLists.get(i).id) {
                    if (commentLists.get(i).hasFavour == 1) {
                        commentLists.get(i).hasFavour = 0;
                        commentLists.get(i).favourCount--;
                    } else {
                        commentLists.get(i).hasFavour = 1;
                        commentLists.get(i).favourCount++;
                    }
                    break;
                }
            }
            interactiveCommentEntityList.clear();
            setCommentData(false, true);
        }
    }

    @Override
    public void update2DeleteInteractive(long id, HttpResult<String> result) {
        // A non-null result returns the deletion result code with the article id to the caller and
        // closes the page.
        if (result != null) {
            Intent intent = new Intent();
            intent.putExtra("id", articleId);
            getActivity().setResult(FamilyConstant.INTERACTIVE_DETAIL_DELETE_RESULT_CODE, intent);
            getActivity().finish();
            ToastUtil.showToast(mContext, getString(R.string.delete_success));
        }
    }

    @Override
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
        // Stored even when null, so closing the panel forgets the reply target.
        this.commentConfig = commentConfig;
        if (visibility == View.VISIBLE) {
            chatEditView.setVisibility(View.VISIBLE);
            chatEditView.show();
            if (!StringUtils.isNullOrEmpty(commentConfig.name)) {
                // The hint joins the reply label and the name without a space, unlike the prefix
                // built in onSendMsg.
                chatEditView.setHint(getString(R.string.reply) + commentConfig.name + "：");
            } else {
                chatEditView.setHint(getString(R.string.please_input_comment));
            }
        } else {
            // Hiding the panel brings back the bottom bar and closes the keyboard.
            chatEditView.setVisibility(View.GONE);
            setCommentBottomView();
            hideInput();
        }
    }

    private void setCommentBottomView() {
        llBottomView.setVisibility(View.VISIBLE);
    }

    private void calculateEmptyHeight() {
        // getBottom is relative to the header's parent. Example: a 2000 px screen and a 1400 px
        // bottom give 600 px; a header that reaches the screen height leaves the previous value.
        int bottom = headerView.getBottom();
        int screenHeight = DisplayUtil.getScreenHeight();
        if (bottom >= screenHeight) {
            return;
        }

        mEmptyAreaHeight = screenHeight - bottom;
    }

    private void updateCommentEmptyViewHeight() {
        if (mEmptyAreaHeight < 0) return;

        // Example: a 600 px free area at density 3 gives max(600 - 150, 300) = 450 px. The layout
        // params are null until the footer has been attached, and the update is skipped then.
        int height = Math.max(mEmptyAreaHeight - DensityUtils.dip2px(50), DensityUtils.dip2px(100));

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mNoCommentView.getLayoutParams();
        if (params != null && params.height != height) {
            params.height = height;

            mNoCommentView.setLayoutParams(params);
        }
    }

    private void updatePraiseEmptyViewHeight() {
        if (mEmptyAreaHeight < 0) return;

        // Same as the comment empty view but without the 50 dp deduction, so 600 px stays 600 px.
        int height = Math.max(mEmptyAreaHeight, DensityUtils.dip2px(100));

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mNoPraiseView.getLayoutParams();
        if (params != null && params.height != height) {
            params.height = height;

            mNoPraiseView.setLayoutParams(params);
        }
    }

    @Override
    public void onAttach(Context context) {
        // The host must be InteractiveDetailActivity; it is told to forward back presses here, and
        // onDetach unregisters this fragment.
        super.onAttach(context);
        ((InteractiveDetailActivity) getActivity()).setBackListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((InteractiveDetailActivity) getActivity()).setBackListener(null);
    }

    @Override
    public void onBackForward() {
        // A back press only closes an open input panel. Otherwise the possibly changed entity goes
        // back with INTERACTIVE_DETAIL_RESULT_CODE.
        if (chatEditView.getVisibility() == View.VISIBLE) {
            updateEditTextBodyVisible(View.GONE, null);
        } else {
            Intent intent = new Intent();
            intent.putExtra("entity", entity);
            getActivity().setResult(FamilyConstant.INTERACTIVE_DETAIL_RESULT_CODE, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onExitClick() {
        // Same handling as onBackForward, for the exit button.
        if (chatEditView.getVisibility() == View.VISIBLE) {
            updateEditTextBodyVisible(View.GONE, null);
        } else {
            Intent intent = new Intent();
            intent.putExtra("entity", entity);
            getActivity().setResult(FamilyConstant.INTERACTIVE_DETAIL_RESULT_CODE, intent);
            getActivity().finish();
        }
    }

    protected void hideInput() {
        // Uses the window's decor view token, so the keyboard closes for the whole window.
        View view = getActivity().getWindow().peekDecorView();
        InputMethodManager inputmanger = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onHeadRightMenuClick() {
        // Opens the presenter's bottom dialog for the current post.
        presenter.showBottomDialog(entity, true);
    }

    @Override
    public void onTitleClick() {
        // Resets both page counters and footers, then reloads the post; updateView then fetches
        // page 1 of both lists as fresh loads.
        commentPageNo = 1;
        praisePageNo = 1;
        mCommentAdapter.removeAllFooterViewWithNotify();
        mPraiseAdapter.removeAllFooterViewWithNotify();
        getNetData();
    }

    public void onActivityReenter(final Activity activity, final int exitingPosition) {
        // Given the exiting image index, sets an exit shared-element callback that maps the return
        // transition to that grid image. The callback then replaces itself with an empty one, so
        // later transitions are not remapped.
        final View exitView = getExitView(exitingPosition);
        if (exitView == null) {
            return;
        }

        ActivityCompat.setExitSharedElementCallback(activity, new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                names.clear();
                sharedElements.clear();
                names.add(ViewCompat.getTransitionName(exitView));
                sharedElements.put(Objects.requireNonNull(ViewCompat.getTransitionName(exitView)), exitView);
                ActivityCompat.setExitSharedElementCallback(activity, new SharedElementCallback() {
                });
            }
        });
    }

    private View getExitView(final int exitingPosition) {
        // -1 means there is no position, and only multiImageView is asked for a view.
        if (exitingPosition == -1) return null;
        else if (multiImageView!=null) {
            return multiImageView.getImageViewByPosition(exitingPosition);
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_AT_WORKMATE) {
            // The input panel is reopened after a 100 ms delay, whatever the result.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatEditView.setVisibility(View.VISIBLE);
                    chatEditView.show();
                }
            }, 100);
            // On success the chosen name is inserted as a coloured "@name" span covering the whole
            // insertion.
            if (resultCode == Activity.RESULT_OK && data != null) {
                String workmate = data.getStringExtra("data");
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append("@").append(workmate);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6633")), 0, builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                chatEditView.insertContentToET(builder);
            }
        }
    }
}
