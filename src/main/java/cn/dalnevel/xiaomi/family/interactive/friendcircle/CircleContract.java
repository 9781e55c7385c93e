/*
 * Declares the two sides of a presenter and view split for the friend-circle feed: Presenter takes
 * requests to load the list, add or delete comments, change favours and delete an item, and View
 * receives results through its update2 methods, which get back the CommentConfig or interactive id
 * the request carried.
 */
package cn.dalnevel.xiaomi.family.interactive.friendcircle;

import cn.dalnevel.xiaomi.family.entity.FavorEntity;
import cn.dalnevel.xiaomi.family.entity.InteractiveCommentListEntity;
import cn.dalnevel.xiaomi.family.http.result.HttpResult;

/**
 * 朋友圈的Contract类
 */
public interface CircleContract {

    interface Presenter {
        void loadListData(int pageNo, final int pageSize, final String numTime, int type);

        void addComment(final String content, final CommentConfig commentConfig);

        void deleteComment(long interactiveId, final CommentConfig commentConfig);

        void addFavourOrUnfavour(final long interactiveId, final boolean isInteractive, final String position, boolean isFavour);

        void cancelFavour(final long interactiveId, final boolean isInteractive, final String position, boolean isFavour);

        void deleteInteractive(final long interactiveId);
    }


    interface View {
        /**
         * The loaded data arrives as a plain Object, so the implementer must cast it to the type
         * it expects.
         */
        void update2LoadListData(Object data);

        void update2AddComment(final CommentConfig config, final HttpResult<InteractiveCommentListEntity> dataResult);

        /**
         * The comment id is passed separately because the result's payload is only a String.
         */
        void update2DeleteComment(final CommentConfig config, final HttpResult<String> dataResult, long commentId);

        void update2AddFavourOrUnfavour(final long interactiveId, boolean isInteractive, FavorEntity favorEntity, final boolean isFavour);

        void update2DeleteInteractive(final long interactiveId, final HttpResult<String> dataResult);

        /**
         * Lets the presenter show or hide the comment input, with the CommentConfig it should use.
         */
        void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig);
    }
}
