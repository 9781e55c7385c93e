/*
 * Adapts two abstract callbacks to Volley's listener types: loadingListener and errorListener each
 * return a new wrapper that forwards to onSuccess or onError.
 */
package com.mi.oa.lib.common.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mi.oa.lib.common.util.LogUtil;

import org.json.JSONObject;

public abstract class OnVolleyResultListener {

    public Response.Listener<JSONObject> loadingListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                OnVolleyResultListener.this.onSuccess(response);
                // Logging runs after onSuccess, so an exception thrown there skips it.
                LogUtil.d("VolleyRequest", "response=" + response);
            }
        };
    }


    public Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Here the error is logged before onError runs.
                LogUtil.d("mcdebug", "error=" + error.toString());
                OnVolleyResultListener.this.onError(error);
            }
        };
    }

    public abstract void onError(VolleyError error);

    public abstract void onSuccess(JSONObject response);

}
