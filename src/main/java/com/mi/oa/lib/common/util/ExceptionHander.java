/*
 * Maps a Volley error to a localized message by checking its type in order. Any other error,
 * including null (instanceof is false for null), gets the generic system-error text.
 */
package com.mi.oa.lib.common.util;

import android.content.res.Resources;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.mi.oa.lib.common.R;

/**
 * The text shown for a failed Volley request.
 */
public class ExceptionHander {

    public static String handleVolleyError(VolleyError e, Resources resources) {
        if (e instanceof AuthFailureError) {
            return resources.getString(R.string.host_auth_failure_error);
        } else if (e instanceof ServerError) {
            return resources.getString(R.string.host_server_error);
        } else if (e instanceof ParseError) {
            return resources.getString(R.string.host_parse_error);
        } else if (e instanceof NetworkError || e instanceof TimeoutError) {
            return resources.getString(R.string.host_network_error);
        }
        return resources.getString(R.string.host_system_error);
    }
}
