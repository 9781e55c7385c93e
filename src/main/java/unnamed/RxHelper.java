package unnamed;

import com.bytedance.topgo.TopGoApplication;
import com.bytedance.topgo.network.BaseResponse;

import java.lang.reflect.Type;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Runs a request on the IO scheduler and reports its response to a callback on the main thread. */
public class RxHelper {
    /**
     * Reports the cached response of the path first (if any), then the network's; a successful
     * network response replaces the cached one. The cache key is the MD5 of the path and the
     * device query, lower-cased.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> void requestWithCache(String path, Type type, Observable<BaseResponse<T>> observable, LoadCallback<?> callback) {
        String key = DigestUtils.getStringMd5(path + Logger2.getDeviceQuery(TopGoApplication.getInstance())).toLowerCase(Locale.ROOT);
        JsonCache cache = LazySingleton.getInstance().config;
        BaseResponse<T> cached = cache == null ? null : cache.<BaseResponse<T>>loadJson(key, type);
        if (cached != null && cached.code == 0 && callback != null) {
            ((LoadCallback) callback).loadSuccess(callback instanceof ResultCallback ? cached.data : cached);
        }
        subscribe(observable.doOnNext(response -> {
            if (response.code == 0 && cache != null) {
                cache.saveJson(key, response);
            }
        }), callback);
    }

    public static <T extends BaseResponse<?>> void subscribe(Observable<T> observable, LoadCallback<?> callback) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver(callback));
    }
}
