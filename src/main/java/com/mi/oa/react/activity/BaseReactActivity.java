/*
 * Hosts a cached React Native root view for the component named by the launching intent's
 * RNConstants.RN_COMPONENT_NAME extra. onCreate fetches that component's cached
 * ReactRootViewInstance from ReactRootViewManager, marks it in use, and registers an instance
 * event listener that installs a crash handler on each React context it sees initialize. It then
 * moves the root view into this activity's react_content frame. Lifecycle, back, menu-key,
 * new-intent and activity-result events are forwarded to the shared ReactInstanceManager.
 * onDestroy undoes the setup and notifies ReactRootViewManager, while stat records how long
 * onStart and onResume take.
 */
package com.mi.oa.react.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import androidx.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.mi.oa.R;
import com.mi.oa.lib.common.BaseApplication;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.MiToast;
import com.mi.oa.react.stat.ReactLifeStat;
import com.mi.oa.react.util.RNConstants;
import com.mi.oa.react.util.ReactRootViewInstance;
import com.mi.oa.react.util.ReactRootViewManager;

/**
 * Implementing DefaultHardwareBackBtnHandler lets React Native hand an unhandled back press back
 * to the platform through invokeDefaultOnBackPressed.
 */
public class BaseReactActivity extends Activity implements DefaultHardwareBackBtnHandler {
    public static final String TAG = "ReactNative";
    protected ReactInstanceManager mReactInstanceManager;
    protected ReactRootView mReactRootView;
    /**
     * Cached entry owned by ReactRootViewManager; its using flag is true only between a successful
     * lookup in onCreate and onDestroy.
     */
    protected ReactRootViewInstance mReactRootViewInstance;
    private LinearLayout content = null;
    private FrameLayout reactContent = null;

    private static final int OVERLAY_PERMISSION_REQ_CODE = 123456;

    /**
     * Taken at the very start of onCreate, before super.onCreate, so it includes the
     * overlay-permission check.
     */
    public long startTime;
    public ReactLifeStat stat = new ReactLifeStat();
    public View dummy;
    /**
     * Installed on React contexts by mContextListener; on a native module exception it toasts,
     * records this component in ReactRootViewManager as crashed, and finishes the activity.
     */
    public NativeModuleCallExceptionHandler handler;
    /**
     * Kept so onDestroy can remove exactly the listener this activity added to the shared manager.
     */
    private ReactInstanceManager.ReactInstanceEventListener mContextListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requireOverLayPermissionIfNeed();
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_react);
        content = ((LinearLayout) findViewById(R.id.content));
        reactContent = ((FrameLayout) findViewById(R.id.react_content));
        // Keyed by the intent extra; a missing extra yields a null name, and any lookup miss
        // finishes the activity below.
        mReactRootViewInstance = ReactRootViewManager.getReactRootViewInstance(getRNComponentName());
        if (mReactRootViewInstance == null) {
            LogUtil.d(TAG, "不存在对应的JS 组件 " + getRNComponentName());
            finish();
            // Returning here matters because every later step dereferences mReactRootViewInstance.
            return;
        } else {
            LogUtil.d(TAG, "存在对应的JS 组件 " + getRNComponentName());
        }
        // Set before the view is attached so ReactRootViewManager can tell this instance is
        // currently hosted.
        mReactRootViewInstance.using = true;
        mReactInstanceManager = mReactRootViewInstance.instance;
        if (mReactInstanceManager != null) {
            handler = new NativeModuleCallExceptionHandler() {
                @Override
                public void handleException(Exception e) {
                    e.printStackTrace();
                    MiToast.show(BaseReactActivity.this, "Page error", Toast.LENGTH_SHORT);
                    ReactRootViewManager.putCrashComponent(getRNComponentName());
                    finish();
                }
            };
            mContextListener = new ReactInstanceManager.ReactInstanceEventListener() {
                @Override
                public void onReactContextInitialized(ReactContext context) {
                    context.setNativeModuleCallExceptionHandler(handler);
                }
            };
            // The handler is only attached through this callback, so it covers contexts
            // initialized after registration.
            mReactInstanceManager.addReactInstanceEventListener(mContextListener);
        }
        mReactRootView = mReactRootViewInstance.view;
        if (mReactRootView != null) {
            // detach the cached root view from any previous host before attaching it here
            try {
                ViewGroup parent = (ViewGroup) mReactRootView.getParent();
                if (parent != null) {
                    parent.removeView(mReactRootView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The cast requires the cached view to have been created with a MutableContextWrapper,
            // otherwise a ClassCastException is thrown; rebinding its base context makes the
            // view's context this activity rather than an earlier host.
            MutableContextWrapper contextWrapper = (MutableContextWrapper) mReactRootView.getContext();
            contextWrapper.setBaseContext(this);
            reactContent.addView(mReactRootView);
        } else {
            // With no cached view there is nothing to show, so the activity closes.
            finish();
        }
    }

    @Override
    protected void onStart() {
        long start = System.currentTimeMillis();
        super.onStart();
        // Measures only the time spent in super.onStart, in milliseconds.
        stat.onStartTime = System.currentTimeMillis() - start;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key opens the React Native developer options dialog and is consumed by
        // returning true.
        if (keyCode == KeyEvent.KEYCODE_MENU && mReactInstanceManager != null) {
            mReactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (mReactInstanceManager != null) {
            // Back goes to JavaScript first; if JS does not handle it, React Native calls
            // invokeDefaultOnBackPressed, which performs the normal activity back.
            mReactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
        }
    }

    @Override
    protected void onResume() {
        long start = System.currentTimeMillis();
        super.onResume();
        if (mReactInstanceManager != null) {
            // Passing this as the back-button handler is what lets invokeDefaultOnBackPressed be
            // reached from JavaScript.
            mReactInstanceManager.onHostResume(this, this);
        }

        // Includes both super.onResume and the React host resume, in milliseconds.
        stat.onResumeTime = System.currentTimeMillis() - start;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReactRootView != null) {
            // Unmounting first tears down the JS tree for this component before the view is
            // detached from the frame and the reference dropped.
            mReactRootView.unmountReactApplication();
            try {
                ViewGroup parent = (ViewGroup) mReactRootView.getParent();
                if (parent != null) {
                    parent.removeView(mReactRootView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mReactRootView = null;
        }
        if (mReactRootViewInstance != null) {
            mReactRootViewInstance.using = false;
        }
        if (mReactInstanceManager != null && mContextListener != null) {
            // Removing the listener stops the shared manager from holding this destroyed activity
            // through the anonymous handler.
            mReactInstanceManager.removeReactInstanceEventListener(mContextListener);
            mContextListener = null;
        }
        // Runs even when onCreate finished early, with whatever component name the intent carries.
        ReactRootViewManager.onDestroy(getRNComponentName());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * Returns null when the intent lacks the extra and an empty string only when there is no
     * intent.
     */
    protected String getRNComponentName() {
        Intent intent = getIntent();
        if (intent != null) {
            return intent.getStringExtra(RNConstants.RN_COMPONENT_NAME);
        }
        return "";
    }

    private void requireOverLayPermissionIfNeed() {
        // Only in debug builds on API 23 and above without overlay permission does this open the
        // system overlay settings screen; the result arrives in onActivityResult, which forwards
        // it to React Native.
        if (BaseApplication.DEBUG) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName())
                );
                startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
            }
        }
    }

}
