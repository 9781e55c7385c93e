package com.mi.oa.entity;

/**
 * EventBus message between the home and plugin pages ("refresh", "starAnimation",
 * "mainRefreshFinished"), with an optional payload (the page snapshot for the reveal animation).
 */
public class EventMessage {

    private final String msg;
    private Object data;

    public EventMessage(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
