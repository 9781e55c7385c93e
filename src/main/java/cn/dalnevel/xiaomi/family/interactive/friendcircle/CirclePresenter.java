/*
 * Presenter for a community feed screen: each request method builds a string parameter map, wraps
 * a success handler (and, for list loads, a failure handler) in a BaseSubscriber, creates the
 * MainService call under a fixed method name and dispatches it through BaseModel. Results return
 * only through CircleContract.View callbacks, and each callback first checks the shared view
 * field, which recycle() clears, so responses that arrive after teardown are dropped. The same
 * context is used for requests, for starting activities and for the bottom action dialog, whose
 * delete action loops back into deleteInteractive.
 */
package cn.dalnevel.xiaomi.family.interactive.friendcircle;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.entity.CommonListEntity;
import cn.dalnevel.xiaomi.family.entity.FavorEntity;
import cn.dalnevel.xiaomi.family.entity.InteractiveCommentListEntity;
import cn.dalnevel.xiaomi.family.entity.UserResultInfo;
import cn.dalnevel.xiaomi.family.http.RxFragment;
import cn.dalnevel.xiaomi.family.http.model.BaseModel;
import cn.dalnevel.xiaomi.family.http.result.HttpResult;
import cn.dalnevel.xiaomi.family.http.service.MainService;
import cn.dalnevel.xiaomi.family.http.subscribers.BaseSubscriber;
import cn.dalnevel.xiaomi.family.http.subscribers.OnErrorListener;
import cn.dalnevel.xiaomi.family.http.subscribers.SubscriberOnNextListener;
import cn.dalnevel.xiaomi.family.http.util.BaseServiceUtil;
import cn.dalnevel.xiaomi.family.interactive.InteractiveEntity;
import cn.dalnevel.xiaomi.family.interactive.activity.InteractiveDetailActivity;
import cn.dalnevel.xiaomi.family.interactive.activity.MyInteractiveListActivity;
import cn.dalnevel.xiaomi.family.interactive.activity.OthersInteractiveListActivity;
import cn.dalnevel.xiaomi.family.utils.DialogUtils;
import cn.dalnevel.xiaomi.family.utils.StringUtils;
import cn.dalnevel.xiaomi.family.utils.UserCacheManager;

import com.mi.oa.lib.common.util.DialogCallback;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class CirclePresenter implements CircleContract.Presenter {
    /**
     * Nullable: set in the constructor and cleared by recycle(). It also decides how each request
     * is dispatched, since only a view that is an RxFragment gets the three-argument sendRequest.
     */
    private CircleContract.View view;
    /**
     * Passed to every subscriber and also used for intents, dialogs, resources and the cached user
     * lookup in jumpMyOrOtherInteractiveList.
     */
    private Context mContext;

    public CirclePresenter(Context context, CircleContract.View view) {
        this.view = view;
        mContext = context;
    }

    /**
     * After this, showEditTextBody and the request callbacks do nothing, since they check the view
     * for null.
     */
    public void recycle() {
        view = null;
    }

    /**
     * Requests one page of the list with sortType "2". Both success and failure reach
     * update2LoadListData, failure as null, so the view must accept a null result.
     */
    @Override
    public void loadListData(int pageNo, int pageSize, String topic, int tovalCount) {
        //默认按时间排序
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", String.valueOf(pageNo));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("totalCount", String.valueOf(tovalCount));
        map.put("sortType", "2");
        // A null or empty topic sends no topic key. Otherwise every '#' is stripped and the rest
        // is URL-encoded, so "#my garden#" is sent as "my%20garden"; with no '#' present both
        // branches give the same value.
        if (!StringUtils.isNullOrEmpty(topic)) {
            if (topic.contains("#")) {
                map.put("topic", Uri.encode(topic.replaceAll("#", "")));
            } else {
                map.put("topic", Uri.encode(topic));
            }
        }

        BaseSubscriber<HttpResult<CommonListEntity<InteractiveEntity>>> subscriber = new BaseSubscriber<>(new SubscriberOnNextListener<HttpResult<CommonListEntity<InteractiveEntity>>>() {
            @Override
            public void onNext(HttpResult<CommonListEntity<InteractiveEntity>> httpResult) {
                if (view != null) {
                    view.update2LoadListData(httpResult);
                }
            }
        }, new OnErrorListener() {
            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.update2LoadListData(null);
                }
            }
        }, mContext);
        Observable<HttpResult<CommonListEntity<InteractiveEntity>>> observable = BaseServiceUtil.
                createService(MainService.class).getInteractiveList("family_interactive.app.family.community.list", map);
        // The view is read at call time; after recycle() it is null, fails the instanceof test,
        // and the two-argument overload is used. Every request method below dispatches the same
        // way.
        if (view instanceof RxFragment) {
            BaseModel.sendRequest((RxFragment) view, observable, subscriber);
        } else {
            BaseModel.sendRequest(subscriber, observable);
        }
    }

    /**
     * Identical to loadListData except for sortType "1". Results go to the same
     * update2LoadListData callback, so the callback alone does not tell the view which sort
     * produced a page.
     */
    public void loadListDataByPopularity(int pageNo, int pageSize, String topic, int tovalCount) {
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", String.valueOf(pageNo));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("totalCount", String.valueOf(tovalCount));
        map.put("sortType", "1");//按热度排列
        if (!StringUtils.isNullOrEmpty(topic)) {
            if (topic.contains("#")) {
                map.put("topic", Uri.encode(topic.replaceAll("#", "")));
            } else {
                map.put("topic", Uri.encode(topic));
            }
        }

        BaseSubscriber<HttpResult<CommonListEntity<InteractiveEntity>>> subscriber = new BaseSubscriber<>(new SubscriberOnNextListener<HttpResult<CommonListEntity<InteractiveEntity>>>() {
            @Override
            public void onNext(HttpResult<CommonListEntity<InteractiveEntity>> httpResult) {
                if (view != null) {
                    view.update2LoadListData(httpResult);
                }
            }
        }, new OnErrorListener() {
            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.update2LoadListData(null);
                }
            }
        }, mContext);
        Observable<HttpResult<CommonListEntity<InteractiveEntity>>> observable = BaseServiceUtil.
                createService(MainService.class).getInteractiveList("family_interactive.app.family.community.list", map);
        if (view instanceof RxFragment) {
            BaseModel.sendRequest((RxFragment) view, observable, subscriber);
        } else {
            BaseModel.sendRequest(subscriber, observable);
        }
    }

    /**
     * Deletes a post by id. There is no error listener, so a failed request or a code other than
     * "1" never calls the view; the captured id is handed back so the view knows which item to
     * drop.
     */
    @Override
    public void deleteInteractive(final long id) {
        BaseSubscriber<HttpResult<String>> subscriber = new BaseSubscriber<>(new SubscriberOnNextListener<HttpResult<String>>() {
            @Override
            public void onNext(final HttpResult<String> httpResult) {
                if (httpResult == null || !"1".equals(httpResult.getCode())) {
                    return;
                }
                if (view != null) {
                    view.update2DeleteInteractive(id, httpResult);
                }
            }
        }, mContext);
        Observable<HttpResult<String>> observable = BaseServiceUtil.
                createService(MainService.class).
                deleteInteractive("family_interactive.app.family.community.delete", id);

        if (view instanceof RxFragment) {
            BaseModel.sendRequest((RxFragment) view, observable, subscriber);
        } else {
            BaseModel.sendRequest(subscriber, observable);
        }
    }

    /**
     * Sends up as "true" or "false" via String.valueOf(isFavour). The view is called only when it
     * is set, the code is "1" and data is non-null; id, isFavour and comment are echoed back
     * unchanged from the call.
     */
    @Override
    public void addFavourOrUnfavour(long id, final boolean isFavour, String articleType, final boolean comment) {
        Map<String, String> map = new HashMap<>();
        map.put("articleId", String.valueOf(id));
        map.put("articleType", articleType);
        map.put("up", String.valueOf(isFavour));

        BaseSubscriber<HttpResult<FavorEntity>> subscriber = new BaseSubscriber<>(new SubscriberOnNextListener<HttpResult<FavorEntity>>() {
            @Override
            public void onNext(HttpResult<FavorEntity> httpResult) {
                if (view == null || httpResult == null || httpResult.getData() == null || !"1".equals(httpResult.getCode())) {
                    return;
                }
                view.update2AddFavourOrUnfavour(id, isFavour, httpResult.getData(), comment);
            }
        }, mContext);
        Observable<HttpResult<FavorEntity>> observable = BaseServiceUtil.
                createService(MainService.class).
                favourOrUnfavour("family_interactive.app.family.favour.add", map);

        if (view instanceof RxFragment) {
            BaseModel.sendRequest((RxFragment) view, observable, subscriber);
        } else {
            BaseModel.sendRequest(subscriber, observable);
        }
    }

    /**
     * Same request shape as addFavourOrUnfavour but under the cancel method name and without an up
     * key. isFavour is not sent, only echoed back to update2AddFavourOrUnfavour together with the
     * returned FavorEntity.
     */
    @Override
    public void cancelFavour(long id, final boolean isFavour, String articleType, final boolean comment) {
        Map<String, String> map = new HashMap<>();
        map.put("articleId", String.valueOf(id));
        map.put("articleType", articleType);

        BaseSubscriber<HttpResult<FavorEntity>> subscriber = new BaseSubscriber<>(new SubscriberOnNextListener<HttpResult<FavorEntity>>() {
            @Override
            public void onNext(HttpResult<FavorEntity> httpResult) {
                if (view == null || httpResult == null || httpResult.getData() == null || !"1".equals(httpResult.getCode())) {
                    return;
                }
                view.update2AddFavourOrUnfavour(id, isFavour, httpResult.getData(), comment);
            }
        }, mContext);
        Observable<HttpResult<FavorEntity>> observable = BaseServiceUtil.
                createService(MainService.class).
                favourOrUnfavour("family_interactive.app.family.favour.cancel", map);

        if (view instanceof RxFragment) {
            BaseModel.sendRequest((RxFragment) view, observable, subscriber);
        } else {
            BaseModel.sendRequest(subscriber, observable);
        }
    }

    /**
     * content1 is sent as articleType and commentConfig.content as the comment text. parentId is
     * added only when nonzero, so parentId 0 sends three keys and parentId 42 sends four. The same
     * commentConfig is handed to update2AddComment, so the positions stored in it let the view
     * find the item to update.
     */
    @Override
    public void addComment(String content1, final CommentConfig commentConfig) {
        Map<String, String> map = new HashMap<>();
        map.put("articleId", String.valueOf(commentConfig.articleId));
        map.put("articleType", content1);
        map.put("comment", commentConfig.content);
        if (commentConfig.parentId != 0) {
            map.put("parentId", String.valueOf(commentConfig.parentId));
        }

        BaseSubscriber<HttpResult<InteractiveCommentListEntity>> subscriber = new BaseSubscriber<>(new SubscriberOnNextListener<HttpResult<InteractiveCommentListEntity>>() {
            @Override
            public void onNext(HttpResult<InteractiveCommentListEntity> httpResult) {
                if (httpResult == null || !"1".equals(httpResult.getCode())) {
                    return;
                }
                if (view != null) {
                    view.update2AddComment(commentConfig, httpResult);
                }

            }
        }, mContext);
        Observable<HttpResult<InteractiveCommentListEntity>> observable = BaseServiceUtil.
                createService(MainService.class).
                addComment("family_interactive.app.family.comment.add", map);

        if (view instanceof RxFragment) {
            BaseModel.sendRequest((RxFragment) view, observable, subscriber);
        } else {
            BaseModel.sendRequest(subscriber, observable);
        }
    }

    /**
     * 添加回复(邻家消息)
     */
    public void addReplyComment(String content1, final CommentConfig commentConfig) {
        // Builds the same map as addComment and reports through the same update2AddComment
        // callback; only the service call and its method name differ.
        Map<String, String> map = new HashMap<>();
        map.put("articleId", String.valueOf(commentConfig.articleId));
        map.put("articleType", content1);
        map.put("comment", commentConfig.content);
        if (commentConfig.parentId != 0) {
            map.put("parentId", String.valueOf(commentConfig.parentId));
        }

        BaseSubscriber<HttpResult<InteractiveCommentListEntity>> subscriber = new BaseSubscriber<>(new SubscriberOnNextListener<HttpResult<InteractiveCommentListEntity>>() {
            @Override
            public void onNext(HttpResult<InteractiveCommentListEntity> httpResult) {
                if (httpResult == null || !"1".equals(httpResult.getCode())) {
                    return;
                }
                if (view != null) {
                    view.update2AddComment(commentConfig, httpResult);
                }
            }
        }, mContext);
        Observable<HttpResult<InteractiveCommentListEntity>> observable = BaseServiceUtil.
                createService(MainService.class).
                addReplyComment("family_interactive.app.family.comment.news.add", map);

        if (view instanceof RxFragment) {
            BaseModel.sendRequest((RxFragment) view, observable, subscriber);
        } else {
            BaseModel.sendRequest(subscriber, observable);
        }
    }

    /**
     * On a "1" code, passes the config, the result and the deleted comment id to
     * update2DeleteComment; failures stay silent, as in deleteInteractive.
     */
    @Override
    public void deleteComment(final long id, final CommentConfig commentConfig) {
        BaseSubscriber<HttpResult<String>> subscriber = new BaseSubscriber<>(new SubscriberOnNextListener<HttpResult<String>>() {
            @Override
            public void onNext(final HttpResult<String> httpResult) {
                if (httpResult == null || !"1".equals(httpResult.getCode())) {
                    return;
                }
                if (view != null) {
                    view.update2DeleteComment(commentConfig, httpResult,id);
                }
            }
        }, mContext);
        Observable<HttpResult<String>> observable = BaseServiceUtil.
                createService(MainService.class).
                deleteComment("family_interactive.app.family.comment.delete", id);

        if (view instanceof RxFragment) {
            BaseModel.sendRequest((RxFragment) view, observable, subscriber);
        } else {
            BaseModel.sendRequest(subscriber, observable);
        }
    }

    /**
     * Makes no request; it only asks the view to show the input body for this config, and it does
     * nothing after recycle().
     */
    public void showEditTextBody(CommentConfig commentConfig) {
        if (view != null) {
            view.updateEditTextBodyVisible(View.VISIBLE, commentConfig);
        }
    }

    /**
     * Opens the user's own list when the cached username equals the post's creator, otherwise the
     * list for other users; both intents carry the creator's username and name. With no cached
     * user, nothing opens.
     */
    private void jumpMyOrOtherInteractiveList(InteractiveEntity info) {

        UserResultInfo userInfo = UserCacheManager.getUser(mContext);
        if (userInfo == null) {
            return;
        }

        if (userInfo.username.equals(info.createUsername)) {
            mContext.startActivity(new Intent(mContext, MyInteractiveListActivity.class).
                    putExtra("username", info.createUsername).
                    putExtra("name", info.createUserChineseName));
        } else {
            mContext.startActivity(new Intent(mContext, OthersInteractiveListActivity.class).
                    putExtra("username", info.createUsername).
                    putExtra("name", info.createUserChineseName));
        }
    }

    /**
     * Builds a bottom sheet for one post. Delete is shown only when entity.canDelete is set, and
     * the "look published" row and its divider only when isShowhPublishedBtn is true.
     */
    public void showBottomDialog(final InteractiveEntity entity, boolean isShowhPublishedBtn) {

        final Dialog dialog = new Dialog(mContext);
        View inflate = View.inflate(mContext, R.layout.dialog_custom_layout, null);
        TextView tvDelete = (TextView) inflate.findViewById(R.id.tv_delete);
        if (entity.canDelete) {
            tvDelete.setVisibility(View.VISIBLE);
        } else {
            tvDelete.setVisibility(View.GONE);
        }
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_custom_dialog));

        dialogWindow.setWindowAnimations(R.style.dialogstyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is 95% of the display width, truncated: a 1080 px display gives (int) 1026.0 =
        // 1026. Height wraps the content, and verticalMargin 0.01 lifts the sheet slightly off the
        // bottom edge.
        lp.width = (int) (dialogWindow.getWindowManager().getDefaultDisplay().getWidth() * 0.95);
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.verticalMargin = 0.01f;
        dialogWindow.setAttributes(lp);

        if (isShowhPublishedBtn) {
            dialog.findViewById(R.id.tv_look_published).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.divider_line_2).setVisibility(View.VISIBLE);
        } else {
            dialog.findViewById(R.id.tv_look_published).setVisibility(View.GONE);
            dialog.findViewById(R.id.divider_line_2).setVisibility(View.GONE);
        }
        // Listeners are attached after show(). findViewById works here because setContentView has
        // already installed the inflated layout.
        dialog.show();

        // Dismisses the sheet first, then asks for confirmation; only onSure triggers
        // deleteInteractive, whose result reaches the view through update2DeleteInteractive.
        dialog.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DialogUtils.showDialog(mContext, mContext.getString(R.string.are_you_sure_to_delete_interactive), new DialogCallback() {
                    @Override
                    public void onSure() {
                        deleteInteractive(entity.id);
                    }
                });
            }
        });

        dialog.findViewById(R.id.tv_look_published).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                jumpMyOrOtherInteractiveList(entity);
                // A detail-page context is finished after the list opens, so Back from the list
                // does not return to that detail page.
                if (mContext instanceof InteractiveDetailActivity) {
                    ((InteractiveDetailActivity) mContext).finish();
                }
            }
        });

        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
