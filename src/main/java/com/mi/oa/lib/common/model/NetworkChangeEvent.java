/*
 * Event carrying one int network status, set only by the constructor and never changed afterwards.
 */
package com.mi.oa.lib.common.model;

public class NetworkChangeEvent {
    private int status;

    public NetworkChangeEvent(int status){
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
