/*
 * Adapts an RxJava stream of BaseResponse objects to a LoadCallback. A non-zero code becomes an
 * ActionError passed to loadFail, and stream errors go to loadFail as well; code 0 reports
 * success. A ResultCallback that has a view model also registers the subscription with it.
 */
package unnamed;

import com.bytedance.topgo.network.BaseResponse;
import com.bytedance.topgo.network.error.ActionError;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ResponseObserver implements Observer<Object> {
    public final LoadCallback callback;

    /** For subclasses that handle every event themselves (no callback). */
    public ResponseObserver() {
        this(null);
    }

    public ResponseObserver(LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (callback != null && callback instanceof ResultCallback) {
            RequestViewModel viewModel = ((ResultCallback) callback).viewModel;
            if (viewModel != null) {
                viewModel.addDisposable(d);
            }
        }

    }

    @Override
    public void onNext(Object o) {
        // Every item must be a BaseResponse; anything else throws ClassCastException.
        BaseResponse result = (BaseResponse) o;
        // For example, code 401 never reaches loadSuccess, even when data is present.
        if (result.code != 0) {
            ActionError e = new ActionError(result.code, result.message, result.action);
            if (callback != null) {
                callback.loadFail(e);
            }
        } else if (callback != null) {
            // A ResultCallback or VpnLoadCallback takes the payload; other callbacks take the whole response.
            callback.loadSuccess(callback instanceof ResultCallback || callback instanceof VpnLoadCallback ? result.data : result);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (callback != null) {
            callback.loadFail(e);
        }
    }

    @Override
    public void onComplete() {

    }
}
