/*
 * Mirrors the activity lifecycle into a BehaviorSubject, so Rx streams composed with
 * bindToLifecycle or bindUntilEvent end at the matching event. It also gives subclasses a reusable
 * loading dialog, module-screen launching and toast-based error reporting. CREATE, START and
 * RESUME are emitted after the super call, and PAUSE, STOP and DESTROY before it, so subscribers
 * are told the activity is going away while it is still valid. onDestroy also dismisses the
 * dialog.
 */
package com.mi.oa.lib.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.mi.oa.lib.common.BaseApplication;
import com.mi.oa.lib.common.R;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.util.ExceptionHander;
import com.mi.oa.lib.common.util.MiToast;
import com.mi.oa.lib.common.util.RestartApp;
import com.mi.oa.lib.common.util.permission.PermissionUtil;
import com.mi.oa.lib.common.widget.LoadingDialog;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import org.json.JSONObject;

/**
 * Base screen of the shared library. It tells the requests bound to it when it goes away, shows a
 * loading dialog and shows request errors as BaseFragment does.
 */
public class BaseActivity extends AppCompatActivity implements LifecycleProvider<ActivityEvent> {

    /**
     * A BehaviorSubject replays its latest event to new subscribers, so a stream bound after
     * onResume still learns the current state.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    protected Context mContext;
    protected LoadingDialog mLoadingDialog;

    @Override
    @NonNull
    public final Observable<ActivityEvent> lifecycle() {
        // hide() exposes the events read-only, so callers cannot push events into the subject.
        return lifecycleSubject.hide();
    }

    @Override
    @NonNull
    public final <T> LifecycleTransformer<T> bindUntilEvent(@NonNull ActivityEvent event) {
        // The bound stream completes as soon as the given event is emitted.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    @NonNull
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // Ends the stream at the event paired with the latest one. For example, a stream bound
        // after START ends at STOP, after RESUME at PAUSE, and after CREATE at DESTROY.
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    @Override
    @CallSuper
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    @Override
    @CallSuper
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    @CallSuper
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    @CallSuper
    protected void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    @CallSuper
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        // The dialog is dismissed before super.onDestroy, so it is not left attached to a window
        // that is being torn down.
        hideLoadingDialog();
        super.onDestroy();
    }

    /**
     * Hands runtime permission answers to PermissionUtil, which keeps the callbacks of its requests.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Opens fragmentClass in the module root screen of pluginId, as BaseFragment does: the action
     * is <package>.intent.action.<PLUGINID>_MODULE_ROOT.
     */
    protected void startNewModuleActivity(String pluginId, Bundle bundle, String fragmentClass) {
        Intent intent = new Intent();
        intent.putExtra("pluginId", pluginId);
        intent.putExtra("fragmentClass", fragmentClass);
        // bundle must not be null. Its extras are added after pluginId and fragmentClass, so keys
        // of the same name in it overwrite them.
        intent.putExtras(bundle);
        // Example: pluginId "sop" with packageName com.mi.oa gives
        // com.mi.oa.intent.action.SOP_MODULE_ROOT. Locale.ROOT keeps the upper-casing independent
        // of the device language.
        intent.setAction(BaseApplication.packageName + ".intent.action." + pluginId.toUpperCase(Locale.ROOT) + "_MODULE_ROOT");
        startActivity(intent);
    }

    protected void showLoadingDialog(int message) {
        // When a dialog is already showing, only its text changes, so repeated calls never stack
        // dialogs.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.setTitle(message);
            return;
        }
        mLoadingDialog = new LoadingDialog(this, message);
        // A touch outside the dialog does not close it; only hideLoadingDialog does.
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
    }

    protected void hideLoadingDialog() {
        // Does nothing when no dialog was made or it is already dismissed.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Codes of 900001 and up show a generic system error; codes from 200000 show the server's
     * message, and 200005 (login expired) also restarts the app.
     */
    protected void handleCodeError(JSONObject res) {
        // A missing code reads as 0 and a missing msg as an empty string, so such a response falls
        // to the last branch and shows nothing.
        int code = res.optInt("code");
        String message = res.optString("msg");
        // Examples: 900002 shows the generic error and ignores msg; 200005 shows msg, if present,
        // and then restarts; 150 shows msg, if present.
        if (code >= 900001) {
            MiToast.show(this, R.string.host_system_error, Toast.LENGTH_SHORT);
        } else if (code >= 200000) {
            if (!TextUtil.isEmpty(message)) {
                MiToast.show(this, message, Toast.LENGTH_SHORT);
            }
            if (code == 200005) {
                RestartApp.restartAPP(BaseApplication.getContext());
            }
        } else if (!TextUtil.isEmpty(message)) {
            MiToast.show(this, message, Toast.LENGTH_SHORT);
        }
    }

    protected void handleError(Exception e) {
        MiToast.show(this, e.getMessage(), Toast.LENGTH_LONG);
    }

    protected void handleVolleyError(VolleyError e) {
        // Skips the toast when the error arrives after the screen has started finishing or is
        // destroyed.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        MiToast.show(this, ExceptionHander.handleVolleyError(e, getResources()), Toast.LENGTH_LONG);
    }
}
