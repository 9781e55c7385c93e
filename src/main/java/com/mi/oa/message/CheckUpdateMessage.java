/*
 * Event carrying an operation string and, when built with the two-argument constructor, the Volley
 * error behind it; otherwise getVolleyError returns null.
 */
package com.mi.oa.message;

import com.android.volley.VolleyError;

public class CheckUpdateMessage {
    public String getOperate() {
        return operate;
    }

    private String operate;

    private VolleyError volleyError;

    public CheckUpdateMessage(String operate){
        this.operate = operate;
    }
    public CheckUpdateMessage(String operate,VolleyError error){
        this.operate = operate;
        this.volleyError = error;
    }


    public VolleyError getVolleyError() {
        return volleyError;
    }
}
