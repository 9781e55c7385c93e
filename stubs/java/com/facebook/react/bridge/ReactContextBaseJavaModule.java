// Stand-in for React Native's ReactContextBaseJavaModule (the only served version, 0.20.1, lacks the API the app calls): a native module that keeps its ReactApplicationContext.
package com.facebook.react.bridge;

import java.util.Map;

public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext mReactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        mReactApplicationContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return mReactApplicationContext;
    }

    @Override
    public Map<String, Object> getConstants() {
        return null;
    }
}
