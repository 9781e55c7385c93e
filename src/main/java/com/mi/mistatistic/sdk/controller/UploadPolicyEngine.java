/*
 * Decides after each stored event whether to send the stored events now, and sends them in one
 * JSON POST. LocalEventRecorder calls checkUpload from its job on the SDK thread, and initialize
 * queues its upload on that same thread. upload reads at most 200 of the oldest rows, adds app,
 * device and user fields, and posts them to the statistics host. Only a 2xx answer deletes those
 * rows and records the upload time that the interval policy reads. A failed or refused upload
 * leaves the rows for the next attempt.
 */
package com.mi.mistatistic.sdk.controller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mi.mistatistic.sdk.BuildSetting;
import com.mi.mistatistic.sdk.MiStatInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Decides when stored events are sent (MiStatInterface.UPLOAD_POLICY_*) and sends them: realtime
 * and development send after every event, wifi-only only on Wi-Fi, batch once 50 are waiting,
 * while-initialize at start only, interval once the interval has passed since the last upload.
 * Events leave the local store only after the server accepted them.
 */
public class UploadPolicyEngine {

    /**
     * The batch policy sends once the count reaches 50: the 50th stored event triggers it and the
     * 49th does not.
     */
    private static final int BATCH_SIZE = 50;
    /**
     * Cap on one request. With 350 rows waiting, 200 are sent and the other 150 wait for the next
     * trigger.
     */
    private static final int MAX_PER_REQUEST = 200;
    private static final String KEY_LAST_UPLOAD = "last_upload_time";
    private static final UploadPolicyEngine sInstance = new UploadPolicyEngine();

    /**
     * Written by setUploadPolicy and read on the SDK thread; volatile makes a new value visible
     * there.
     */
    private volatile int mPolicy = MiStatInterface.UPLOAD_POLICY_REALTIME;
    private volatile long mInterval = MiStatInterface.MIN_UPLOAD_INTERVAL;

    public static UploadPolicyEngine getInstance() {
        return sInstance;
    }

    /**
     * Sends what earlier runs left behind.
     */
    public void initialize() {
        AsyncJobDispatcher.getLocalDispatcher().addJob(new AsyncJobDispatcher.IAsyncJob() {
            @Override
            public void execute() {
                // This is the only place where the while-initialize policy sends. Wi-Fi-only is
                // still checked here, and nothing is read while storage is uninitialized.
                if (EventDAO.isInitialized() && (mPolicy != MiStatInterface.UPLOAD_POLICY_WIFI_ONLY || isWifi())) {
                    upload();
                }
            }
        });
    }

    public void setUploadPolicy(int policy, long uploadInterval) {
        mPolicy = policy;
        mInterval = uploadInterval;
    }

    public int getUploadPolicy() {
        return mPolicy;
    }

    /**
     * Runs on the SDK thread after an event was stored.
     */
    void checkUpload() {
        boolean send;
        switch (mPolicy) {
            case MiStatInterface.UPLOAD_POLICY_WIFI_ONLY:
                send = isWifi();
                break;
            case MiStatInterface.UPLOAD_POLICY_BATCH:
                // Counts all stored rows, so rows left by a failed upload count toward the next
                // batch.
                send = EventDAO.count() >= BATCH_SIZE;
                break;
            case MiStatInterface.UPLOAD_POLICY_WHILE_INITIALIZE:
                send = false;
                break;
            case MiStatInterface.UPLOAD_POLICY_INTERVAL:
                Context context = ApplicationContextHolder.getApplicationContext();
                // Compares the device clock, not TimeUtil, with the last successful upload, and
                // that stored time defaults to 0 so the first check sends. Example: interval 60
                // 000, last upload at 1 000 000 and now 1 050 000 give 50 000, so nothing is sent.
                send = System.currentTimeMillis() - PrefPersistUtils.getLong(context, KEY_LAST_UPLOAD, 0L) >= mInterval;
                break;
            default:
                // Any other policy value, realtime included, sends on every stored event.
                send = true;
        }
        if (send) {
            upload();
        }
    }

    private boolean isWifi() {
        Context context = ApplicationContextHolder.getApplicationContext();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Needs an active, connected network of type Wi-Fi; a missing ConnectivityManager or no
        // active network counts as not Wi-Fi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private void upload() {
        List<EventDAO.StoredEvent> events = EventDAO.query(MAX_PER_REQUEST);
        if (events.isEmpty()) {
            return;
        }
        Context context = ApplicationContextHolder.getApplicationContext();
        HttpURLConnection connection = null;
        try {
            JSONArray array = new JSONArray();
            for (EventDAO.StoredEvent event : events) {
                // Each stored text is parsed back into an object; one row that does not parse
                // throws JSONException, and the whole upload stops with nothing deleted.
                array.put(new JSONObject(event.json));
            }
            JSONObject body = new JSONObject();
            body.put("app_id", ApplicationContextHolder.getAppID());
            body.put("device_id", DeviceIDHolder.getDeviceId(context));
            body.put("user_id", ApplicationContextHolder.getsUserId());
            body.put("channel", ApplicationContextHolder.getChannel());
            body.put("version", ApplicationContextHolder.getVersion());
            body.put("package", ApplicationContextHolder.getCustomPackageName());
            body.put("events", array);

            // The host comes from BuildSetting (test or production, and region), with a fixed path
            // added.
            connection = (HttpURLConnection) new URL(BuildSetting.getServerHost() + "/mistats/v2").openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Reading the response code completes the request and waits up to the 10 s read
            // timeout.
            int code = connection.getResponseCode();
            if (code >= 200 && code < 300) {
                // The last row read has the highest id, since query sorts by _id. Rows stored
                // during the request have higher ids and stay.
                EventDAO.deleteUpTo(events.get(events.size() - 1).id);
                // Uses the device clock, the same clock the interval check compares against.
                PrefPersistUtils.putLong(context, KEY_LAST_UPLOAD, System.currentTimeMillis());
                Logger.d("uploaded " + events.size() + " events");
            } else {
                Logger.d("upload refused: " + code);
            }
        } catch (JSONException | java.io.IOException e) {
            Logger.e("upload failed", e);
        } finally {
            if (connection != null) {
                // Releases the connection after success, refusal or failure alike.
                connection.disconnect();
            }
        }
    }
}
