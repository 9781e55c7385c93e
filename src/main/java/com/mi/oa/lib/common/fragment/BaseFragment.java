/*
 * Base class for screens built on ProgressFragment. The subclass builds its content in
 * createContentView, which runs during onCreateView; the result is passed to setContentView only
 * in onActivityCreated. The class also launches module screens by implicit intents whose action is
 * derived from pluginId. It shows and hides a LoadingDialog held in mLoadingDialog. It turns
 * server error codes, exceptions and Volley errors into toasts or an empty-state page. Page start
 * and end are recorded in onResume and onPause.
 */
package com.mi.oa.lib.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.VolleyError;
import com.mi.oa.lib.common.BaseApplication;
import com.mi.oa.lib.common.R;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.util.ExceptionHander;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.MiStatUtils;
import com.mi.oa.lib.common.util.MiToast;
import com.mi.oa.lib.common.util.RestartApp;
import com.mi.oa.lib.common.widget.LoadingDialog;

import java.util.Locale;

import org.json.JSONObject;

public abstract class BaseFragment extends ProgressFragment {
    private static final String TAG = "BaseFragment";
    /**
     * Shared with subclasses, which may replace or reuse the dialog.
     */
    protected LoadingDialog mLoadingDialog;
    /**
     * Kept from onCreateView until onActivityCreated installs it.
     */
    private View mContentView;

    protected void startNewModuleActivity(String pluginId, Bundle bundle, String fragmentClass) {
        startNewModuleActivity(null, pluginId, bundle, fragmentClass);
    }

    /**
     * checkModuleParam runs before getSkipAction, so an empty pluginId throws
     * IllegalArgumentException instead of failing inside toUpperCase. The bundle is merged after
     * the two named extras, so bundle keys "pluginId" or "fragmentClass" replace them. With a null
     * context, the fragment's own startActivity is used.
     */
    protected void startNewModuleActivity(Context context, String pluginId, Bundle bundle, String fragmentClass) {
        Intent intent = new Intent();
        intent.putExtra("pluginId", pluginId);
        intent.putExtra("fragmentClass", fragmentClass);
        intent.putExtras(bundle);
        checkModuleParam(pluginId, fragmentClass);
        intent.setAction(getSkipAction(pluginId));
        if (context != null) {
            context.startActivity(intent);
        } else {
            startActivity(intent);
        }
    }

    /**
     * For example, package "com.x" and pluginId "hr" give "com.x.intent.action.HR_MODULE_ROOT".
     * Upper-casing uses Locale.ROOT, whatever the device locale.
     */
    protected String getSkipAction(String pluginId) {
        return BaseApplication.packageName + "." + "intent.action." + pluginId.toUpperCase(Locale.ROOT) + "_MODULE_ROOT";
    }


    /**
     * Empty pluginId or fragmentClass throws. For class names containing "app.", the part of
     * pluginId before the first underscore is lower-cased and looked for in the class name. For
     * example, "HR_Leave" gives "hr", so "com.mi.oa.app.hr.X" passes and "com.mi.oa.app.fin.X"
     * only logs a warning.
     */
    protected void checkModuleParam(String pluginId, String fragmentClass) {
        if (TextUtils.isEmpty(pluginId) || TextUtil.isEmpty(fragmentClass)) {
            throw new IllegalArgumentException("param pluginId and fragmentClass can not be empty,\npluginId in the project Constants.java with a name PLUGIN_ID, if not exist then add one\n(eg:if package name like com.mi.oa.app.hr, You'd better define pluginId as hr or HR),\nthen we will find the activity with the action com.mi.oa.intent.action.HR_PLUGIN_ROOT\nOf course you must add a activity with the action (com.mi.oa.intent.action.HR_PLUGIN_ROOT) in the module AndroidManifest.xml");
        } else if (fragmentClass.contains("app.")) {
            int index = pluginId.indexOf("_");
            String key = pluginId;
            if (index >= 0) {
                key = pluginId.substring(0, index);
            }
            if (!fragmentClass.contains(key.toLowerCase(Locale.getDefault()))) {
                LogUtil.w(TAG, "The pluginId definition is not standardized, eg if fragmentClass start with com.mi.oa.app.hr, You'd better define pluginId as hr or HR or HR_Xx");
            }
        }
    }


    /**
     * Same launch rules as startNewModuleActivity, but the result returns to this fragment with
     * requestCode.
     */
    protected void startNewModuleActivityForResult(String pluginId, int requestCode, Bundle bundle, String fragmentClass) {
        Intent intent = new Intent();
        intent.putExtra("pluginId", pluginId);
        intent.putExtra("fragmentClass", fragmentClass);
        intent.putExtras(bundle);
        checkModuleParam(pluginId, fragmentClass);
        intent.setAction(getSkipAction(pluginId));
        startActivityForResult(intent, requestCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned comes from ProgressFragment; the subclass's view is only stored here
        // until onActivityCreated.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mContentView = createContentView(inflater, savedInstanceState);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mContentView != null) {
            setContentView(mContentView);
        }
    }

    protected abstract View createContentView(LayoutInflater inflater, Bundle savedInstanceState);

    protected void showLoadingDialog(int message) {
        showLoadingDialog(message, false);
    }

    /**
     * Each call builds a new dialog and overwrites mLoadingDialog, so hideLoadingDialog acts only
     * on the latest one.
     */
    protected void showLoadingDialog(int message, boolean isCancelable) {
        mLoadingDialog = new LoadingDialog(getActivity(), message);
        mLoadingDialog.setCanceledOnTouchOutside(isCancelable);
        mLoadingDialog.show();
    }

    protected void hideLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            // keep the dialog visible for at least 500 ms
            long timeDiff = 500L - (System.currentTimeMillis() - mLoadingDialog.getDialogOpenTime());
            if (timeDiff > 0 && timeDiff <= 500L) {
                Handler mainThreadHandler = new Handler(Looper.getMainLooper());
                mainThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // By the time the delay ends, the activity may be finishing or the dialog
                        // already gone, so both are checked again.
                        if (!isInvalidContext() && mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                    }
                }, timeDiff);
                // Resetting the open time makes a second hide call during the delay dismiss at
                // once.
                mLoadingDialog.setDialogOpenTime(0);
            } else {
                mLoadingDialog.dismiss();
            }
        }
    }

    /**
     * Closes the screen this fragment is shown in.
     */
    public void finish() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    protected boolean isInvalidContext() {
        if (getActivity() != null) {
            return getActivity().isDestroyed() || getActivity().isFinishing();
        } else {
            return true;
        }
    }


    protected void handleCodeError(JSONObject res) {
        handleCodeError(res, false);
    }

    /**
     * Codes of 900001 and above show a generic system error. Codes from 200000 to 900000 show the
     * server message only when replacing the page, and 200005 also restarts the app. For example,
     * code 200001 with a message and isReplacePage true gives a toast and an empty page with that
     * text; with false, only the final toast appears. A missing code reads as 0 and reaches only
     * the final branch.
     */
    protected void handleCodeError(JSONObject res, boolean isReplacePage) {
        setContentShown(true);
        int code = res.optInt("code");
        String message = res.optString("msg");
        if (code >= 900001) {
            MiToast.show(getActivity(), R.string.host_system_error, Toast.LENGTH_SHORT);
        } else if (code >= 200000) {
            if (isReplacePage && !TextUtil.isEmpty(message)) {
                MiToast.show(getActivity(), message, Toast.LENGTH_SHORT);
            }
            if (code == 200005) {
                RestartApp.restartAPP(BaseApplication.getContext());
            }
        }
        if (isReplacePage) {
            setEmptyText(message);
            setContentEmpty(true);
        } else {
            if (!TextUtil.isEmpty(message)) {
                MiToast.show(getActivity(), message, Toast.LENGTH_SHORT);
            }
        }
    }

    public void handleError(Exception e) {
        handleError(e, false);
    }

    /**
     * The exception message may be null and is passed on as it is to the empty text or toast.
     */
    protected void handleError(Exception e, boolean isReplacePage) {
        setContentShown(true);
        String exMessage = e.getMessage();
        LogUtil.d(TAG, "handleError方法异常 = " + exMessage);
        if (isReplacePage) {
            setEmptyText(exMessage, R.mipmap.host_ic_nothing);
            setContentEmpty(true);
        } else {
            MiToast.show(getActivity(), exMessage, Toast.LENGTH_LONG);
        }
    }

    public void handleVolleyError(VolleyError e) {
        handleVolleyError(e, false);
    }

    /**
     * Does nothing when the fragment is not stable. When replacing the page, only a NetworkError
     * shows the no-wifi empty page; other errors just reveal the content.
     */
    protected void handleVolleyError(VolleyError e, boolean isReplacePage) {
        if (!isFragmentStable()) {
            return;
        }
        setContentShown(true);
        String message = ExceptionHander.handleVolleyError(e, getResources());
        if (isReplacePage) {
            if (e instanceof NetworkError) {
                setEmptyText(message, R.mipmap.host_ic_nowifi);
                setContentEmpty(true);
            }
        } else {
            MiToast.show(getActivity(), message, Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with recordPageEnd in onPause, so each visible period is recorded between the
        // two.
        MiStatUtils.recordPageStart(getActivity(), null);
    }

    @Override
    public void onPause() {
        super.onPause();
        MiStatUtils.recordPageEnd();
    }


    /**
     * Stable means the fragment is added and not detached, and its activity exists and is neither
     * finishing nor destroyed.
     */
    public boolean isFragmentStable() {
        Activity mContext = getActivity();
        return isAdded() && !isDetached() && mContext != null && !mContext.isFinishing() && !mContext.isDestroyed();
    }

}
