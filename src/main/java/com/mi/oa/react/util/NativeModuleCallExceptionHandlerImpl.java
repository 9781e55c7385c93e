/*
 * Handles exceptions raised from native module calls for one React component. When a current
 * activity can be reached through the stored instance manager, it shows a short toast and finishes
 * that activity. In every case it reports the stored component name to ReactRootViewManager as
 * crashed. Both values come only from the setters, so with no manager set the activity stays open,
 * and with no name set null is reported.
 */
package com.mi.oa.react.util;

import android.widget.Toast;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.mi.oa.lib.common.BaseApplication;
import com.mi.oa.lib.common.util.MiToast;

public class NativeModuleCallExceptionHandlerImpl implements NativeModuleCallExceptionHandler {
    private ReactInstanceManager reactInstanceManager;
    private String componentName;

    public void setReactInstanceManager(ReactInstanceManager reactInstanceManager){
        this.reactInstanceManager=reactInstanceManager;
    }

    public void setComponentName(String componentName){
        this.componentName=componentName;
    }

    @Override
    public void handleException(Exception e) {
        // Each link in the chain is null-checked because the context or the activity may be
        // absent. The exception object itself is neither logged nor rethrown.
        if (reactInstanceManager != null &&
                reactInstanceManager.getCurrentReactContext()!=null &&
                reactInstanceManager.getCurrentReactContext().getCurrentActivity()!=null) {
            MiToast.show(BaseApplication.getContext(), "Page error", Toast.LENGTH_SHORT);
           reactInstanceManager.getCurrentReactContext().getCurrentActivity().finish();
        }
        ReactRootViewManager.putCrashComponent(componentName);

    }
}
