/*
 * Fetches the clothes-size list once and keeps it in static fields for the rest of the process.
 * Later calls answer straight from that cache. A request is sent only while the cached list is
 * null or empty. Its outcome is reported through the callback interface, with every failure path
 * funnelled into one onFailed call.
 */
package com.mi.oa.util;

import android.content.Context;
import androidx.annotation.NonNull;

import com.mi.oa.entity.ClothesSizeInfo;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.netRequest.ApiService;
import com.mi.oa.netRequest.BaseResult;
import com.mi.oa.netRequest.model.BaseController;
import com.mi.oa.netRequest.subscribers.NetRequestCallback;
import com.mi.oa.netRequest.subscribers.NetRequestSubscriber;
import com.mi.oa.netRequest.util.BaseServiceUtil;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.List;

public class ContactUtil {

    /**
     * Process-wide cache shared by all callers; it is set only on a successful response, and
     * nothing here ever clears it.
     */
    private static List<ClothesSizeInfo> clothesSizeList;
    private static String clothesSizeDesc;

    public static void getClothesSizeList(Context context,
                                          LifecycleProvider lifecycleProvider,
                                          ClothesSizeCallback callback) {

        // An empty list counts as not cached, so a server that returns no entries causes a fresh
        // request on every call. On a cache hit the callback runs synchronously, before this
        // method returns.
        if (clothesSizeList != null && !clothesSizeList.isEmpty()) {
            callback.onSuccess(clothesSizeDesc, clothesSizeList);
            return;
        }

        NetRequestSubscriber netRequestSubscriber = new NetRequestSubscriber<>(new NetRequestCallback<BaseResult<List<ClothesSizeInfo>>>() {
            @Override
            public void onSuccess(@NonNull BaseResult<List<ClothesSizeInfo>> listBaseResult) {
                // Any exception here also reaches onFailed, including one thrown by the caller's
                // own onSuccess, and by then the cache fields have already been set.
                try {
                    if (listBaseResult.isSuccess()) {
                        clothesSizeList = listBaseResult.getData();
                        // The description is always reset to an empty string, so callers receive
                        // "" and never null after a fetch.
                        clothesSizeDesc = "";
                        callback.onSuccess(clothesSizeDesc, clothesSizeList);
                    } else {
                        callback.onFailed();
                    }
                } catch (Exception e) {
                    callback.onFailed();
                    e.printStackTrace();
                }
            }

            @Override
            public void onResultNull() {
                callback.onFailed();
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailed();
            }
        }, context);

        // The request is authenticated with the stored login uid and auth token, read fresh from
        // the user-auth map on every uncached call.
        String login_uid = UserAuthService.getInstance().getUserAuth().get("login_uid");
        String login_auth = UserAuthService.getInstance().getUserAuth().get("login_auth");
        // The lifecycle provider ties the request to the caller's lifecycle, so its result is
        // delivered through the subscriber built above.
        BaseController.sendRequest(lifecycleProvider, netRequestSubscriber, BaseServiceUtil.createService(ApiService.class).getClothesSizeList(login_uid, login_auth));
    }

    public interface ClothesSizeCallback {
        void onSuccess(String clothesSizeDesc, List<ClothesSizeInfo> clothesSizeList);

        void onFailed();
    }
}
