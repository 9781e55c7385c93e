/*
 * Runs a search and hands its result to a listener on the Android main thread. A contact search
 * calls the server, and an application search reads the local plugin table. The FULL area runs
 * both and pairs the two lists in one SearchResult. Each call disposes the subscription from the
 * previous call, so only the latest search reaches its listener. The work runs on the RxJava io
 * scheduler. It can also be tied to a lifecycle provider so that it stops when the host ends.
 */
package com.mi.oa.util.search;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.dalnevel.xiaomi.family.http.itemInfo.SearchResultEntity;
import cn.dalnevel.xiaomi.family.http.result.HttpResult;
import cn.dalnevel.xiaomi.family.http.result.SearchAddressResult;
import cn.dalnevel.xiaomi.family.http.service.MainService;
import cn.dalnevel.xiaomi.family.http.util.ApiConstants;
import cn.dalnevel.xiaomi.family.http.util.BaseServiceUtil;

import com.mi.oa.entity.PluginSearchInfoEntity;
import com.mi.oa.lib.common.surpport.DisplayUtil;
import com.mi.oa.pluginDeal.PluginDbManager;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

import retrofit2.Call;

public class SearchManager {

    /**
     * Subscription of the most recent search; the next call to search disposes it.
     */
    private Disposable disposable;

    public interface SearchListener {
        void onSuccess(SearchResult result);

        void onFailed(@Nullable Throwable error);
    }

    /**
     * @param key          关键字
     * @param areaType     搜索范围
     * @param pageNo       联系人页数
     * @param countLimit   搜索个数
     * @param searchListener 搜索结果回调
     * @param provider     宿主LifecycleProvider（Activity/Fragment/RxDialog/RxView等）
     */
    public void search(@NonNull final String key, @NonNull final Constants.SEARCH_TYPE areaType, final int pageNo, final int countLimit,
                       @NonNull final SearchListener searchListener, LifecycleProvider provider) {
        // Cancels an unfinished earlier search so its result cannot arrive after the new one.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        Flowable<SearchResult> flowable = null;
        switch (areaType) {
            case CONTACT://联系人
            case APPLICATION:
                // Emits a single SearchResult on subscription. Only the requested list is filled
                // and the other list is empty, so the listener can read both lists without null
                // checks.
                flowable = Flowable.create(new FlowableOnSubscribe<SearchResult>() {
                    @Override
                    public void subscribe(FlowableEmitter<SearchResult> e) throws Exception {
                        SearchResult result = areaType.equals(Constants.SEARCH_TYPE.CONTACT) ?
                                new SearchResult(searchContact(key, pageNo, countLimit), new ArrayList<SearchItemInfo>()) : new SearchResult(new ArrayList<SearchItemInfo>(), searchApplication(key, countLimit));
                        e.onNext(result);
                    }
                }, BackpressureStrategy.BUFFER);
                break;
            case FULL://全文检索
                // Each Publisher runs its lookup and emits the list synchronously when subscribed.
                // combineLatest calls the combiner once both have emitted, which yields one result
                // holding the contacts and the applications.
                flowable = Flowable.combineLatest(new Publisher<List<SearchItemInfo>>() {
                    @Override
                    public void subscribe(Subscriber<? super List<SearchItemInfo>> s) {
                        s.onNext(searchContact(key, pageNo, countLimit));
                    }
                }, new Publisher<List<SearchItemInfo>>() {
                    @Override
                    public void subscribe(Subscriber<? super List<SearchItemInfo>> s) {
                        s.onNext(searchApplication(key, countLimit));
                    }
                }, new BiFunction<List<SearchItemInfo>, List<SearchItemInfo>, SearchResult>() {
                    @Override
                    public SearchResult apply(List<SearchItemInfo> contactList, List<SearchItemInfo> applictionList) throws Exception {
                        return new SearchResult(contactList, applictionList);
                    }
                });
                break;
            default:
                break;
        }
        // SEARCH_TYPE values other than CONTACT, APPLICATION and FULL build no flowable. The
        // method then returns without calling the listener at all.
        if (flowable == null) {
            return;
        }
        if (provider != null) {
            // Lets the provider dispose the stream when its lifecycle ends, so no callback reaches
            // a destroyed host.
            flowable = flowable.compose(provider.<SearchResult>bindToLifecycle());
        }
        // The lookups, including the blocking network call, run on an io thread. The listener
        // callbacks are delivered on the main thread.
        disposable = flowable.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<SearchResult>() {
            @Override
            public void accept(SearchResult searchResult) {
                searchListener.onSuccess(searchResult);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                searchListener.onFailed(throwable);
            }
        });

    }

    /**
     * search contacts from server
     *
     * @param pageNo     current page no
     * @param countLimit search count limit
     */
    @NonNull
    private static List<SearchItemInfo> searchContact(String key, int pageNo, int countLimit) {
        List<SearchItemInfo> list = new ArrayList<>();
        // Runs the Retrofit call synchronously on the caller's thread. Any exception is printed
        // and an empty or partial list is returned, so network failures do not reach onFailed.
        Call<HttpResult<SearchAddressResult>> call = BaseServiceUtil.createService(MainService.class)
                .searchContact("family_common_info.app.family.address.search.page", key, pageNo, countLimit);
        try {
            HttpResult<SearchAddressResult> body = call.execute().body();
            if (body != null && body.getData() != null) {
                List<SearchResultEntity> users = body.getData().getUsers();
                for (SearchResultEntity e : users) {
                    SearchItemInfo info = new SearchItemInfo(e, e.displayName, Constants.DATA_TYPE.CONTACT);
                    // The avatar URL is built for a square of 40 dp converted to pixels.
                    info.setAvatarUrl(ApiConstants.buildAvatarUrl(e.username, DisplayUtil.dp2px(40), DisplayUtil.dp2px(40)));
                    // The key is matched case-insensitively in the display name. For example, the
                    // name "Zhang Wei" with the key "wei" gives start 6 and a highlight of 6 to 9.
                    // The bounds check keeps the range inside the title.
                    int start = e.displayName.toLowerCase().indexOf(key.toLowerCase());
                    if (start != -1 && start + key.length() <= e.displayName.length()) {
                        info.setHighlight(start, start + key.length());
                    }
                    list.add(info);
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return list;
    }


    /**
     * search application from database
     */
    @NonNull
    private List<SearchItemInfo> searchApplication(String key, int countLimit) {
        List<PluginSearchInfoEntity> list = queryApplication(key, countLimit);
        List<SearchItemInfo> infos = new ArrayList<>();
        // Stops at countLimit entries even though the query already applies the same limit. A
        // countLimit of 0 breaks on the first pass and returns an empty list.
        for (int i = 0; i < list.size(); i++) {
            if (i == countLimit) {
                break;
            }
            PluginSearchInfoEntity entity = list.get(i);
            SearchItemInfo info = new SearchItemInfo(entity, entity.getName(), Constants.DATA_TYPE.APPLICATION);
            info.setAvatarUrl(entity.getIcon());
            // Entities whose name had no case-insensitive match carry no range set by
            // queryApplication, and setHighlight ignores a range whose end is not greater than its
            // start.
            info.setHighlight(entity.getNameHightLightStart(), entity.getNameHightLightEnd());
            infos.add(info);
        }
        return infos;
    }


    private List<PluginSearchInfoEntity> queryApplication(String key, int countLimit) {
        List<PluginSearchInfoEntity> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Uses a SQL LIKE pattern with the key wrapped in % signs, so names containing the key
            // anywhere match. In SQLite, LIKE is case-insensitive for ASCII by default, and % or _
            // inside the key act as wildcards. countLimit is passed as the row limit string.
            cursor = PluginDbManager.getDb().query("mi_oa_board_plugin_table", null, "plugin_name" + " like ?", new String[]{"%" + key + "%"}, null, null, null, countLimit + "");
            while (cursor.moveToNext()) {
                PluginSearchInfoEntity item = new PluginSearchInfoEntity();
                String nameStr = cursor.getString(cursor.getColumnIndex("plugin_name"));
                String idStr = cursor.getString(cursor.getColumnIndex("plugin_id"));
                String iconStr = cursor.getString(cursor.getColumnIndex("icon"));
                String typeStr = cursor.getString(cursor.getColumnIndex("plugin_type"));
                String startPageStr = cursor.getString(cursor.getColumnIndex("start_page"));
                item.setPluginId(idStr);
                item.setPluginType(typeStr);
                item.setName(nameStr);
                item.setIcon(iconStr);
                item.setStartPage(startPageStr);
                // Finds the highlight with the same lowercase comparison. The range is set only
                // when the key is found in the name.
                int start = nameStr.toLowerCase().indexOf(key.toLowerCase());
                if (start != -1) {
                    item.setNameHightLightStart(start);
                    item.setNameHightLightEnd(start + key.length());
                }
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
