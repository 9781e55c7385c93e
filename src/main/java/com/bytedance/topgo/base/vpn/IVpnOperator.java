/*
 * Declares the operations a VPN controller offers: permission request and connect through an
 * Activity with a callback, node and mode changes, service binding, status polling start and stop,
 * location request, disconnect, activity-result handling and teardown.
 */
package com.bytedance.topgo.base.vpn;

import android.app.Activity;
import android.content.Intent;

import unnamed.Callback;

public interface IVpnOperator {

    public void connectVpn(Activity activity, VpnOperatorImplKt.OnPermissionCallback callback);

    public void changeVpnNode(final Callback<Boolean> callback);

    public void changeVpnMode();

    public void bindService(Activity activity);

    public void startStatusQuery();

    public void requestVpnLocation();

    public void stopStatusQuery();

    public void disconnectVpn();

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public boolean isConnected();

    public void requestVpnPermission(Activity activity, VpnOperatorImplKt.OnPermissionCallback callback);

    public void destroy();
}
