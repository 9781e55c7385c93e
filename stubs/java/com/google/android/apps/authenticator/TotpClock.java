// Stand-in for Google Authenticator's TotpClock (no published library): system time corrected by the offset to the server time last saved.
package com.google.android.apps.authenticator;

import android.content.Context;
import android.content.SharedPreferences;

public class TotpClock {
    private static final String PREFS = "totp_clock";
    private static final String KEY_OFFSET = "server_offset_millis";
    private final SharedPreferences mPrefs;
    private long mOffsetMillis;

    public TotpClock(Context context) {
        mPrefs = context != null ? context.getSharedPreferences(PREFS, Context.MODE_PRIVATE) : null;
        mOffsetMillis = mPrefs != null ? mPrefs.getLong(KEY_OFFSET, 0) : 0;
    }

    public synchronized long currentTimeMillis() {
        return System.currentTimeMillis() + mOffsetMillis;
    }

    /** Remembers how far the server clock is from this device's clock. */
    public synchronized void saveServerTimeMillis(long serverTimeMillis) {
        mOffsetMillis = serverTimeMillis - System.currentTimeMillis();
        if (mPrefs != null) {
            mPrefs.edit().putLong(KEY_OFFSET, mOffsetMillis).apply();
        }
    }

    public synchronized void clearTimeData() {
        mOffsetMillis = 0;
        if (mPrefs != null) {
            mPrefs.edit().remove(KEY_OFFSET).apply();
        }
    }
}
