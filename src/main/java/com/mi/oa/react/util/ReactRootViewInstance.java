/*
 * Pairs one started React root view with the instance manager running its bundle, plus a using
 * flag checked before reuse.
 */
package com.mi.oa.react.util;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

public class ReactRootViewInstance {

    public ReactRootView view;

    public ReactInstanceManager instance;

    //是否在使用中
    public boolean using;

    public ReactRootViewInstance(ReactRootView rootView, ReactInstanceManager manager) {
        view = rootView;
        instance = manager;
    }
}
