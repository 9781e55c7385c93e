// Stand-in for React Native's ReactInstanceManager (the only served version, 0.20.1, lacks the API the app calls): the JS engine is not rebuilt. It creates the instance's context and native modules, loads the
// JS bundle file (an unreadable bundle, or one that registers no such component, goes to the exception handler as a JS error would), tracks the host activity's lifecycle, and hands Back to the host since no JS runs to take it.
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {
    private static final String ASSETS = "assets://";
    private final ReactInstanceManagerBuilder mConfig;
    private final List<ReactInstanceEventListener> mListeners = new ArrayList<>();
    private final Map<String, NativeModule> mModules = new LinkedHashMap<>();
    private ReactApplicationContext mCurrentReactContext;
    private LifecycleState mLifecycleState;
    private DefaultHardwareBackBtnHandler mDefaultBackButtonImpl;
    private Exception mJSError;

    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    ReactInstanceManager(ReactInstanceManagerBuilder config) {
        mConfig = config;
        mLifecycleState = config.mInitialLifecycleState;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public String getJSBundleFile() {
        return mConfig.mJSBundleFile;
    }

    /**
     * Loads the bundle the root view's component comes from and checks that it registers that
     * component (AppRegistry.registerComponent); running it is the JS engine's step. A failure
     * reaches the exception handler once a host activity shows the page, as a JS error would.
     */
    void runApplication(String moduleName) {
        createReactContext();
        String path = mConfig.mJSBundleFile;
        String source;
        try {
            InputStream in = path.startsWith(ASSETS)
                    ? mConfig.mApplication.getAssets().open(path.substring(ASSETS.length()))
                    : new FileInputStream(path);
            try (InputStream bundle = in) {
                source = new String(bundle.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            mJSError = new RuntimeException("Could not load JS bundle " + path, e);
            return;
        }
        if (!source.contains("registerComponent('" + moduleName + "'") && !source.contains("registerComponent(\"" + moduleName + "\"")) {
            mJSError = new RuntimeException("Application " + moduleName + " has not been registered");
        }
    }

    /** Creates the context and the packages' modules once, then tells the listeners. */
    synchronized void createReactContext() {
        if (mCurrentReactContext != null) {
            return;
        }
        ReactApplicationContext context = new ReactApplicationContext(mConfig.mApplication);
        context.setNativeModuleCallExceptionHandler(mConfig.mNativeModuleCallExceptionHandler);
        for (ReactPackage reactPackage : mConfig.mPackages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                mModules.put(module.getName(), module);
            }
        }
        mCurrentReactContext = context;
        for (ReactInstanceEventListener listener : new ArrayList<>(mListeners)) {
            listener.onReactContextInitialized(context);
        }
    }

    public NativeModule getNativeModule(String name) {
        return mModules.get(name);
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        mListeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        mListeners.remove(listener);
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public LifecycleState getLifecycleState() {
        return mLifecycleState;
    }

    /** Without developer support there are no developer options to show. */
    public void showDevOptionsDialog() {
    }

    public void onBackPressed() {
        if (mDefaultBackButtonImpl != null) {
            mDefaultBackButtonImpl.invokeDefaultOnBackPressed();
        }
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mDefaultBackButtonImpl = defaultBackButtonImpl;
        mLifecycleState = LifecycleState.RESUMED;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.setCurrentActivity(activity);
            if (mJSError != null) {
                Exception error = mJSError;
                mJSError = null;
                mCurrentReactContext.handleException(error);
            }
        }
    }

    public void onHostPause(Activity activity) {
        mDefaultBackButtonImpl = null;
        mLifecycleState = LifecycleState.BEFORE_RESUME;
    }

    /** Tears the instance down: its context and native modules go with the JS runtime. */
    public void destroy() {
        mLifecycleState = LifecycleState.BEFORE_CREATE;
        mDefaultBackButtonImpl = null;
        mCurrentReactContext = null;
        mModules.clear();
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
