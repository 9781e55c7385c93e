/*
 * Keeps one host-supplied EleCardOperation in a static field and forwards logging, card status
 * queries, status changes and generic API calls to it. init sets or replaces the operation, and
 * passing null returns the module to fake mode. Each forwarding method copies the field into a
 * local once, so the null check and the call use the same operation even if init runs in between.
 * Without an operation, logs go to android.util.Log and requests fail at once through the
 * callback's onError.
 */
package com.mi.oa.elecard;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Entry of the access-card module. The app that opens the card screens hands in an
 * EleCardOperation (server calls and logging) through init; without one the module runs in fake
 * mode, where the wallet and wearable apps are simulated by ThirdPartyActivity.
 */
public class EleCardSdk {

    /**
     * Written only by init. Null means fake mode, and reads outside isFakeMode take it without
     * locking.
     */
    private static EleCardOperation sOperation;

    public interface RequestCommonCallback {
        /**
         * onSuccess may throw JSONException while it reads the data object.
         */
        void onSuccess(JSONObject data) throws JSONException;

        void onError(Exception e);
    }

    public interface GetEleCardStatusCallback {
        void onEleCardStatusGet(String result);

        void onError(Exception e);
    }

    public interface ModifyEleCardStatusCallback {
        void onEleCardStatusModified(String result);

        void onError(Exception e);
    }

    public interface DeletePhoneEleCardCallback {
        void onPhoneEleCardDelete(String result);

        void onError(Exception e);
    }

    /**
     * What the host app supplies: the card server's calls and its logger.
     */
    public interface EleCardOperation {
        void getCardCommonApi(String urlKey, Map<String, String> body, RequestCommonCallback callback, Map<String, String> headers);

        void getEleCardStatus(String cardId, GetEleCardStatusCallback callback);

        void modifyEleCardStatus(String cardId, String status, ModifyEleCardStatusCallback callback);

        void deletePhoneEleCard(String vendorId, String cardId, DeletePhoneEleCardCallback callback);

        int logInfo(String tag, String msg);

        int logError(String tag, String msg, Throwable e);

        void onDestroy();
    }

    /**
     * Synchronized together with isFakeMode. Passing null puts the module back in fake mode.
     */
    public static synchronized void init(EleCardOperation operation) {
        sOperation = operation;
    }

    public static synchronized boolean isFakeMode() {
        return sOperation == null;
    }

    /**
     * Sends to the host logger when set, otherwise to Log.i. The int that logInfo returns is
     * ignored.
     */
    public static void i(String tag, String msg) {
        EleCardOperation operation = sOperation;
        if (operation != null) {
            operation.logInfo(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }

    /**
     * Sends to the host logger when set, otherwise to Log.e, with the throwable passed along.
     */
    public static void e(String tag, String msg, Throwable e) {
        EleCardOperation operation = sOperation;
        if (operation != null) {
            operation.logError(tag, msg, e);
        } else {
            Log.e(tag, msg, e);
        }
    }

    public static void getCommonApiData(String urlKey, Map<String, String> params, RequestCommonCallback callback) {
        EleCardOperation operation = sOperation;
        if (operation == null) {
            // Without an operation, onError is called synchronously on the caller's thread and the
            // host is never reached. The callback must be non-null.
            callback.onError(new IllegalStateException("EleCardSdk not initialised"));
            return;
        }
        // Headers are always passed as null on this route.
        operation.getCardCommonApi(urlKey, params, callback, null);
    }

    public static void getEleCardStatus(String cardId, GetEleCardStatusCallback callback) {
        EleCardOperation operation = sOperation;
        if (operation == null) {
            callback.onError(new IllegalStateException("EleCardSdk not initialised"));
            return;
        }
        operation.getEleCardStatus(cardId, callback);
    }

    public static void modifyEleCardStatus(String cardId, String status, ModifyEleCardStatusCallback callback) {
        EleCardOperation operation = sOperation;
        if (operation == null) {
            callback.onError(new IllegalStateException("EleCardSdk not initialised"));
            return;
        }
        operation.modifyEleCardStatus(cardId, status, callback);
    }

    /**
     * Forwards teardown only when an operation is set. The field is not cleared, so isFakeMode
     * stays false afterwards.
     */
    public static void onDestroy() {
        EleCardOperation operation = sOperation;
        if (operation != null) {
            operation.onDestroy();
        }
    }
}
