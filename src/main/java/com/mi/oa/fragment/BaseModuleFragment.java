/*
 * Base for fragments of the main module. Both helpers forward to BaseTitleBarFragment with the
 * module name fixed to "main", so subclasses supply only the bundle, the class name and, for
 * results, the request code.
 */
package com.mi.oa.fragment;

import android.os.Bundle;

import com.mi.oa.lib.common.fragment.BaseTitleBarFragment;

public abstract class BaseModuleFragment extends BaseTitleBarFragment {
    private static final String TAG = "BaseModuleFragment";

    protected void startNewModuleActivity(Bundle bundle, String className) {
        super.startNewModuleActivity("main", bundle, className);
    }

    protected void startNewModuleActivityForResult(int requestCode, Bundle extras, String className) {
        super.startNewModuleActivityForResult("main", requestCode, extras, className);
    }
}
