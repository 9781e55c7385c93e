/*
 * Wraps one RxJava Observer around a NetRequestCallback. onSubscribe stores the Disposable, shows
 * the dialog and calls onStart. Each item goes to onSuccess or onResultNull, and an error or
 * completion dismisses the dialog and ends with onFinish. The dialog's cancel listener, and any
 * caller of onCancelRequest, dispose the stored subscription and report onCancel. Every callback
 * call is skipped when the callback is null.
 */
package com.mi.oa.netRequest.subscribers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.mi.oa.lib.common.widget.LoadingDialog;
import com.mi.oa.netRequest.util.OnNetProgressCancelListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of one request that hands its events to a NetRequestCallback. With showProgress a
 * loading dialog (with the given message) stays up until the request ends; cancelling the dialog
 * cancels the request.
 */
public class NetRequestSubscriber<T> implements Observer<T>, OnNetProgressCancelListener {

    private final NetRequestCallback<T> mCallback;
    private final Context mContext;
    private LoadingDialog mLoadingDialog;
    private Disposable mDisposable;

    public NetRequestSubscriber(NetRequestCallback<T> callback, Context context) {
        // No dialog, with an empty message.
        this(callback, context, false, "");
    }

    public NetRequestSubscriber(NetRequestCallback<T> callback, Context context, boolean showProgress, String message) {
        mCallback = callback;
        mContext = context;
        // A dialog needs an activity window; other contexts run without one.
        if (showProgress && context instanceof Activity) {
            mLoadingDialog = new LoadingDialog(context, message);
            mLoadingDialog.setCancelable(true);
            mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onCancelRequest();
                }
            });
        }
    }

    private void showProgress() {
        // The cast holds because a dialog is only made for an Activity context; no dialog is shown
        // for an activity that is finishing.
        if (mLoadingDialog != null && !((Activity) mContext).isFinishing()) {
            mLoadingDialog.show();
        }
    }

    private void dismissProgress() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        mDisposable = d;
        showProgress();
        if (mCallback != null) {
            mCallback.onStart();
        }
    }

    @Override
    public void onNext(T t) {
        if (mCallback == null) {
            return;
        }
        // A null item is passed on as onResultNull instead of onSuccess.
        if (t == null) {
            mCallback.onResultNull();
        } else {
            mCallback.onSuccess(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        // The dialog is dismissed before the callback runs, and onFinish follows onError, so both
        // ways of ending report it.
        dismissProgress();
        if (mCallback != null) {
            mCallback.onError(e);
            mCallback.onFinish();
        }
    }

    @Override
    public void onComplete() {
        dismissProgress();
        if (mCallback != null) {
            mCallback.onFinish();
        }
    }

    @Override
    public void onCancelRequest() {
        // Disposes only if onSubscribe has already supplied a subscription that is still live.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        dismissProgress();
        if (mCallback != null) {
            mCallback.onCancel();
        }
    }
}
