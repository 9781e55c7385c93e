/*
 * Caches started React Native root views per component name so that pages can reuse an already
 * loaded JS runtime. init resolves a component's bundle, either a downloaded version under the
 * bundle directory or the copy in assets. It builds and starts a new instance only when no idle
 * cached one exists. The using flag on each instance decides what delete and onDestroy may
 * destroy. All state lives in static maps shared across the process.
 */
package com.mi.oa.react.util;

import android.app.Activity;
import android.content.MutableContextWrapper;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;
import com.mi.oa.lib.common.BaseApplication;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.Utils;
import com.mi.oa.react.module.MiReactPackage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Description : RN 实例管理和复用
 */
public class ReactRootViewManager {

    public static final String TAG = "ReactNative";

    /**
     * Maps a component name to every instance built for it. init appends to the list, delete
     * removes the whole list, and onDestroy trims idle entries.
     */
    private static final Map<String, ArrayList<ReactRootViewInstance>> sReactRootViewInstanceMap = new HashMap<>();

    private static final Set<String> crashComponentSet = new HashSet<>();

    /**
     * Maps a component name to its bundle name; getBundleName falls back to the component name
     * when no entry exists.
     */
    public static Map<String, String> sComponent2BundleNameMap = new HashMap<>();

    /**
     * Maps a bundle name to the components loaded from it; update walks this list to rebuild each
     * component.
     */
    public static Map<String, ArrayList<String>> sBundle2ComponentList = new HashMap<>();

    /**
     * Besides recording the name, this drops all cached instances for it, so the next init builds
     * a fresh one.
     */
    public static void putCrashComponent(String componentName) {
        if (TextUtils.isEmpty(componentName)) {
            return;
        }
        crashComponentSet.add(componentName);
        delete(componentName);
    }

    /**
     * Returns the first cached instance that is not in use and has both a view and a manager; null
     * means init must build one. The using flag is not set here.
     */
    public static ReactRootViewInstance getReactRootViewInstance(String componentName) {

        ArrayList<ReactRootViewInstance> reactRootViewInstances = sReactRootViewInstanceMap.get(componentName);
        if (reactRootViewInstances != null) {
            for (ReactRootViewInstance reactRootViewInstance : reactRootViewInstances) {
                if (reactRootViewInstance != null
                        && !reactRootViewInstance.using
                        && reactRootViewInstance.view != null
                        && reactRootViewInstance.instance != null) {
                    return reactRootViewInstance;
                }
            }
        }
        return null;
    }


    public static String getBundleName(String componentName) {
        String bundleName = sComponent2BundleNameMap.get(componentName);
        if (bundleName != null) {
            return bundleName;
        }
        return componentName;
    }


    public static boolean init(Activity activity, String componentName) {

        LogUtil.d(TAG, " init componentName=" + componentName);

        if (TextUtils.isEmpty(componentName)) {
            return false;
        }

        // Below API 16 no React view is created and false is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return false;
        }

        String bundleName = getBundleName(componentName);


        String bundlePath;
        // The stored version defaults to 1, which means the bundle shipped in assets; a higher
        // value names a downloaded file. For bundle "home" at version 3 the path is
        // BUNDLE_DIR_PATH/home/home_3.
        int versionCode = Utils.Preference.getIntPref(BaseApplication.getContext(), String.format("%s_%s", RNConstants.RN_BUNDLE_VERSION, bundleName), 1);
        if (versionCode > 1) {
            bundlePath = String.format("%s/%s/%s_%s", ReactUpdateUtil.BUNDLE_DIR_PATH, bundleName, bundleName, versionCode);
        } else {
            if (!ReactFileUtil.isExistAssetsFile(bundleName)) {
                LogUtil.d(TAG, "asset  中不存在bundle " + bundleName);
                return false;
            }
            bundlePath = ReactFileUtil.getInnerJSBundleFile(bundleName);
        }
        ReactRootViewInstance reactRootViewInstance = ReactRootViewManager.getReactRootViewInstance(componentName);
        // If an idle cached instance exists, init returns true without building anything. This
        // check runs after the bundle path is resolved, so a missing asset bundle fails even when
        // an instance is cached.
        if (reactRootViewInstance == null) {

            LogUtil.d(TAG, "需要创建ReactRootViewInstance bundlePath=" + bundlePath + " versionCode=" + versionCode);

            try {

                long build_start = System.currentTimeMillis();
                ReactInstanceManagerBuilder builder = ReactInstanceManager.builder();
                builder.setApplication(activity.getApplication());
                builder.setJSBundleFile(bundlePath);
                builder.setUseDeveloperSupport(false);
                builder.addPackage(new MainReactPackage());
                builder.addPackage(new MiReactPackage());
                // The handler gets the component name now and the manager only after build,
                // because the manager is built with the handler already set.
                NativeModuleCallExceptionHandlerImpl handlerImpl = new NativeModuleCallExceptionHandlerImpl();
                handlerImpl.setComponentName(componentName);
                builder.setNativeModuleCallExceptionHandler(handlerImpl);

                builder.setInitialLifecycleState(LifecycleState.BEFORE_RESUME);

                ReactInstanceManager mReactInstanceManager = builder.build();
                handlerImpl.setReactInstanceManager(mReactInstanceManager);

                long start = System.currentTimeMillis();
                // MutableContextWrapper lets the view's base context be replaced later through
                // setBaseContext.
                ReactRootView reactRootView = new ReactRootView(new MutableContextWrapper(activity));
                // Starts loading the bundle and running the component, with the login values from
                // getLaunchParamsBundle as initial props. The logged time covers building plus
                // this call.
                reactRootView.startReactApplication(mReactInstanceManager, componentName, getLaunchParamsBundle());
                long end = System.currentTimeMillis();
                ReactRootViewInstance instance = new ReactRootViewInstance(reactRootView, mReactInstanceManager);
                ArrayList<ReactRootViewInstance> list = sReactRootViewInstanceMap.get(componentName);
                if (list == null) {
                    list = new ArrayList<>();
                    sReactRootViewInstanceMap.put(componentName, list);
                }
                list.add(instance);
                LogUtil.d(TAG, componentName + " RN bundle加载时间 " + (end - build_start));
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }

        }
        return true;
    }

    public static void delete(String componentName) {
        if (TextUtils.isEmpty(componentName)) {
            return;
        }
        ArrayList<ReactRootViewInstance> removed = sReactRootViewInstanceMap.remove(componentName);
        if (removed != null) {
            // Idle instances are torn down with their JS runtime; one in use still runs its page.
            for (ReactRootViewInstance item : removed) {
                if (!item.using) {
                    item.instance.destroy();
                }
            }
        }
    }

    /**
     * For each component of the bundle, cached instances are dropped and a new one is built, which
     * picks up the newly stored version code. An in-use instance is removed from the cache but its
     * runtime is not destroyed.
     */
    public static void update(Activity activity, String bundleName) {
        if (TextUtils.isEmpty(bundleName)) {
            return;
        }
        LogUtil.d(TAG, "ReactRootViewManager 更新bundle " + bundleName);
        ArrayList<String> componentList = sBundle2ComponentList.get(bundleName);
        if (componentList != null) {
            for (String component : componentList) {
                delete(component);
                init(activity, component);
            }
        }

    }

    /**
     * Keeps every instance in use plus at most one idle one; the other idle ones are torn down.
     * For example, 2 in use and 3 idle leaves 3 entries.
     */
    public static void onDestroy(String componentName) {

        if (TextUtils.isEmpty(componentName)) {
            return;
        }
        ArrayList<ReactRootViewInstance> instances = sReactRootViewInstanceMap.get(componentName);
        if (instances == null) {
            return;
        }
        ArrayList<ReactRootViewInstance> tmp = new ArrayList<>();
        boolean innerInstanceAdded = false;
        // The earliest idle instance in list order is the one kept.
        for (ReactRootViewInstance item : instances) {
            if (item.using) {
                tmp.add(item);
            } else if (!innerInstanceAdded) {
                tmp.add(item);
                innerInstanceAdded = true;
            } else {
                item.instance.destroy();
            }
        }
        // The list is rebuilt in place, so the map keeps the same list object.
        instances.clear();
        instances.addAll(tmp);
    }

    public static Bundle getLaunchParamsBundle() {
        Map<String, String> userAuth = UserAuthService.getInstance().getUserAuth();
        String uid = userAuth.get("login_uid");
        String auth = userAuth.get("login_auth");
        String loginS = userAuth.get("login_s");
        Bundle bundle = new Bundle();
        // uid + "" turns a missing uid into the string "null"; the other values are passed as they
        // are and may be null.
        bundle.putString("uid", uid + "");
        bundle.putString("auth", auth);
        bundle.putString("entrance", "RNEntrance2");
        bundle.putString("login_s", loginS);
        LogUtil.d(TAG, "uid=" + uid);
        return bundle;
    }
}
