/*
 * Data holders for search results. SearchEntity describes one group of results: its title, total
 * count, "more" text and click action, and its items. SearchItem is one clickable result, holding
 * display text, icon, highlight ranges, jump details and optional extra data. The searchers build
 * SearchItems and set the title, icon, subtitle, title highlight and a click listener that
 * performs the jump and then notifies a SearchCallback.
 */
package com.mi.oa.util.search;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import android.view.View;

import java.util.Arrays;
import java.util.List;

/**
 * Plain mutable holder with no validation; every field may be null or zero until a setter is
 * called.
 */
public class SearchEntity {


    /**
     * 这组搜索的结果的总数
     */
    int typeCount;

    /**
     * 这组搜索的标题
     */
    String title;

    /**
     * 更多这组搜索的描述文字
     */
    String moreDesp;

    /**
     * 具体的搜索结果
     */
    List<SearchItem> searchItems;

    /**
     * 是否需要显示查看更多
     */
    boolean shouldShowMore;

    /**
     * Click action for the group's "see more" entry; it is null until set.
     */
    View.OnClickListener mOnMoreClickListener;

    public boolean isShouldShowMore() {
        return shouldShowMore;
    }

    public void setShouldShowMore(boolean shouldShowMore) {
        this.shouldShowMore = shouldShowMore;
    }

    /**
     * Returns the listener as stored, which may be null.
     */
    public View.OnClickListener getOnMoreClickListener() {
        return mOnMoreClickListener;
    }

    public void setOnMoreClickListener(View.OnClickListener onMoreClickListener) {
        this.mOnMoreClickListener = onMoreClickListener;
    }

    public int getTypeCount() {
        return typeCount;
    }

    public void setTypeCount(int typeCount) {
        this.typeCount = typeCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMoreDesp() {
        return moreDesp;
    }

    public void setMoreDesp(String moreDesp) {
        this.moreDesp = moreDesp;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this entity.
     */
    public List<SearchItem> getSearchItems() {
        return searchItems;
    }

    /**
     * Keeps the given list reference rather than a copy, and null is accepted.
     */
    public void setSearchItems(List<SearchItem> searchItems) {
        this.searchItems = searchItems;
    }

    /**
     * 单个搜索结果
     */
    public static class SearchItem {

        /**
         * 搜索结果标题
         */
        String title;

        /**
         * 搜索结果图标
         */
        String icon;

        /**
         * 搜索结果二级标题
         */
        String subTitle;

        /**
         * 右侧图标(附加字段)
         */
        @DrawableRes
        int rightIcon;

        /**
         * 搜索标题匹配的高亮部分
         */
        int[] titleHightlight;

        /**
         * 搜索副标题匹配的高亮部分
         */
        int[] subTitleHightlight;

        /**
         * 是否可以跳转到对应页面
         */
        boolean canJump = true;

        /**
         * 是否可以通过插件跳转
         */
        boolean jumpPlugin = false;

        /**
         * 如果可以通过插件跳转,对应的插件id
         */
        String pluginId;

        /**
         * 如果无法通过放在对应的 activity 跳转 String
         */
        String jumpTo;

        /**
         * 传输的数据
         */
        String jumpParams;

        /**
         * 自定义获取用户身份信息列表底部的 view
         */
        private View view;

        /**
         * 是否需要显示部门信息
         */
        private boolean isShowDep = false;

        /**
         * Defaults to false, so the header cover shows unless it is set to true.
         */
        private boolean hideHeaderCover = false;

        /**
         * Free-form payload of any type; callers must know its real type to cast it back.
         */
        private Object extra;

        public Object getExtra() {
            return extra;
        }

        /**
         * Unlike the other setters, this one returns the item, so it can start a chain.
         */
        public SearchItem setExtra(Object extra) {
            this.extra = extra;
            return this;
        }

        public boolean isHideHeaderCover() {
            return hideHeaderCover;
        }

        public void setHideHeaderCover(boolean hideHeaderCover) {
            this.hideHeaderCover = hideHeaderCover;
        }

        public boolean isShowDep() {
            return isShowDep;
        }

        public void setShowDep(boolean showDep) {
            isShowDep = showDep;
        }

        /**
         * Custom view for the bottom of the identity list; null unless set.
         */
        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }

        public int[] getSubTitleHightlight() {
            return subTitleHightlight;
        }

        public void setSubTitleHightlight(int[] subTitleHightlight) {
            this.subTitleHightlight = subTitleHightlight;
        }

        /**
         * A {start, end} pair with an exclusive end as the searchers build it, or null when an
         * employee title had no match.
         */
        public int[] getTitleHightlight() {
            return titleHightlight;
        }

        /**
         * The array reference is stored as passed, so the caller should not change it afterwards.
         */
        public void setTitleHightlight(int[] titleHightlight) {
            this.titleHightlight = titleHightlight;
        }

        /**
         * Run when the item is tapped; the searchers put the jump and the SearchCallback
         * notification here.
         */
        @Nullable
        View.OnClickListener mOnItemClickListener;

        /**
         * Separate action for the right-hand icon; null unless set.
         */
        @Nullable
        View.OnClickListener mOnRightClickListener;

        public View.OnClickListener getOnItemClickListener() {
            return mOnItemClickListener;
        }

        public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }

        public View.OnClickListener getOnRightClickListener() {
            return mOnRightClickListener;
        }

        public void setOnRightClickListener(View.OnClickListener onRightClickListener) {
            this.mOnRightClickListener = onRightClickListener;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIcon() {
            return icon;
        }

        /**
         * Employee results set an avatar URL here, and plugin results set the icon string read
         * from the database.
         */
        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getSubTitle() {
            return subTitle;
        }

        /**
         * Plugin results set this to null; employee results set a department name.
         */
        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public int getRightIcon() {
            return rightIcon;
        }

        /**
         * Expects a drawable resource id; 0 means none was set.
         */
        public void setRightIcon(int rightIcon) {
            this.rightIcon = rightIcon;
        }

        public boolean isCanJump() {
            return canJump;
        }

        public void setCanJump(boolean canJump) {
            // Defaults to true until changed.
            this.canJump = canJump;
        }

        public boolean isJumpPlugin() {
            return jumpPlugin;
        }

        public void setJumpPlugin(boolean jumpPlugin) {
            this.jumpPlugin = jumpPlugin;
        }

        public String getPluginId() {
            return pluginId;
        }

        public void setPluginId(String pluginId) {
            this.pluginId = pluginId;
        }

        public String getJumpTo() {
            return jumpTo;
        }

        public void setJumpTo(String jumpTo) {
            this.jumpTo = jumpTo;
        }

        public String getJumpParams() {
            return jumpParams;
        }

        public void setJumpParams(String jumpParams) {
            this.jumpParams = jumpParams;
        }

        /**
         * Highlight arrays are printed through Arrays.toString so their contents show, and the
         * view and listeners print through their own toString.
         */
        @Override
        public String toString() {
            return "SearchItem{" +
                    "title='" + title + '\'' +
                    ", icon='" + icon + '\'' +
                    ", subTitle='" + subTitle + '\'' +
                    ", rightIcon=" + rightIcon +
                    ", titleHightlight=" + Arrays.toString(titleHightlight) +
                    ", subTitleHightlight=" + Arrays.toString(subTitleHightlight) +
                    ", canJump=" + canJump +
                    ", jumpPlugin=" + jumpPlugin +
                    ", pluginId='" + pluginId + '\'' +
                    ", jumpTo='" + jumpTo + '\'' +
                    ", jumpParams='" + jumpParams + '\'' +
                    ", view=" + view +
                    ", isShowDep=" + isShowDep +
                    ", mOnItemClickListener=" + mOnItemClickListener +
                    ", mOnRightClickListener=" + mOnRightClickListener +
                    '}';
        }
    }

    /**
     * Items are printed through the list's toString, which calls SearchItem.toString for each one.
     */
    @Override
    public String toString() {
        return "SearchEntity{" +
                "typeCount=" + typeCount +
                ", title='" + title + '\'' +
                ", moreDesp='" + moreDesp + '\'' +
                ", searchItems=" + searchItems +
                '}';
    }
}
