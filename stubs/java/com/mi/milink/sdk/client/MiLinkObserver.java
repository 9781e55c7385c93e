// Stand-in for MiLink SDK's MiLinkObserver (private SDK, not served): connection state callbacks.
package com.mi.milink.sdk.client;

public abstract class MiLinkObserver {
    public abstract void onServiceConnected(long timePoint);

    public abstract void onServerStateUpdate(int oldState, int newState);

    public abstract void onLoginStateUpdate(int loginState);

    public abstract void onInternalError(int errorCode, String errorMsg);

    public abstract void onSuicideTime(int time);
}
