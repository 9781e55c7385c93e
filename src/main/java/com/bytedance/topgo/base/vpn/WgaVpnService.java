/*
 * Runs the VPN service: it keeps a foreground notification in step with tunnel state, acts on
 * start intents (ending the process, reloading cookies, widget connect/disconnect/refresh
 * commands) and ties network changes to DNS updates and reconnect checks. onCreate builds the
 * notification intent, a VpnManagerImpl whose status listener posts messages to mHandler, the
 * widget helper, the HTTPS socket factories and the screen and network receivers. handleMessage
 * turns those messages into notification updates on the handler's thread. onStartCommand replays
 * the last notification, runs the intent's action and re-reports a live connection; onBind reports
 * too and returns the manager as the binder. onRevoke and onDestroy share disconnect().
 */
package com.bytedance.topgo.base.vpn;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bytedance.topgo.activity.MainActivity;
import com.bytedance.topgo.bean.VpnInfoBean;
import com.bytedance.topgo.bean.VpnReportBean;
import com.bytedance.topgo.utils.NetworkUtils;
import com.bytedance.topgo.utils.http.HttpsClientUtil;
import com.mi.oa.R;

import unnamed.MainHandler;
import unnamed.AppHandlers;
import unnamed.AppWidgetHelper;
import unnamed.CacheManager;
import unnamed.ConnectWidgetTask;
import unnamed.Logger2;
import unnamed.ReconnectTask;
import unnamed.StatsUtils;

import wireguard.Wireguard;

public class WgaVpnService extends VpnService implements Handler.Callback, NetworkUtils.OnNetworkStatusChangedListener {
    /**
     * Values of the PARAM_ACTION extra; doAction matches only ACTION_DISCONNECT and ACTION_RELOAD,
     * so any other value goes straight on to the command check.
     */
    public static final String ACTION_CONNECT = "com.example.android.toyvpn.START";
    public static final String ACTION_DISCONNECT = "com.example.android.toyvpn.STOP";
    public static final String ACTION_RELOAD = "com.example.android.toyvpn.RELOAD";
    public static final String PARAM_ACTION = "action";
    private static final String logTag = WgaVpnService.class.getSimpleName();

    /**
     * Set once in onCreate and returned from onBind after a cast to VpnManagerImpl, so it must
     * stay that concrete type.
     */
    public VpnManager mVpnManager;
    public AppWidgetHelper myAppWidgetHelper;
    /**
     * Built once in onCreate; opens MainActivity when the notification is tapped and is also
     * handed to VpnManagerImpl.
     */
    private PendingIntent mConfigureIntent;

    /**
     * Created lazily in onConnected, and only once a successful connection has been seen.
     */
    private LocalOperator mLocalOperator;
    private BroadcastReceiver screenReceiver;
    /**
     * Codes the status listener sends through mHandler; handleMessage maps each to a notification
     * update.
     */
    private final int MSG_CONNECTING = 0x00000100;
    private final int MSG_CONNECTED_SUCCESS = 0x00000101;
    private final int MSG_CONNECTED_FAIL = 0x00000102;

    private final int MSG_DISCONNECTED_SUCCESS = 0x00000201;
    private final int MSG_DISCONNECTED_FAIL = 0x00000202;
    /**
     * Handler(Callback) binds to the Looper of the thread constructing the service, so listener
     * callbacks from any thread end up in handleMessage there.
     */
    private Handler mHandler = new Handler(this);
    /**
     * Written by every updateForegroundNotification call so onStartCommand can show the same state
     * again after a restart.
     */
    private String lastMessage = null;
    private boolean lastNotificationStatus = false;

    /**
     * Origin of the current connect request; only FROM_WIDGET lets updateForegroundNotification
     * call startForeground, and a not-connected update resets it to FROM_HOME.
     */
    public enum FromType {
        FROM_WIDGET,
        FROM_HOME,
    }

    private FromType fromType = FromType.FROM_HOME;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.logInfo(logTag, " (wg0) [+] onStartCommand execute......");

        super.onStartCommand(intent, flags, startId);
        // Only a remembered "connected" notification is replayed; after a failed connect (status
        // false) the restart shows not_connect instead.
        if (lastMessage != null && lastNotificationStatus) {
            updateForegroundNotification(lastNotificationStatus, lastMessage);
        } else {
            updateForegroundNotification(true, getString(R.string.not_connect));
        }

        doAction(intent);
        reReportConnect();
        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent, which doAction checks before reading extras.
        return START_STICKY;
    }

    private void disconnect() {
        // Reads the static global manager rather than mVpnManager, and disconnects only when the
        // status is ConnStatusSuccess, so an idle tunnel is left alone.
        VpnManagerImpl vpnManager = VpnManagerImpl.gVpnManager;
        if (vpnManager != null) {
            try {
                VpnInfoBean curStateInfo = vpnManager.getVpnStatus();
                if (vpnManager != null && curStateInfo != null && curStateInfo.getEntity() != null &&
                        ConnStatus.ConnStatusSuccess == curStateInfo.getEntity().getStatus()) {
                    vpnManager.disconnectVpn(null);
                }
            } catch (Exception ignore) {
                Logger2.logError(logTag, "onDestroy : failed to close vpn", ignore);
            }
        }
        // disconnect runs from both onRevoke and onDestroy; unregistering a receiver twice throws
        // IllegalArgumentException, which this catch swallows.
        if (screenReceiver != null) {
            try {
                unregisterReceiver(screenReceiver);
            } catch (Exception e) {
            }
        }
    }

    private void doAction(Intent intent) {
        if (intent != null) {
            String action = intent.getStringExtra(PARAM_ACTION);
            Logger2.logInfo(logTag,"doAction = " +action);
            // The disconnect action ends the whole process after stopSelf, so the command extras
            // below are not reached for that intent.
            if (ACTION_DISCONNECT.equals(action)) {
                stopSelf();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            } else if (ACTION_RELOAD.equals(action)) {
                // Legacy data is migrated before cookies are loaded, so the load sees the migrated
                // store.
                CacheManager.getInstance().migrateLegacyData();
                CacheManager.getInstance().logAndLoadCookies();
            }

            // The -1 default matches no case; hasExtra below still gates the switch so an intent
            // without the extra skips it.
            int cmd = intent.getIntExtra("key_set_vpn_cmd", -1);
            Logger2.logInfo(logTag, "cmd = " +cmd);
            if (intent.hasExtra("key_set_vpn_cmd")) {
                switch (cmd) {
                    case 256: {
                        // Set before the connect task runs so later notification updates for this
                        // connection call startForeground.
                        fromType = FromType.FROM_WIDGET;
                        AppWidgetHelper helper = myAppWidgetHelper;
                        // Without VPN permission the widget can only report the problem
                        if (VpnService.prepare(helper.context) != null) {
                            helper.showMessage(helper.context.getString(R.string.widget_has_not_vpn_permission));
                            helper.refreshWidget();
                            break;
                        }
                        // Connecting is posted to the main handler instead of running inside
                        // onStartCommand.
                        ConnectWidgetTask connectTask = new ConnectWidgetTask(helper);
                        MainHandler.handler.post(connectTask);
                        break;
                    }
                    case 257: {
                        AppWidgetHelper helper = myAppWidgetHelper;
                        String disconnectMessage = "[+] doDisconnect, vpnManager=" + helper.vpnManager;
                        Logger2.logDebug(AppWidgetHelper.TAG);
                        VpnManager helperVpnManager = helper.vpnManager;
                        if (helperVpnManager != null) {
                            try {
                                // A failed disconnect is only logged; the service keeps running
                                // and the widget is not refreshed here.
                                helperVpnManager.disconnectVpn(null);
                            } catch (Exception e) {
                                Logger2.logError(AppWidgetHelper.TAG, "[-] failed to doDisconnect", e);
                            }
                        }
                        break;
                    }
                    case 258:
                        // Refresh only, with no change to the connection.
                        myAppWidgetHelper.refreshWidget();
                        break;
                }
            }
        }
    }

    /**
     * Restarts the tunnel only when all three hold: status is ConnStatusSuccess, the location is
     * named "Auto" or typed "cloud", and signToken is non-empty; a connected fixed location with a
     * token is left as is. Any exception, including null location or params, is logged and
     * swallowed.
     */
    public void reConnectVpn() {
        if (mVpnManager == null) {
            return;
        }
        try {
            VpnInfoBean curStateInfo = mVpnManager.getVpnStatus();
            if (curStateInfo != null && curStateInfo.getEntity() != null) {
                boolean vpnConnected = curStateInfo.getEntity().getStatus().getCode() == ConnStatus.ConnStatusSuccess.getCode();
                boolean locationCanReConnect = "Auto".equals(curStateInfo.getLocation().name) || "cloud".equals(curStateInfo.getLocation().type);
                ServerOperator.ConfigParams configParams = curStateInfo.getEntity().getParams();
                Logger2.logInfo(logTag,"reConnectVpn vpnConnected = " +vpnConnected
                        +" signToken = " + configParams.signToken +", locationCanReConnect = " + locationCanReConnect);
                if (vpnConnected && locationCanReConnect && !TextUtils.isEmpty(configParams.signToken)) {
                    // Both retry counters are reset before the task is posted so the reconnect
                    // starts with a fresh retry budget.
                    curStateInfo.resetHandshakeRetryDotCount();
                    VpnOperatorImplKt.Companion.resetLocationsTryCount(curStateInfo.getLocation());
                    ReconnectTask reconnectTask = new ReconnectTask(this, curStateInfo);
                    MainHandler.handler.post(reconnectTask);
                }

            }
        } catch (Exception e) {
            Logger2.logError(logTag, "[-] reConnectVpn failed to get vpn status", e);
        }
    }

    /**
     * Sends a connect report for an already-successful connection; it does nothing when the global
     * manager is null, the status is not success, or no report bean can be built. Failures are
     * logged, never thrown.
     */
    public void reReportConnect() {
        try {
            VpnManagerImpl vpnManager = VpnManagerImpl.gVpnManager;
            VpnInfoBean status =  vpnManager == null ? null : vpnManager.getVpnStatus();
            String statusMessage = "reReportConnect : Status=" + status;
            Logger2.logDebug(logTag);
            if (status != null && status.getEntity() != null && status.getEntity().getStatus().getCode() == ConnStatus.ConnStatusSuccess.getCode()) {
                VpnReportBean reportBean = VpnManagerImpl.generateVpnReportBean(status);
                if (reportBean == null) return;
                new VpnReportOperator().reportConnectVpn(reportBean);
            }
        } catch (Exception ignore) {
            Logger2.logError(logTag, "failed to reReportConnect", ignore);
        }
    }

    /**
     * Records the state for replay, then on a connected state builds the notification (with a
     * channel on Android O and later) and calls startForeground only for widget-started
     * connections; a not-connected state resets the origin and calls stopForeground(true), which
     * also removes the notification.
     */
    private void updateForegroundNotification(boolean isConnect, String message) {
        Logger2.logDebug(logTag);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        lastMessage = message;
        lastNotificationStatus = isConnect;
        if (isConnect) {
            try {
                Notification notification;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String NOTIFICATION_CHANNEL_ID = "vpn_channel_id1";
                    String channelName = "vpn_channel_name1";
                    // Called on every update; creating a channel whose id already exists does not
                    // change its importance.
                    NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
                    mNotificationManager.createNotificationChannel(notificationChannel);
                    notification = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(getString(R.string.home_fp_vpn_title))
                            .setContentText(message)
                            .setContentIntent(mConfigureIntent)
                            .build();
                } else {
                    notification = new Notification.Builder(this)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(getString(R.string.home_fp_vpn_title))
                            .setContentText(message)
                            .setContentIntent(mConfigureIntent)
                            .build();
                }
                if (fromType == FromType.FROM_WIDGET) {
                    // The fixed id makes each call replace the previous foreground notification
                    // instead of adding another.
                    startForeground(110, notification);
                }
            } catch (Exception ignore) {
                Logger2.logError(logTag, "[-] failed to startForeground", ignore);
            }
        } else {
            // Resetting here means the next connect from the home screen will not promote the
            // service to the foreground.
            fromType = FromType.FROM_HOME;
            try{
                stopForeground(true);
            } catch (Exception ignore) {
                Logger2.logError(logTag, "[-] failed to stopForeground", ignore);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Connect failure and disconnect success both leave the foreground; a failed disconnect
        // changes nothing, because the tunnel may still be up.
        switch (msg.what) {
            case MSG_CONNECTING:
                updateForegroundNotification(true, (String) msg.obj);
                break;
            case MSG_CONNECTED_SUCCESS:
                updateForegroundNotification(true, (String) msg.obj);
                break;
            case MSG_CONNECTED_FAIL:
                updateForegroundNotification(false, (String) msg.obj);
                break;
            case MSG_DISCONNECTED_SUCCESS:
                updateForegroundNotification(false, (String) msg.obj);
                break;
            case MSG_DISCONNECTED_FAIL:
                break;
        }
        // Returning false lets Handler run its own handleMessage as well, which does nothing by
        // default.
        return false;
    }

    /**
     * Implemented in onCreate; each callback posts one MSG_ code to mHandler and refreshes the
     * widget.
     */
    public interface ConnectStatusListener {
        void onConnectSuccess(VpnInfoBean vpnInfoBean, VpnManager vpnManager);

        void onConnectFail(VpnInfoBean vpnInfoBean);

        void onDisconnectSuccess(VpnInfoBean vpnInfoBean);

        void onDisconnectFail(VpnInfoBean vpnInfoBean);

        void onConnecting(VpnInfoBean vpnInfoBean);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Logger2.logInfo(logTag, " (wg0) [+] onBind execute......");
        reReportConnect();
        // Binders receive the manager itself, so bound clients use the same instance as the
        // service.
        return (VpnManagerImpl) mVpnManager;
    }

    @Override
    public void onRevoke() {
        // The system revokes the VPN when another VPN app takes over or the user withdraws
        // permission; the tunnel and screen receiver are torn down before the base class handles
        // it.
        disconnect();
        Logger2.logInfo(logTag, " (wg0) [+] onRevoke execute......");
        super.onRevoke();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger2.logInfo(logTag, " (wg0) [+] onUnbind execute......");
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.logInfo(logTag, " (wg0) [+] onCreate execute......");

        // On first creation fromType is FROM_HOME, so this initial update only builds the
        // notification and does not yet call startForeground.
        if (mConfigureIntent == null) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces its extras rather
            // than creating another.
            mConfigureIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            updateForegroundNotification(true, getString(R.string.not_connect));
        }

        mVpnManager = new VpnManagerImpl(this, new ConnectStatusListener() {
            @Override
            public void onConnectSuccess(VpnInfoBean vpnInfoBean, VpnManager vpnManager) {
                Message message = mHandler.obtainMessage();
                message.what = MSG_CONNECTED_SUCCESS;
                message.obj = getString(R.string.connected);
                mHandler.sendMessage(message);
                myAppWidgetHelper.refreshWidget();
            }

            @Override
            public void onConnectFail(VpnInfoBean vpnInfoBean) {
                Message message = mHandler.obtainMessage();
                message.what = MSG_CONNECTED_FAIL;
                message.obj = getString(R.string.connectedFail);
                mHandler.sendMessage(message);
                myAppWidgetHelper.refreshWidget();
            }

            @Override
            public void onDisconnectSuccess(VpnInfoBean vpnInfoBean) {
                Message message = mHandler.obtainMessage();
                message.what = MSG_DISCONNECTED_SUCCESS;
                message.obj = getString(R.string.not_connect);
                mHandler.sendMessage(message);
                myAppWidgetHelper.refreshWidget();
            }

            @Override
            public void onDisconnectFail(VpnInfoBean vpnInfoBean) {
                Message message = mHandler.obtainMessage();
                message.what = MSG_DISCONNECTED_FAIL;
                mHandler.sendMessage(message);
                myAppWidgetHelper.refreshWidget();
            }

            @Override
            public void onConnecting(VpnInfoBean vpnInfoBean) {
                Message message = mHandler.obtainMessage();
                message.what = MSG_CONNECTING;
                message.obj = getString(R.string.connecting);
                mHandler.sendMessage(message);
                myAppWidgetHelper.refreshWidget();
            }
        }, mConfigureIntent);

        // Built after the manager because the helper holds it for widget connect and disconnect.
        myAppWidgetHelper = new AppWidgetHelper(this, mVpnManager);

        // Installs socket factories built with this service into the shared HTTPS client.
        HttpsClientUtil.initProtectedOkHttpClient(new ProtectedSSLSocketFactory(this),
                new ProtectedSocketFactory(this));
        StatsUtils.init("vstats.xml");
        //屏幕状态变化监控
        screenReceiver = ScreenReceiver.register(this);
        NetworkUtils.registerNetworkStatusChangedNotIgnoreSameListener(this);
    }

    @Override
    public void onConnected(NetworkUtils.NetworkType networkType) {
        Logger2.logInfo(logTag,"network onConnected networkType = " + networkType);
        if (mVpnManager == null) {
            return;
        }
        //需要更新vpn的DNS
        try {
            VpnInfoBean curStateInfo = mVpnManager.getVpnStatus();
            if (curStateInfo != null && curStateInfo.getEntity() != null && curStateInfo.getEntity()
                    .getStatus().getCode() == ConnStatus.ConnStatusSuccess.getCode()) {
                if (mLocalOperator == null) {
                    mLocalOperator = new LocalOperator();
                }

                String nativeDNS = Wireguard.getVpnLocalDns();
                String dns = mLocalOperator.getLocalDns();

                if (!TextUtils.isEmpty(dns) && !TextUtils.isEmpty(nativeDNS) && !nativeDNS.equals(dns)) {
                    WgHelper.updateLocalDns(dns);
                }
            }
            mVpnManager.checkAndRetryReConnect();
        } catch (Exception e) {
            Logger2.logError(logTag, "[-] onConnected failed to update dns or reconnect", e);
        }
    }

    @Override
    public void onDisconnected() {
        Logger2.logInfo(logTag,"network onDisconnected");
    }

    @Override
    public void onDestroy() {
        Logger2.logInfo(logTag, " (wg0) [+] onDestroy execute......");
        // Tears down the tunnel and screen receiver first, then drops the network listener so no
        // callbacks reach a destroyed service.
        disconnect();
        NetworkUtils.unregisterNetworkStatusChangedListener(this);
        super.onDestroy();
    }
}
