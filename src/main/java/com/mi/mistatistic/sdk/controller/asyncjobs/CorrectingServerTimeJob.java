/*
 * Sends a HEAD request to the statistics server host. If the response carries a Date header, it
 * passes that time to the TimeUtil singleton as the server time. An IOException is logged and
 * leaves the time as it was.
 */
package com.mi.mistatistic.sdk.controller.asyncjobs;

import com.mi.mistatistic.sdk.BuildSetting;
import com.mi.mistatistic.sdk.controller.AsyncJobDispatcher;
import com.mi.mistatistic.sdk.controller.Logger;
import com.mi.mistatistic.sdk.controller.TimeUtil;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Takes the statistics server's clock (its Date header) as the SDK's time.
 */
public class CorrectingServerTimeJob implements AsyncJobDispatcher.IAsyncJob {

    @Override
    public void execute() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(BuildSetting.getServerHost()).openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.connect();
            // getDate returns 0 when the response has no Date header. The check below keeps a
            // missing header from setting the server time to zero.
            long serverTime = connection.getDate();
            if (serverTime > 0) {
                TimeUtil.getSingleton().setServerTime(serverTime);
            }
        } catch (java.io.IOException e) {
            Logger.e("server time not corrected", e);
        } finally {
            // Disconnecting in finally releases the connection on success and on failure alike.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
