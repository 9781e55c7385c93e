package com.mi.mistatistic.sdk.controller;

import com.mi.mistatistic.sdk.MiStatInterface;
import com.mi.mistatistic.sdk.data.AbstractEvent;

/**
 * Stores each recorded event on the SDK thread, then lets the upload policy decide whether to send.
 * Nothing is kept before initialize() or while statistics are disabled.
 */
public abstract class LocalEventRecorder {

    public static void insertDataEvent(final AbstractEvent event) {
        if (event == null || MiStatInterface.getStatOptions().isDisableStat()) {
            return;
        }
        AsyncJobDispatcher.getLocalDispatcher().addJob(new AsyncJobDispatcher.IAsyncJob() {
            @Override
            public void execute() {
                if (!EventDAO.isInitialized()) {
                    Logger.d("event dropped, SDK not initialized: " + event.getCategory());
                    return;
                }
                try {
                    EventDAO.insert(event.toJSON().toString());
                } catch (org.json.JSONException e) {
                    Logger.e("event not stored", e);
                    return;
                }
                UploadPolicyEngine.getInstance().checkUpload();
            }
        });
    }
}
