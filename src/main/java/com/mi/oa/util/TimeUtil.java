package com.mi.oa.util;

import java.io.IOException;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Server-corrected clock: syncServerTime reads the Date header of the main host once and keeps the
 * difference to the device clock; getCurrentTime gives device time plus that difference.
 */
public class TimeUtil {

    private static volatile long sServerOffset = 0L;

    public static void syncServerTime() {
        final long requestTime = System.currentTimeMillis();
        Request request = new Request.Builder().url(MainApiHelper.HOST).head().build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("TimeUtil", "syncServerTime failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                Date serverDate = response.headers().getDate("Date");
                response.close();
                if (serverDate != null) {
                    long now = System.currentTimeMillis();
                    // The header has whole seconds; half the round trip is taken as its age.
                    sServerOffset = serverDate.getTime() + (now - requestTime) / 2 - now;
                }
            }
        });
    }

    /**
     * Milliseconds since the epoch by the server's clock, or by the device's before a sync.
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis() + sServerOffset;
    }
}
