/*
 * Drives a multi-type RecyclerView for a home screen whose rows come from banner, board-grid,
 * news, activity and plugin-widget sections. The refresh methods and the plugin setters fill
 * separate section lists. reorderCard then clears allDataList, which is the same list handed to
 * the superclass, and rebuilds it in the order given by customCardList. convert binds each row by
 * item type and keeps the banner view and board RecyclerView in fields, so refreshBannerState and
 * unRegisterPluginMonitor can reach them later. Plugin data must be in pluginDataList before
 * reorderCard runs, or widget cards are skipped.
 */
package com.mi.oa.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalnevel.xiaomi.family.view.MultiAvatarView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mi.oa.R;
import com.mi.oa.entity.CardSortEntity;
import com.mi.oa.entity.HomeMultiItem;
import com.mi.oa.entity.RespHomeActivityAndNews;
import com.mi.oa.entity.RespHomeBannerPlugin;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.model.BannerEntity;
import com.mi.oa.lib.common.model.BaseBoardEntity;
import com.mi.oa.lib.common.model.EnevtEntity;
import com.mi.oa.lib.common.model.NewsEntity;
import com.mi.oa.lib.common.model.PluginInfoEntity;
import com.mi.oa.lib.common.surpport.DisplayUtil;
import com.mi.oa.lib.common.util.GlideUtil;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.MierHelper;
import com.mi.oa.lib.common.widget.banner.BannerView;
import com.mi.oa.lib.common.widget.banner.MZHolderCreator;
import com.mi.oa.lib.common.widget.banner.MZViewHolder;
import com.mi.oa.util.Constant;
import com.mi.oa.util.FastScrollLinearLayoutManager;
import com.mi.oa.util.HomeSortUtil;
import com.mi.oa.util.StringUtil;
import com.mi.oa.util.ViewClickUtil;
import com.mi.oa.util.WidgetCreator;
import com.mi.oa.views.BannerImageView;
import com.mi.oa.widget.customview.HomeTabIndicator;
import com.mi.oa.widget.snaphelper.GridPagerSnapHelper;
import com.mi.oa.widget.snaphelper.GridPagerUtils;
import com.mi.oa.widget.snaphelper.transform.MutiRowDataTransform;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 描述：主页卡片列表数据
 */
public class HomeAdapter extends BaseMultiItemQuickAdapter<HomeMultiItem, BaseViewHolder> {

    private final String TAG = HomeAdapter.class.getSimpleName();
    /**
     * Page index last handled by onPageSelected, shared with BannerViewHolder to decide whether a
     * freshly loaded image should fade its shadow in. It starts at 0, so a first selection of page
     * 0 is ignored by the guard in onPageSelected.
     */
    private int lastPos;
    /**
     * Shadow overlays fade between this alpha and BANNER_SHADOW_ALPHA_ZERO over
     * BANNER_SHADOW_ANIMATION_DURATION milliseconds, animating the view property named by
     * BANNER_SHADOW_PROPERTY through ObjectAnimator.
     */
    private final float BANNER_SHADOW_ALPHA = 0.3f;
    private final float BANNER_SHADOW_ALPHA_ZERO = 0.0f;
    private final long BANNER_SHADOW_ANIMATION_DURATION = 800;
    private final String BANNER_SHADOW_PROPERTY = "alpha";

    /**
     * Backing list of the adapter, shared with the superclass through super(data); reorderCard
     * clears and refills it on every rebuild.
     */
    private ArrayList<HomeMultiItem> allDataList;
    //首页插件布局
    private ArrayList<HomeMultiItem> pluginDataList = new ArrayList<>();
    /**
     * Board entries after the grid transform; refreshBannerAndBoardData replaces the whole
     * reference, and convert passes the current list to the board adapter.
     */
    private List<BaseBoardEntity> boardList;
    private List<BannerEntity> bannerList;
    /**
     * News section as laid out rows: a divider, a title button, a small divider, then news items
     * separated by small dividers, so index 3 is always the first news item when present.
     */
    private ArrayList<HomeMultiItem> newsDataList;
    /**
     * Activity section as a divider, a title button and the activity items; it stays empty until a
     * response carries at least one activity.
     */
    private ArrayList<HomeMultiItem> activityDataList;

    private Context context;
    /**
     * Board RecyclerView from the most recent board bind; null until a board row is bound.
     */
    private RecyclerView mBoardRecyclerView;
    /**
     * Created once and reused across binds, so its current position survives the board row being
     * rebound.
     */
    private GridPagerSnapHelper mSnapHelper;
    private HomeBoardAdapter.OnItemClickListener mOnBoardClickListener;
    /**
     * Layout manager of the outer list, read by reorderCard to find the visible window.
     */
    private final FastScrollLinearLayoutManager mLayoutManager;

    /**
     * Card order and visibility; loaded from HomeSortUtil at construction and replaced by each
     * reorderCard call.
     */
    private List<CardSortEntity> customCardList = new ArrayList<>();
    /**
     * Banner view from the most recent banner bind; null until a banner row is bound.
     */
    private BannerView<BannerEntity> bannerView;

    public interface BannerClickListener{
        void onBannerClick(BannerEntity ent);
    }

    private  BannerClickListener bannerClickListener;
    /**
     * The listener is only handed to the board adapter when that adapter is first created in
     * convert, so it must be set before the board row is first bound.
     */
    public void setOnBoardClickListener(HomeBoardAdapter.OnItemClickListener listener) {
        mOnBoardClickListener = listener;
    }


    public HomeAdapter(Context context, ArrayList<HomeMultiItem> data,
                       FastScrollLinearLayoutManager mLayoutManager) {
        super(data);
        this.allDataList = data;
        this.context = context;
        bannerList = new ArrayList<BannerEntity>();
        boardList = new ArrayList<BaseBoardEntity>();
        activityDataList = new ArrayList<HomeMultiItem>();
        newsDataList = new ArrayList<HomeMultiItem>();
        this.mLayoutManager = mLayoutManager;

        // Each item type registered here is used by reorderCard, refreshNewsData and convert.
        addItemType(HomeMultiItem.ITEM_TYPE_BANNER, R.layout.item_home_banner);
        addItemType(HomeMultiItem.ITEM_TYPE_TEXT_BUTTON, R.layout.item_news_button);
        addItemType(HomeMultiItem.ITEM_TYPE_BOARD, R.layout.layout_board_content);

        addItemType(HomeMultiItem.ITEM_TYPE_DIVIDER_SAMLL, R.layout.item_item_main_samll_divider);
        addItemType(HomeMultiItem.ITEM_TYPE_DIVIDER, R.layout.item_all_big_devider);
        addItemType(HomeMultiItem.ITEM_TYPE_ACTIVE_TITLE, R.layout.item_main_all_news);

        addItemType(HomeMultiItem.ITEM_TYPE_ACTIVE, R.layout.item_activity);
        addItemType(HomeMultiItem.ITEM_TYPE_NEWS, R.layout.item_news);

        addItemType(HomeMultiItem.ITEM_TYPE_DIVIDER_MARGIN_TOP, R.layout.item_all_big_devider_matgin_top);

        addItemType(HomeMultiItem.ITEM_TYPE_WIDGET, R.layout.item_widget_content);
        // Starting card order, used by every reorderCard call made from inside this class.
        customCardList = HomeSortUtil.getCurrentSort(context);
    }

    /**
     * Swaps the plugin entry matching both the plugin id and widget fragment of cardSort for
     * cardSort's own item. Without a match nothing happens. The loop does not stop early, so with
     * several matches the last one is replaced.
     */
    public void reloadPlugin(CardSortEntity cardSort) {
        String pluginId = cardSort.getItem().pluginId;
        String pluginWidgetFragment = cardSort.getItem().pluginWidgetFragment;
        HomeMultiItem targetItem = null;

        for (HomeMultiItem homeMultiItem : pluginDataList) {
            if (pluginId != null && pluginId.equals(homeMultiItem.pluginId) && pluginWidgetFragment != null && pluginWidgetFragment.equals(homeMultiItem.pluginWidgetFragment)) {
                targetItem = homeMultiItem;
            }
        }

        if (targetItem != null) {
            HomeMultiItem newItem = cardSort.getItem();
            // Forces convert to rebuild the widget view even when the existing view's tag still
            // matches.
            newItem.shouldReload = true;
            // The index is taken before removal so the new item lands in the same slot and the
            // plugin order is unchanged.
            int pos = pluginDataList.indexOf(targetItem);
            pluginDataList.remove(targetItem);
            pluginDataList.add(pos, newItem);
            Log.i(TAG, "reload plugin");
            // Uses the partial-refresh path of reorderCard rather than replacing all data.
            reorderCard(customCardList, true);
        }
    }

    public void setBannerClickListener(BannerClickListener listener ){
        bannerClickListener =listener;
    }

    /**
     * Starts or pauses auto-play on the last bound banner; does nothing before a banner row has
     * been bound.
     */
    public void refreshBannerState(boolean show) {
        if (bannerView == null) {
            return;
        }
        if (show) {
            bannerView.start();
        } else {
            bannerView.pause();
        }
    }

    /**
     * True while no activity section has been built, because refreshNewsData only fills
     * activityDataList from a non-empty activity list.
     */
    public boolean isShouldRequestMidData(){
        return activityDataList.isEmpty();
    }

    /**
     * 设置插件数据
     */
    public void setPluginData(List<HomeMultiItem> data) {
        // Skips the copy when the caller passes pluginDataList itself; clearing first would
        // otherwise empty the source before addAll. Neither this method nor addPluginData triggers
        // a rebuild.
        if (data != pluginDataList) {
            pluginDataList.clear();
            pluginDataList.addAll(data);
        }
    }

    public void addPluginData(HomeMultiItem item) {
        // Appends without checking for an existing entry with the same plugin id and fragment;
        // getWidgetWithPluginId later returns the first match.
        pluginDataList.add(item);
    }

    /**
     * 刷新轮播图和板块信息
     */
    public void refreshBannerAndBoardData(RespHomeBannerPlugin.HomeBannerPluginData data) {
        // A null response leaves every section and the list untouched.
        if (data == null) {
            return;
        }
        bannerList.clear();
        boardList.clear();
        allDataList.clear();

        if (data.bannerList != null && !data.bannerList.isEmpty()) {
            HomeMultiItem bannerItem = new HomeMultiItem(HomeMultiItem.ITEM_TYPE_BANNER, context.getString(R.string.pic_news), HomeMultiItem.SPAN_SIZE_4);
            allDataList.add(bannerItem);
            bannerList.addAll(data.bannerList);
        }
        if (data.boardList != null && !data.boardList.isEmpty()) {
            int size = data.boardList.size();
            for (int i = 0; i < size; i++) {
                BaseBoardEntity boardItem = data.boardList.get(i);
                // Each board takes the package name of the first plugin whose non-empty id equals
                // the board's plugin id; boards with no match keep whatever package name they had.
                if (data.pluginList != null) {
                    for (PluginInfoEntity pluginItem : data.pluginList) {
                        if (!StringUtil.isEmpty(pluginItem.getPluginId())) {
                            if (pluginItem.getPluginId().equals(boardItem.getPluginId())) {
                                boardItem.setPackageName(pluginItem.getPackageName());
                                break;
                            }
                        }
                    }
                }
                boardList.add(boardItem);

            }
            // The extra entry is appended after the real boards and before the grid transform, so
            // it takes the last real slot in the grid.
            BaseBoardEntity moreBoard = new BaseBoardEntity();
            moreBoard.setName(context.getString(R.string.module_more));
            moreBoard.setImageResId(R.mipmap.symbols_more7);
            boardList.add(moreBoard);
            // The 2-by-4 transform matches the two-row horizontal grid and the 4-column snap
            // helper set up in convert; the returned list replaces boardList.
            MutiRowDataTransform transFormer = new MutiRowDataTransform(2, 4);
            boardList = GridPagerUtils.transformAndFillEmptyData(transFormer, boardList);
            HomeMultiItem boardItem = new HomeMultiItem(HomeMultiItem.ITEM_TYPE_BOARD, context.getString(R.string.my_app), HomeMultiItem.SPAN_SIZE_4);
            allDataList.add(boardItem);
        }
        // A full rebuild that ends in replaceData, so every row is rebound.
        reorderCard(customCardList, false);
    }

    /**
     * Updates each board's message count from a map keyed by board id. SparseIntArray.get returns
     * 0 for a missing key, so boards absent from the map are reset to 0. For example, with the map
     * {5: 3}, board 5 moves from 0 to 3 and board 7 drops from 2 to 0.
     */
    public void updateBoardMsg(SparseIntArray indexMsgNums) {
        LogUtil.d("BannerView", "HomeAdapter >>>  in updateBoardMsg <<<  " + indexMsgNums);
        // Null or empty maps and an empty board list return without any change.
        if (indexMsgNums == null) {
            return;
        }
        if (indexMsgNums.size() == 0) {
            return;
        }
        if (boardList == null || boardList.isEmpty()) {
            return;
        }
        boolean isChanged = false;
        for (BaseBoardEntity boardItem : boardList) {
            // Null entries in boardList are skipped.
            if (boardItem != null) {
               int msg =  indexMsgNums.get(boardItem.getId());
               if(boardItem.getMsgNum() !=msg){
                   boardItem.setMsgNum(msg);
                   isChanged=true;
               }
            }
        }
        // The rebuild is only done when at least one count actually changed.
        if(isChanged){
            reorderCard(customCardList, false);
        }
    }

    /**
     * 刷新新闻活动信息
     *
     */
    public void refreshNewsData(RespHomeActivityAndNews.HomeActivityNewsData data) {
        // Builds the news section, then the activity section, then runs a partial refresh. For 3
        // new news items, newsDataList becomes divider, title, small divider, n1, small divider,
        // n2, small divider, n3, which is 8 rows.
        if (data == null) {
            return;
        }
        ArrayList<HomeMultiItem> newsTemp = new ArrayList<HomeMultiItem>();
        if (data.news != null) {
            for (int i = 0; i < data.news.size(); i++) {
                NewsEntity newsEnt = data.news.get(i);
                HomeMultiItem newItem = new HomeMultiItem(HomeMultiItem.ITEM_TYPE_NEWS, context.getString(R.string.com_news), HomeMultiItem.SPAN_SIZE_4);
                newItem.homeArticleData = newsEnt;
                newsTemp.add(newItem);
            }
        }

        // Drops items already shown in newsDataList.
        ArrayList<HomeMultiItem> remainData = checkDuplicateData(newsTemp);

        // When nothing new is left, the method returns here, so the activity section is not
        // updated by this response either.
        if (remainData == null || remainData.isEmpty()) {
            return;
        }

        newsDataList.clear();
        newsDataList.add(new HomeMultiItem(HomeMultiItem.ITEM_TYPE_DIVIDER, "", HomeMultiItem.SPAN_SIZE_4));

        HomeMultiItem titleItem = new HomeMultiItem(HomeMultiItem.ITEM_TYPE_TEXT_BUTTON, "", HomeMultiItem.SPAN_SIZE_4);
        titleItem.buttonTitle = context.getString(R.string.news);
        titleItem.buttonId = HomeMultiItem.BUTTON_ID_NEWS;
        newsDataList.add(titleItem);

        newsDataList.add(new HomeMultiItem(HomeMultiItem.ITEM_TYPE_DIVIDER_SAMLL, "", HomeMultiItem.SPAN_SIZE_4));
        for (int i = 0; i < remainData.size(); i++) {
            HomeMultiItem newItem = remainData.get(i);
            newsDataList.add(newItem);
            // A small divider goes between news items but not after the last one.
            if (i < remainData.size() - 1) {
                HomeMultiItem deviderItem = new HomeMultiItem(HomeMultiItem.ITEM_TYPE_DIVIDER_SAMLL, "", HomeMultiItem.SPAN_SIZE_4);
                newsDataList.add(deviderItem);
            }
        }

        // The temporary list is reused to collect activity rows.
        newsTemp.clear();
        int actSize = data.activity == null ? 0 : data.activity.size();
        // With no activities in the response, the previous activity section is kept as it is.
        if (actSize > 0) {
            for (int i = 0; i < actSize; i++) {
                EnevtEntity activtEnt = data.activity.get(i);
                HomeMultiItem newItem = new HomeMultiItem(HomeMultiItem.ITEM_TYPE_ACTIVE, "", HomeMultiItem.SPAN_SIZE_4);
                newItem.homeActivityData = activtEnt;
                newsTemp.add(newItem);
            }
            activityDataList.clear();
            HomeMultiItem titleItem1 = new HomeMultiItem(HomeMultiItem.ITEM_TYPE_TEXT_BUTTON, "", HomeMultiItem.SPAN_SIZE_4);
            titleItem1.buttonTitle = context.getString(R.string.active);
            titleItem1.buttonId = HomeMultiItem.BUTTON_ID_ACTIVE;
            activityDataList.add(new HomeMultiItem(HomeMultiItem.ITEM_TYPE_DIVIDER, "", HomeMultiItem.SPAN_SIZE_4));
            activityDataList.add(titleItem1);
            activityDataList.addAll(newsTemp);
        }
        // Takes the partial-refresh path, which redraws from the card after the board to the end
        // when the visible window allows it.
        reorderCard(customCardList, true);


    }

    /**
     * 去掉重复的新闻条目
     */
    private ArrayList<HomeMultiItem> checkDuplicateData(ArrayList<HomeMultiItem> data) {
        // Returns the input list itself when it is empty or when no news has been shown yet.
        // Membership is decided by List.contains, so by HomeMultiItem's equals.
        if (data == null || data.isEmpty()) {
            return data;
        }
        if (newsDataList.isEmpty()) {
            return data;
        }
        ArrayList<HomeMultiItem> temp = new ArrayList<HomeMultiItem>();
        for (HomeMultiItem multiItem : data) {
            if (!newsDataList.contains(multiItem)) {
                temp.add(multiItem);
            }
        }
        return temp;
    }

    /**
     * Rebuilds allDataList in a fixed order. The banner comes first if there are banners, then the
     * board if there are boards. After that, each card entry that is stuck or checked is added in
     * list order: news and activity add their whole section lists, and a widget adds a big divider
     * plus the matching plugin item. Widgets without a matching plugin are skipped, and other item
     * types add nothing. isAppend chooses between replaceData and a notify-based refresh.
     */
    public void reorderCard(List<CardSortEntity> cardSortEntities, boolean isAppend) {
        this.customCardList = cardSortEntities;
        // The size before clearing is kept, because a partial refresh is only valid when the row
        // count is unchanged.
        int oldSize = allDataList.size();
        allDataList.clear();

        if (!bannerList.isEmpty()) {
            HomeMultiItem bannerItem = new HomeMultiItem(HomeMultiItem.ITEM_TYPE_BANNER, context.getString(R.string.pic_news), HomeMultiItem.SPAN_SIZE_4);
            allDataList.add(bannerItem);
        }
        if (!boardList.isEmpty()) {
            HomeMultiItem boardItem = new HomeMultiItem(HomeMultiItem.ITEM_TYPE_BOARD, context.getString(R.string.my_app), HomeMultiItem.SPAN_SIZE_4);
            allDataList.add(boardItem);
        }
        Log.i(TAG, ">>reorderCard<<");
        for (CardSortEntity cardSortEntity : cardSortEntities) {
            //根据分组排序
            //需要显示的数据和固定的数据
            if (!cardSortEntity.isStick() && !cardSortEntity.isChecked())
                continue;
            // The switch reads the item type of the card's own template item, not of the section
            // rows it adds.
            switch (cardSortEntity.getItem().getItemType()) {
                case HomeMultiItem.ITEM_TYPE_NEWS:
                    allDataList.addAll(newsDataList);
                    break;
                case HomeMultiItem.ITEM_TYPE_ACTIVE:
                    allDataList.addAll(activityDataList);
                    break;
                case HomeMultiItem.ITEM_TYPE_WIDGET:
                    HomeMultiItem divider = new HomeMultiItem(HomeMultiItem.ITEM_TYPE_DIVIDER, "", HomeMultiItem.SPAN_SIZE_4);
                    HomeMultiItem multiItem = getWidgetWithPluginId(cardSortEntity.getItem().pluginId, cardSortEntity.getItem().pluginWidgetFragment);
                    if (multiItem != null) {
                        allDataList.add(divider);
                        allDataList.add(multiItem);
                    }
                    break;
            }
        }
        if (!isAppend) {
            Log.i(TAG, "reload all");
            // The rebuilt list is handed to replaceData, which redraws every row.
            replaceData(allDataList);
        } else {
            //只更新新闻和活动
            Log.i(TAG, "reload bottom");
            // Index of the board row, or 0 when there is none.
            int start = findRefreshRangeStart();

            // Both positions come from the outer list's layout manager and describe what is on
            // screen before the notify call.
            int firstVisible = mLayoutManager.findFirstVisibleItemPosition();
            int lastVisible = mLayoutManager.findLastVisibleItemPosition();

            // The refresh starts at the card right after the board card. A partial refresh is used
            // only when that position lies inside the visible window and the number of items is
            // unchanged; otherwise start becomes 0 and everything is redrawn. The partial refresh
            // covers every item from start to the end. For example, with the board at 1 and 12
            // items, start is 2 and 12 - 2 = 10 items are refreshed.
            start = start + 1 >= firstVisible && start + 1 < lastVisible && allDataList.size() == oldSize ? start + 1 : 0;

            if (start == 0) {
                // A full redraw, used when the start row is off screen or the row count changed.
                notifyDataSetChanged();
            } else {
                Log.i(TAG, "刷新起始位：" + start + ",刷新个数：" + (getItemCount() - start));
                // Redraws every row from start to the end of the list.
                notifyItemRangeChanged(start, getItemCount() - start);
            }
        }
    }

    /**
     * Returns the index of the first board row, or 0 when the list holds no board; in that case
     * reorderCard tests position 1 as the refresh start.
     */
    private int findRefreshRangeStart() {
        for (int i = 0; i < allDataList.size(); i++) {
            HomeMultiItem multiItem = allDataList.get(i);
            if (multiItem.getItemType() == HomeMultiItem.ITEM_TYPE_BOARD) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns the first plugin entry matching both the id and the widget fragment. A null id or a
     * null fragment gives null, and reorderCard then skips the card.
     */
    private HomeMultiItem getWidgetWithPluginId(String pluginId, String pluginWidgetfragment) {
        if (pluginId == null) {
            return null;
        }

        for (HomeMultiItem item : pluginDataList) {
            if (pluginId.equals(item.pluginId) && pluginWidgetfragment != null && pluginWidgetfragment.equals(item.pluginWidgetFragment)) {
                return item;
            }
        }
        return null;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeMultiItem item) {
        // Binds one row by its item type; item types with no case here are left as inflated.
        switch (item.getItemType()) {
            case HomeMultiItem.ITEM_TYPE_BANNER:
                // Banner rows bind nothing when the banner list is empty; otherwise this bind
                // becomes the view used by refreshBannerState.
                if (bannerList != null && !bannerList.isEmpty()) {
                    bannerView = helper.getView(R.id.banner_view);
                    // The height is the page height plus dip2px(16), and the page height is half
                    // of the window width minus dip2px(32). For example, if dip2px(32) gives 96
                    // and dip2px(16) gives 48, a 1080 window gives 984 / 2 + 48 = 540.
                    bannerView.getLayoutParams().height = (MierHelper.getInstance().getWindowWidth((Activity) context) - MierHelper.dip2px(32)) / 2 + MierHelper.dip2px(16);
                    // Looping and the indicator are only turned on for more than one banner.
                    if (bannerList.size() > 1) {
                        bannerView.enableLoop(true);
                        bannerView.setIndicatorVisible(true);
                    } else {
                        bannerView.enableLoop(false);
                        bannerView.setIndicatorVisible(false);
                    }

                    bannerView.setBannerPageClickListener(new BannerView.BannerPageClickListener() {
                        @Override
                        public void onPageClick(View view, int position) {
                            if (bannerClickListener != null) {
                                // The page position indexes bannerList directly, so the pages must
                                // be in bannerList order.
                                bannerClickListener.onBannerClick(bannerList.get(position));
                            }
                        }
                    });
                    bannerView.addPageChangeLisnter(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Repeated selection of the same page is ignored; lastPos is updated
                            // first so the holder's load callback sees the new page.
                            if (position == lastPos) return;
                            lastPos = position;
                            if (bannerView != null && bannerView.getViewPager() != null) {
                                // Only the pages directly before and after the selection are faded
                                // back to zero. A view at those positions may be null, and each
                                // block checks for that.
                                View currentItemView = bannerView.getViewByPosition(position);
                                View lastItemView = bannerView.getViewByPosition(position - 1);
                                View nextItemView = bannerView.getViewByPosition(position + 1);

                                if (currentItemView != null) {
                                    View shadowV = currentItemView.findViewById(R.id.shadowV);
                                    BannerImageView bannerImageView = currentItemView.findViewById(R.id.banner_image);
                                    if (bannerImageView != null) {
                                        // Shadows are only animated once the page image has
                                        // loaded, and only when the shadow is visible and not
                                        // already at the target alpha.
                                        if (bannerImageView.isLoaded) {
                                            if (shadowV != null && shadowV.getVisibility() == View.VISIBLE
                                                    && shadowV.getAlpha() != BANNER_SHADOW_ALPHA) {
                                                // The fade always starts from zero, even if the
                                                // shadow was part-way through an earlier fade.
                                                ObjectAnimator animator = ObjectAnimator.ofFloat(shadowV, BANNER_SHADOW_PROPERTY,
                                                        BANNER_SHADOW_ALPHA_ZERO, BANNER_SHADOW_ALPHA);
                                                animator.setDuration(BANNER_SHADOW_ANIMATION_DURATION);
                                                animator.start();
                                            }
                                        }
                                    }
                                }

                                if (lastItemView != null) {
                                    View shadowV = lastItemView.findViewById(R.id.shadowV);
                                    BannerImageView bannerImageView = lastItemView.findViewById(R.id.banner_image);
                                    if (bannerImageView != null) {
                                        if (bannerImageView.isLoaded) {
                                            if (shadowV != null && shadowV.getVisibility() == View.VISIBLE
                                                    && shadowV.getAlpha() != BANNER_SHADOW_ALPHA_ZERO) {
                                                ObjectAnimator animator = ObjectAnimator.ofFloat(shadowV, BANNER_SHADOW_PROPERTY,
                                                        BANNER_SHADOW_ALPHA, BANNER_SHADOW_ALPHA_ZERO);
                                                animator.setDuration(BANNER_SHADOW_ANIMATION_DURATION);
                                                animator.start();
                                            }
                                        }
                                    }
                                }

                                if (nextItemView != null) {
                                    View shadowV = nextItemView.findViewById(R.id.shadowV);
                                    BannerImageView bannerImageView = nextItemView.findViewById(R.id.banner_image);
                                    if (bannerImageView != null) {
                                        if (bannerImageView.isLoaded) {
                                            if (shadowV != null && shadowV.getVisibility() == View.VISIBLE
                                                    && shadowV.getAlpha() != BANNER_SHADOW_ALPHA_ZERO) {
                                                ObjectAnimator animator = ObjectAnimator.ofFloat(shadowV, BANNER_SHADOW_PROPERTY,
                                                        BANNER_SHADOW_ALPHA, BANNER_SHADOW_ALPHA_ZERO);
                                                animator.setDuration(BANNER_SHADOW_ANIMATION_DURATION);
                                                animator.start();
                                            }
                                        }
                                    }
                                }
                            }

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });
                    // Each page gets its own BannerViewHolder; auto-play is started after the
                    // pages are set.
                    bannerView.setPages(bannerList, new MZHolderCreator<MZViewHolder<BannerEntity>>() {
                        @Override
                        public MZViewHolder<BannerEntity> createViewHolder() {
                            return new BannerViewHolder();
                        }
                    });
                    bannerView.start();
                }
                break;
            case HomeMultiItem.ITEM_TYPE_BOARD:
                // Each bind stores this RecyclerView, so unRegisterPluginMonitor acts on the most
                // recent board.
                mBoardRecyclerView = helper.getView(R.id.vp_board);
                mBoardRecyclerView.setHasFixedSize(true);
                HomeTabIndicator indicator = helper.getView(R.id.hti_board);
                // Two spans laid out horizontally give two rows that scroll sideways.
                GridLayoutManager mGridLayoutManager = new GridLayoutManager(context,2, LinearLayoutManager.HORIZONTAL,false);
                mBoardRecyclerView.setLayoutManager(mGridLayoutManager);
                // Clears any fling listener left from an earlier bind before the shared snap
                // helper is attached again.
                mBoardRecyclerView.setOnFlingListener(null);
                if (mSnapHelper == null) {
                    mSnapHelper = new GridPagerSnapHelper();
                    // Rows and columns match the 2-row grid and the 2-by-4 transform used in
                    // refreshBannerAndBoardData.
                    mSnapHelper.setRow(2).setColumn(4);
                }
                mSnapHelper.attachToRecyclerView(mBoardRecyclerView);

                // Positions 0 to 7 fill the first 2-by-4 page, so a scroll is only issued when the
                // saved position lies beyond the first page.
                if (mSnapHelper.getCurrentPosition() > 7) {
                    mBoardRecyclerView.scrollToPosition(mSnapHelper.getCurrentPosition());
                }

                // The board adapter is reused on rebind and only its data is refreshed; the click
                // listener is set only when the adapter is created.
                HomeBoardAdapter mBoardPagerAdapter = (HomeBoardAdapter) mBoardRecyclerView.getAdapter();
                if (mBoardPagerAdapter == null) {
                    mBoardPagerAdapter = new HomeBoardAdapter(context, boardList);
                    mBoardPagerAdapter.setOnItemClickListener(mOnBoardClickListener);
                    mBoardRecyclerView.setAdapter(mBoardPagerAdapter);
                } else {
                    mBoardPagerAdapter.updateData(boardList);
                }

                // Called on every bind; unRegisterPluginMonitor undoes it through the board
                // adapter.
                mBoardPagerAdapter.registerPluginMonitor();
                Log.i(TAG, "更新插件board");
                indicator.bindRecyclerView(mBoardRecyclerView);
                // Four columns per page, matching the snap helper.
                indicator.setPageColumn(4);
                break;
            case HomeMultiItem.ITEM_TYPE_TEXT_BUTTON:
                TextView title = (TextView) helper.getView(R.id.tv_title);
                // Title rows only show buttonTitle; the buttonId set in refreshNewsData is not
                // read here.
                title.setText(item.buttonTitle);
                break;
            case HomeMultiItem.ITEM_TYPE_NEWS:
                NewsEntity mEntity = item.homeArticleData;
                // A news row without article data is left unbound.
                if (mEntity == null) {
                    return;
                }
                TextView tvNewsName = helper.getView(R.id.tv_news_name);
                TextView tvNewsType = helper.getView(R.id.tv_news_type);
                TextView tvNewsTime = helper.getView(R.id.tv_news_time);
                TextView readNum = helper.getView(R.id.read_num);
                FrameLayout rightContainer = helper.getView(R.id.fl_right_image_content);
                LinearLayout midContainer = helper.getView(R.id.ll_mid_image_content);
                ImageView ivMidNews1 = helper.getView(R.id.iv_mid_news_1);
                ImageView ivMidNews2 = helper.getView(R.id.iv_mid_news_2);
                ImageView ivMidNews3 = helper.getView(R.id.iv_mid_news_3);
                ImageView ivNews = helper.getView(R.id.iv_news);
                LinearLayout ll_tv_content = helper.getView(R.id.ll_tv_content);
                // The comma-separated list picks the layout. With three or more URLs, the first
                // three go into the middle strip with no right padding. With fewer, the one
                // right-side image is shown with 18dp right padding on the text. For example,
                // "a,b" gives 2, so image a goes on the right. An empty string still splits into
                // one empty element.
                String[] imgUrls = mEntity.getHomePhotoUrl().split(",");
                midContainer.setVisibility(View.VISIBLE);
                rightContainer.setVisibility(View.GONE);
                int paddingDp = 0;
                if (imgUrls.length < 3) {
                    ll_tv_content.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
                    paddingDp = 18;
                } else {
                    ll_tv_content.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                }
                ll_tv_content.setPadding(ll_tv_content.getPaddingLeft(), ll_tv_content.getPaddingTop(),
                        DisplayUtil.dp2px(paddingDp), ll_tv_content.getPaddingBottom());

                if (imgUrls.length >= 3) {
                    GlideUtil.loadImage(context, imgUrls[0], GlideUtil.SCALE_TYPE.CENTER_CROP, R.drawable.enevt_place,
                            R.mipmap.symbols_news_plachodler, ivMidNews1, 4);
                    GlideUtil.loadImage(context, imgUrls[1], GlideUtil.SCALE_TYPE.CENTER_CROP, R.drawable.enevt_place,
                            R.mipmap.symbols_news_plachodler, ivMidNews2, 4);
                    GlideUtil.loadImage(context,  imgUrls[2], GlideUtil.SCALE_TYPE.CENTER_CROP, R.drawable.enevt_place,
                            R.mipmap.symbols_news_plachodler, ivMidNews3, 4);
                } else {
                    midContainer.setVisibility(View.GONE);
                    rightContainer.setVisibility(View.VISIBLE);
                    if (imgUrls.length >= 1) {
                        GlideUtil.loadImage(context,  imgUrls[0], GlideUtil.SCALE_TYPE.CENTER_CROP,
                                R.drawable.enevt_place, R.mipmap.symbols_news_plachodler, ivNews, 4);
                    }
                }
                tvNewsName.setText(mEntity.getTitle());

                if (!TextUtil.isEmpty(mEntity.getPublishTimeStr())) {
                    tvNewsTime.setText(mEntity.getPublishTimeStr());
                }

                // Index 3 of newsDataList is the first news item, which gets the accent color and
                // one of two fixed labels chosen by getStick(); every other news row shows its
                // type.
                if (newsDataList != null && newsDataList.size() > 3 && item == newsDataList.get(3)) {
                    tvNewsType.setTextColor(Color.parseColor("#FFFFA15F"));
                    if (mEntity.getStick() == 1) {
                        tvNewsType.setText("置顶  ·  ");
                    } else {
                        tvNewsType.setText("最新  ·  ");
                    }
                } else {
                    tvNewsType.setTextColor(context.getResources().getColor(R.color.mi_third_text_color));
                    tvNewsType.setText(mEntity.getType() + "  ·  ");
                }
                // The comment count text is cleared when the count is zero, so a recycled row
                // shows no stale count.
                if (mEntity.getCommentCount() > 0) {
                    readNum.setText(mEntity.getCommentCount() + "评论" + "  ·  ");
                } else {
                    readNum.setText("");
                }

                break;

            case HomeMultiItem.ITEM_TYPE_DIVIDER:
                LinearLayout layout = helper.getView(R.id.ll_big_divider);
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) layout.getLayoutParams();
                // Margins are reset to zero each bind, overriding any margins from the layout.
                params.setMargins(0, 0, 0, 0);
                layout.setLayoutParams(params);
                break;
            case HomeMultiItem.ITEM_TYPE_ACTIVE:
                EnevtEntity actEntity = item.homeActivityData;
                // An activity row without activity data is left unbound.
                if (actEntity == null) {
                    return;
                }
                View scopeView = helper.getView(R.id.tv_scope);
                // The scope view is shown for a publish scope of 2 or more.
                if (actEntity.getPublishScope() >= 2) {
                    scopeView.setVisibility(View.VISIBLE);
                } else {
                    scopeView.setVisibility(View.GONE);
                }
                MultiAvatarView imageView = helper.getView(R.id.multi_avatar_view);
                imageView.setDeepCover(true);

                View infoLayout = helper.getView(R.id.activity_apply_info_layout);
                // With a non-empty name list the avatars are shown and the info layout loses its
                // bottom margin. With a null or empty list the avatars are hidden and the info
                // layout keeps a 2dp bottom margin; its right margin is kept in every case.
                if (actEntity.getUserNames() != null) {
                    if (actEntity.getUserNames().size() != 0) {
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setData(actEntity.getUserNames());

                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) infoLayout.getLayoutParams();
                        layoutParams.setMargins(0, 0, layoutParams.rightMargin, 0);
                        infoLayout.setLayoutParams(layoutParams);
                    } else {
                        imageView.setVisibility(View.GONE);

                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) infoLayout.getLayoutParams();
                        layoutParams.setMargins(0, 0, layoutParams.rightMargin, DisplayUtil.dp2px(2));
                        infoLayout.setLayoutParams(layoutParams);
                    }
                } else {
                    imageView.setVisibility(View.GONE);

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) infoLayout.getLayoutParams();
                    layoutParams.setMargins(0, 0, layoutParams.rightMargin, DisplayUtil.dp2px(2));
                    infoLayout.setLayoutParams(layoutParams);
                }

                ImageView ivEvent = helper.getView(R.id.iv_event);
                GlideUtil.loadImage(context,actEntity.getPhotoUrl(),
                        GlideUtil.SCALE_TYPE.CENTER_CROP, R.drawable.enevt_place, R.mipmap.symbols_news_plachodler, ivEvent, 4);

                TextView tvEventTitle = helper.getView(R.id.tv_event_title);
                tvEventTitle.setText(actEntity.getTitle());

                // This default is kept for any status outside 0 to 5.
                String ageCountStr = context.getResources().getString(R.string.not_start);

                TextView tvEventStatus = helper.getView(R.id.activity_status_tv);
                if (actEntity.isSignUp()) {
                    switch (actEntity.getStatus()) {
                        case 0:
                            ageCountStr = context.getResources().getString(R.string.not_start);
                            break;
                        case 1:
                        case 2:
                            ageCountStr = actEntity.getParticipateNumber() + "人已报名";
                            break;
                        case 3:
                            ageCountStr = context.getResources().getString(R.string.no_vacancies);
                            break;
                        case 4:
                        case 5:
                            ageCountStr = "已结束";
                            break;
                    }
                } else {
                    // Activities that need no sign-up show a fixed text whatever their status.
                    ageCountStr = "无需报名";
                }
                tvEventStatus.setText(ageCountStr);

                TextView tvEventClasify = helper.getView(R.id.tv_event_classify);
                tvEventClasify.setText("活动 · " + actEntity.getClassifyName());
                break;
            // A plugin widget row shows a rotating loading view until a widget view is created,
            // and the widget itself sits at child index 1 of pluginContent.
            case HomeMultiItem.ITEM_TYPE_WIDGET:
                Log.i(TAG, "加载插件：" + item.pluginWidgetFragment);
                LinearLayout pluginContent = helper.getView(R.id.ll_plugin_content_root);
                final View loadingView = helper.getView(R.id.fl_loading_view);
                View loadingImage = helper.getView(R.id.iv_loading);
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotation_anim);
                loadingImage.setAnimation(animation);
                animation.start();
                View widgetTagV = helper.getView(R.id.fl_widget_tag_content);
                // The title bar is hidden when the item has no title.
                if (!item.withTitle) {
                    widgetTagV.setVisibility(View.GONE);
                } else {
                    widgetTagV.setVisibility(View.VISIBLE);
                }

                ViewClickUtil.onViewClick(widgetTagV, 1000, new ViewClickUtil.OnClickCallBack() {
                    @Override
                    public void onClick(View view) {
                        // Taps do nothing when the item has no plugin id; pluginStartPage is
                        // passed for both page arguments.
                        if (item.pluginId != null) {
                            MierHelper.getInstance().jumpToPlugin(context, item.pluginId, item.pluginStartPage, item.pluginStartPage, item.name, item.pluginExtras);
                        }
                    }
                });

                TextView tagTitle = (TextView) helper.getView(R.id.tv_tag_title);
                tagTitle.setText(item.name);

                // The existing widget, if any, is the second child of the content root.
                View exWidget = pluginContent.getChildAt(1);
                Log.i(TAG, "exWidget=" + exWidget);
                // The widget view's tag is the plugin id, the fragment and the version joined
                // together. When the tag still matches and no reload is asked for, the existing
                // widget is kept and nothing is rebuilt.
                if (exWidget != null && !item.shouldReload && (item.pluginId + item.pluginWidgetFragment + item.pluginVersion).equals(exWidget.getTag())) {
                    break;
                }

                // An old child is only removed here when it carries a tag; an untagged one is
                // replaced further down once a new view exists.
                if (exWidget != null && exWidget.getTag() != null) {
                    pluginContent.removeView(exWidget);
                }

                View v = null;
                // Local plugin ids are tried first; when that gives null, the remote widget
                // creator is used.
                if (Constant.getLocalPluginIds().contains(item.pluginId)) {
                    v = WidgetCreator.getInstance().createLocalPluginWidgetView(context, item);
                }

                if (v == null) {
                    v = WidgetCreator.getInstance().createPluginWidgetView(context, item);
                    Log.i(TAG, "生成的服务端插件：" + v);
                    // The reload flag is only cleared on the remote path.
                    item.shouldReload = false;
                }

                if (v != null) {
                    loadingView.setVisibility(View.GONE);
                    int contentChildCount = pluginContent.getChildCount();
                    LogUtil.d(TAG, "pluginContent childCount=" + contentChildCount);
                    // Any view still at index 1 is dropped so that only one widget sits after the
                    // first child.
                    if (contentChildCount >= 2) {
                        pluginContent.removeViewAt(1);
                    }
                    v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    pluginContent.addView(v);
                    pluginContent.requestLayout();
                } else {
                    // If no widget could be created, the loading view stays visible.
                    loadingView.setVisibility(View.VISIBLE);
                }

                break;
        }
    }

    /**
     * Does nothing when no board row has been bound or the board RecyclerView has no adapter.
     */
    public void unRegisterPluginMonitor() {
        if (mBoardRecyclerView == null) {
            return;
        }
        HomeBoardAdapter adapter = (HomeBoardAdapter) mBoardRecyclerView.getAdapter();
        if (adapter != null) {
            adapter.unRegisterPluginMonitor();
        }
    }

    /**
     * Builds and binds one banner page; onPageSelected in convert reads the same banner_image and
     * shadowV ids from the views it creates.
     */
    private class BannerViewHolder implements MZViewHolder<BannerEntity> {

        private BannerImageView mImageView;
        private View shadowV;

        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = view.findViewById(R.id.banner_image);
            ViewGroup.LayoutParams params = mImageView.getLayoutParams();
            // Each page is the window width minus dip2px(32) wide and half that high, a 2:1 image.
            params.width = MierHelper.getInstance().getWindowWidth((Activity) context) - MierHelper.dip2px(32);
            params.height = params.width / 2;
            shadowV = view.findViewById(R.id.shadowV);
            return view;
        }

        @Override
        public void onBind(Context context, int position, BannerEntity Bentity) {
            // 数据绑定

            LogUtil.d("BANNER", "position = " + position + ", lastPos = " + lastPos);
            // Binding is skipped when the Activity is finishing or destroyed, so no image load is
            // started for an Activity that is going away.
            if (context != null && context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
            }

            GlideUtil.loadImage(context,
                    Bentity.getBannerUrl(),
                    GlideUtil.SCALE_TYPE.CENTER_CROP,
                    0,
                    R.mipmap.symbols_banner_placeholder,
                    new DrawableImageViewTarget(mImageView) {

                        @Override
                        protected void setResource(Drawable resource) {
                            // Marks the image as loaded, which onPageSelected checks before
                            // animating. If this page is the current selection and its shadow is
                            // still at zero, the shadow fades in here, which covers images that
                            // arrive after their page was selected.
                            super.setResource(resource);

                            mImageView.isLoaded = true;

                            if (lastPos == position && shadowV.getAlpha() == BANNER_SHADOW_ALPHA_ZERO) {
                                ObjectAnimator animator = ObjectAnimator.ofFloat(shadowV, BANNER_SHADOW_PROPERTY,
                                        BANNER_SHADOW_ALPHA_ZERO, BANNER_SHADOW_ALPHA);
                                animator.setDuration(BANNER_SHADOW_ANIMATION_DURATION);
                                animator.start();
                                animator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                    }
                                });
                            }
                        }
                    }, 4);
        }
    }
}
