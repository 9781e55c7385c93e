package com.byted.cast.common;

/** Stand-in: the SDK's own analytics; nothing is sent. */
public class TeaEventTrack {
    public void trackSourceMirrorEvent(String protocol, String event, Object extra) {
    }
}
