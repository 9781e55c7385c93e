// Stand-in for the Xiaomi Account SDK (com.xiaomi.accountsdk): a sign-in service that is not rebuilt; it signs nobody in for real.
package com.xiaomi.accountsdk.utils;

import android.content.Context;
import android.content.Intent;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Lets an exported account screen serve only intents this process made: sign puts a fresh uuid in
 * the intent, checkSign accepts an intent whose uuid was signed here.
 */
public class ActivityExportSafetyGuardian {
    private static final String KEY_UUID = "activity_export_safety_uuid";
    private static final ActivityExportSafetyGuardian INSTANCE = new ActivityExportSafetyGuardian();
    private final Set<String> signed = ConcurrentHashMap.newKeySet();

    public static ActivityExportSafetyGuardian getInstance() {
        return INSTANCE;
    }

    public void sign(Intent intent) {
        String uuid = UUID.randomUUID().toString();
        signed.add(uuid);
        intent.putExtra(KEY_UUID, uuid);
    }

    public boolean checkSign(Context context, Intent intent) {
        String uuid = intent.getStringExtra(KEY_UUID);
        return uuid != null && signed.contains(uuid);
    }
}
