/*
 * Runs a remote employee search and blocks the caller until the response arrives, turning each
 * returned user into a SearchItem. search holds mObject while it starts the request on a new
 * thread, then waits on mObject. The response listener takes the same lock, builds the list, sets
 * done and calls notifyAll to wake the caller. Calls on one instance run one at a time under the
 * lock, and each response replaces mResult.
 */
package com.mi.oa.util.search;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import cn.dalnevel.xiaomi.family.http.itemInfo.SearchResultEntity;
import cn.dalnevel.xiaomi.family.http.model.BaseModel;
import cn.dalnevel.xiaomi.family.http.result.HttpResult;
import cn.dalnevel.xiaomi.family.http.result.SearchAddressResult;
import cn.dalnevel.xiaomi.family.http.service.MainService;
import cn.dalnevel.xiaomi.family.http.subscribers.BaseSubscriber;
import cn.dalnevel.xiaomi.family.http.subscribers.SubscriberOnNextListener;
import cn.dalnevel.xiaomi.family.http.util.ApiConstants;
import cn.dalnevel.xiaomi.family.http.util.BaseServiceUtil;

import com.mi.oa.MainApplication;
import com.mi.oa.activity.ContactDetailActivity;
import com.mi.oa.lib.common.locale.LocaleUtils;
import com.mi.oa.lib.common.surpport.DisplayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class EmployeeSearcher implements ISearcher {
    public static final String TAG = EmployeeSearcher.class.getName();
    /**
     * Lock and monitor shared by the waiting search call and the response listener.
     */
    private final Object mObject = new Object();
    /**
     * The list built by the latest response; the same list is handed back to the caller through
     * result.
     */
    List<SearchEntity.SearchItem> mResult = null;

    @Override
    public List<SearchEntity.SearchItem> search(Context context, int type, int offset, String key, SearchCallback callback) {
        // The lock is held from before the request starts until wait releases it, so the listener
        // cannot run its block and notifyAll before the caller is waiting.
        synchronized (mObject) {
            final AtomicReference<List<SearchEntity.SearchItem>> result = new AtomicReference<>();
            // Completion flag checked in the wait loop, so a spurious wakeup goes back to waiting
            // instead of returning early.
            final boolean[] done = new boolean[1];
            SubscriberOnNextListener<HttpResult<SearchAddressResult>> subscriberOnNextListener = new SubscriberOnNextListener<HttpResult<SearchAddressResult>>() {
                @Override
                public void onNext(HttpResult<SearchAddressResult> searchAddressResultHttpResult) {
                    synchronized (mObject) {
                        // A null response or null data leaves result unset, so search returns
                        // null, but done is still set below.
                        if (searchAddressResultHttpResult != null && searchAddressResultHttpResult.getData() != null) {
                            List<SearchResultEntity> users = searchAddressResultHttpResult.getData().getUsers();
                            mResult = new ArrayList<>();
                            result.set(mResult);
                            for (final SearchResultEntity entity : users) {
                                final SearchEntity.SearchItem item = new SearchEntity.SearchItem();
                                item.setIcon(
                                        ApiConstants.buildAvatarUrl(entity.username,
                                                DisplayUtil.dp2px(40), DisplayUtil.dp2px(40)));
                                item.setTitle(entity.displayName);
                                item.setSubTitle("english".equals(LocaleUtils.getCurrentLanguage(MainApplication.getContext())) ? entity.departmentEnName : entity.departmentName);
                                // Case-insensitive match of the key in the display name, stored as
                                // a start/end pair with an exclusive end. For example, name "Anna
                                // Li" with key "li" gives i = 5 and a highlight of {5, 7}. With no
                                // match the highlight stays null.
                                int i = entity.displayName.toLowerCase().indexOf(key.toLowerCase());
                                if (i != -1 && key.length() + i <= entity.displayName.length()) {
                                    item.setTitleHightlight(new int[]{i, i + key.length()});
                                }
                                item.setOnItemClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // With no context the click does nothing, and the callback
                                        // is not told.
                                        if (context == null) {
                                            return;
                                        }
                                        Intent intent = new Intent(context, ContactDetailActivity.class);
                                        intent.putExtra("userName", entity.username);
                                        context.startActivity(intent);
                                        if (callback != null) {
                                            callback.onSearchClick(item);
                                        }
                                    }

                                });
                                mResult.add(item);
                            }
                        }
                        // This runs even when there was no data, so the waiting caller always
                        // wakes once the listener runs.
                        done[0] = true;
                        mObject.notifyAll();
                        Log.i(TAG, "释放锁");
                    }

                }
            };

            SubscriberOnNextListener mSubscriberOnNextListener = subscriberOnNextListener;
            BaseSubscriber mSubscriber = new BaseSubscriber(mSubscriberOnNextListener, MainApplication.getContext());
            String url = "family_common_info.app.family.address.search.page";

            // The page number comes from the offset: 0 to 29 gives "1", and 60 gives "3". The page
            // size sent is "20".
            String pageNo = "" + (offset / 30 + 1);
            Log.i(TAG, "pageNo=" + pageNo);

            //发起请求
            BaseModel.sendRequestObNewThread(mSubscriber,
                    BaseServiceUtil.createService(MainService.class)
                            .searchEmployeeAddress(url, key, pageNo, "20"));
            try {
                while (!done[0]) {
                    mObject.wait();
                }
            } catch (InterruptedException e) {
                // After an interruption, keeps the interrupt flag set and returns no result.
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return null;
            }
            return result.get();
        }
    }
}
