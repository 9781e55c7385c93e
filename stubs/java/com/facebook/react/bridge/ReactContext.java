// Stand-in for React Native's ReactContext (the only served version, 0.20.1, lacks the API the app calls): the context of one React instance, with its current activity and module exception handler.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.ref.WeakReference;

public class ReactContext extends ContextWrapper {
    private NativeModuleCallExceptionHandler mNativeModuleCallExceptionHandler;
    private WeakReference<Activity> mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void setNativeModuleCallExceptionHandler(NativeModuleCallExceptionHandler handler) {
        mNativeModuleCallExceptionHandler = handler;
    }

    /** Hands an exception from a module call to the handler, or rethrows it when there is none. */
    public void handleException(Exception e) {
        if (mNativeModuleCallExceptionHandler == null) {
            throw new RuntimeException(e);
        }
        mNativeModuleCallExceptionHandler.handleException(e);
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity == null ? null : new WeakReference<>(activity);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }
}
