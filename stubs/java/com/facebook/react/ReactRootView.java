// Stand-in for React Native's ReactRootView (the only served version, 0.20.1, lacks the API the app calls): the view an instance renders its component into: starting it loads the component's bundle; nothing is rendered without the JS engine.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {
    private ReactInstanceManager mReactInstanceManager;
    private String mJSModuleName;
    private Bundle mLaunchOptions;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager manager, String moduleName, Bundle launchOptions) {
        mReactInstanceManager = manager;
        mJSModuleName = moduleName;
        mLaunchOptions = launchOptions;
        manager.runApplication(moduleName);
    }

    public void unmountReactApplication() {
        removeAllViews();
    }

    public String getJSModuleName() {
        return mJSModuleName;
    }

    public Bundle getLaunchOptions() {
        return mLaunchOptions;
    }
}
