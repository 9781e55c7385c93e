// Stand-in for the Xiaomi Account SDK (com.xiaomi.accountsdk): a sign-in service that is not rebuilt; it signs nobody in for real.
package com.xiaomi.accountsdk.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Checks that an activity's intent extras can be read, so a malformed parcel cannot crash it.
 */
public class ParcelableAttackGuardian {
    public boolean safeCheck(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return true;
        }
        try {
            intent.getExtras();
            if (intent.getExtras() != null) {
                intent.getExtras().keySet();
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
