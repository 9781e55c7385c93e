/*
 * Observer for family requests. BaseModel subscribes it; onStart may open a cancellable progress
 * dialog, onNext forwards each item to the listener, and onComplete or onError closes the dialog.
 * A cancel from the dialog disposes the subscription, which stops further items, and closes the
 * dialog too. The dialog field is the only state these paths share, and dismissProgress clears it
 * before posting the dismiss.
 */
package cn.dalnevel.xiaomi.family.http.subscribers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.http.util.CancelRequestListener;
import cn.dalnevel.xiaomi.family.http.util.NetProgressDialog;
import cn.dalnevel.xiaomi.family.http.util.ProgressCancelListener;

import io.reactivex.observers.DisposableObserver;

/**
 * Passes each result to a {@link SubscriberOnNextListener}, optionally shows a
 * {@link NetProgressDialog} while the request runs (back cancels the request), and hands errors
 * to an {@link OnErrorListener}, or shows a network toast when there is none.
 */
@SuppressWarnings("all")
public class BaseSubscriber<T> extends DisposableObserver<T> implements ProgressCancelListener {

    private final SubscriberOnNextListener mSubscriberOnNextListener;
    private final Context context;
    private final boolean showProgress;
    private final String msg;
    /**
     * Not final, since setOnErrorListener can replace it after construction.
     */
    private OnErrorListener onErrorListener;
    private NetProgressDialog progressDialog;

    public BaseSubscriber(SubscriberOnNextListener mSubscriberOnNextListener, Context context) {
        this(mSubscriberOnNextListener, context, false);
    }

    public BaseSubscriber(SubscriberOnNextListener mSubscriberOnNextListener, OnErrorListener onErrorListener, Context context) {
        this(mSubscriberOnNextListener, context, false, null, onErrorListener);
    }

    public BaseSubscriber(SubscriberOnNextListener mSubscriberOnNextListener, Context context, boolean showProgress) {
        this(mSubscriberOnNextListener, context, showProgress, null);
    }

    public BaseSubscriber(SubscriberOnNextListener mSubscriberOnNextListener, Context context, boolean showProgress, String msg) {
        this(mSubscriberOnNextListener, context, showProgress, msg, null);
    }

    /**
     * Every shorter constructor ends here; a null context means no dialog and no toast.
     */
    public BaseSubscriber(SubscriberOnNextListener mSubscriberOnNextListener, Context context, boolean showProgress, String msg, OnErrorListener onErrorListener) {
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
        this.context = context;
        this.showProgress = showProgress;
        this.msg = msg;
        this.onErrorListener = onErrorListener;
    }

    @Override
    public BaseSubscriber setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
        return this;
    }

    @Override
    protected void onStart() {
        // The dialog is created only when onStart runs on the main thread, since views can only be
        // shown from it; on any other thread the request runs without a dialog.
        if (showProgress && context != null && Looper.myLooper() == Looper.getMainLooper()) {
            progressDialog = NetProgressDialog.getInstance(context, msg, new CancelRequestListener() {
                @Override
                public void onCancelRequest() {
                    onCancelProgress();
                }
            });
            progressDialog.show();
        }
    }

    @Override
    public void onNext(T t) {
        // The dialog stays open after an item; only onComplete, onError or a cancel close it.
        if (mSubscriberOnNextListener != null) {
            mSubscriberOnNextListener.onNext(t);
        }
    }

    @Override
    public void onError(final Throwable e) {
        dismissProgress();
        if (onErrorListener != null) {
            onErrorListener.onError(e);
        } else if (context != null) {
            // Posted to the main looper because onError may arrive on another thread, as with
            // sendRequestObNewThread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onComplete() {
        dismissProgress();
    }

    @Override
    public void onCancelProgress() {
        // Disposing first means no onNext or onError reaches the listeners after the user backs
        // out.
        if (!isDisposed()) {
            dispose();
        }
        dismissProgress();
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            // The field is cleared before the post, so any later call finds null and the dialog is
            // dismissed only once.
            final NetProgressDialog dialog = progressDialog;
            progressDialog = null;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            });
        }
    }
}
