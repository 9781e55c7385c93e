/*
 * Enum singleton that drives the MiLink long connection. The constructor builds an event listener,
 * a packet listener and a state observer, and most of their callbacks only log. login registers
 * them, initializes the client and starts MiLinkService. Incoming packets flow from the packet
 * listener to the single OnReceiverListener set through setListener. checkMilinkAlive and
 * sendHeartBeat keep the session up, either by forcing a reconnect or by sending a heartbeat
 * packet.
 */
package com.mi.oa.milink;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.mi.milink.sdk.aidl.PacketData;
import com.mi.milink.sdk.base.Global;
import com.mi.milink.sdk.client.IEventListener;
import com.mi.milink.sdk.client.IPacketListener;
import com.mi.milink.sdk.client.MiLinkClient;
import com.mi.milink.sdk.client.MiLinkObserver;
import com.mi.milink.sdk.config.ConfigManager;
import com.mi.milink.sdk.proto.SystemPacketProto;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;

import java.util.ArrayList;

public enum MiLinkController {
    INSTANCE;
    MiLinkObserver ob;
    private Context mContext;
    private static final String TAG = "MiLinkController";
    private OnReceiverListener mListener;
    IEventListener el;
    final String st = "YOUR_MILINK_SERVICE_TOKEN";
    final String sk = "YOUR_MILINK_SECRET_KEY";
    String id = "YOUR_MILINK_APP_ID";
    IPacketListener pl;

    MiLinkController() {
        el = new IEventListener() {
            @Override
            public void onEventGetServiceToken() {
                Log.e("MiLinkController", "onEventGetServiceToken");
            }

            @Override
            public void onEventServiceTokenExpired() {
                Log.e("MiLinkController", "onEventServiceTokenExpired");
            }

            @Override
            public void onEventShouldCheckUpdate() {
                Log.e("MiLinkController", "onEventShouldCheckUpdate");
            }

            @Override
            public void onEventInvalidPacket() {
                Log.e("MiLinkController", "onEventInvalidPacket");
            }

            @Override
            public void onEventKickedByServer(int i, long l, String s) {
                Log.e("MiLinkController", "onEventKickedByServer");
            }
        };


        pl = new IPacketListener() {
            @Override
            public void onReceive(ArrayList<PacketData> arrayList) {
                Log.e("MiLinkController", "onReceive size：" + arrayList.size());
                for (PacketData p : arrayList) {
                    if (mListener != null) {
                        mListener.onMsgReceive(p);
                    }
                }
            }
        };

        ob = new MiLinkObserver() {
            @Override
            public void onServiceConnected(long l) {
            }

            @Override
            public void onServerStateUpdate(int i, int i1) {
                Log.e("MiLinkController", "onServerStateUpdate：" + i + "--->" + i1);
            }

            @Override
            public void onLoginStateUpdate(int loginState) {
                Log.e("MiLinkController", "onLoginStateUpdate：loginState:" + loginState);
            }

            @Override
            public void onInternalError(int i, String s) {
            }

            @Override
            public void onSuicideTime(int i) {
            }
        };
    }


    /**
     * Holds a single listener: a new call replaces the old one, and null stops packet delivery.
     */
    public void setListener(OnReceiverListener listener) {
        mListener = listener;
    }

    /**
     * 初始化miLink连接全局变量
     *
     * @param st      token
     * @param sk      密钥
     * @param id      userId
     * @param context context
     */
    public void login(String st, final String sk, String id, Context context) {
        // The empty check on st, sk and id applies whether or not already logged in. When logged
        // in, the old session is logged off and init runs with the given values.
        if (MiLinkClient.isMiLinkLogined()) {
            if (TextUtil.isEmpty(st) || TextUtil.isEmpty(sk) || TextUtil.isEmpty(id)) {
                Log.i(TAG, "MiLink Service参数有误！！！");
                return;
            }
            // Logs off the current session before registering the listeners again and
            // re-initializing with the new values.
            logoff();
            initMiLinkClient();
            // The SDK takes the values in the order id, st, sk, which differs from login's
            // parameter order. The parameters shadow the fields of the same names, and login never
            // reads those fields.
            MiLinkClient.init(id, st, sk, null, true);
        } else {
            //这里应该对入参进行下判断，存在空的情况下回影响sdk内部参数。
            if (TextUtil.isEmpty(st) || TextUtil.isEmpty(sk) || TextUtil.isEmpty(id)) {
                Log.i(TAG, "MiLink Service参数有误！！！");
                return;
            }
            initMiLinkClient();
            MiLinkClient.init(id, st, sk, null, true);
        }
        // MiLinkService keeps the new session alive with its heartbeats.
        context.startService(new Intent(context, MiLinkService.class));
    }

    /**
     * 程序调用此方法时会检查长连的登录状态，
     * 如果登录状态没了，会发起登录请求
     *
     * @param context
     */
    public void checkMilinkAlive(Context context) {
        // When not logged in, it asks the SDK to force a reconnect instead of calling login again;
        // when logged in, it only sends a heartbeat.
        if (!MiLinkClient.isMiLinkLogined()) {
            Log.i(TAG, "milink未登录，登录中");
            forceRelogin();
        } else {
            Log.i(TAG, "milink已登录");
            sendHeartBeat();
        }
    }

    /**
     * 初始化milinkclient
     */
    private void initMiLinkClient() {
        // Registers the state observer, event listener and packet listener with the client; both
        // branches of login call this before init.
        MiLinkClient.setMilinkStateObserver(ob);
        MiLinkClient.setEventListener(el);
        MiLinkClient.setPacketListener(pl);
        MiLinkClient.setMilinkStateObserver(ob);
        MiLinkClient.setEventListener(el);
        MiLinkClient.setPacketListener(pl);
    }


    public void logoff() {
        MiLinkClient.logoff();
    }

    public void forceRelogin() {
        MiLinkClient.forceReconnect();
    }

    /**
     * 发送心跳包
     */
    public void sendHeartBeat() {
        // The heartbeat timestamp is fixed at 0, not set to the current time.
        SystemPacketProto.MnsCmdHeartBeat.Builder heartbeatBuilder = SystemPacketProto.MnsCmdHeartBeat.newBuilder().setTimeStamp(0L);
        PacketData packet = new PacketData();
        packet.setCommand("milink.heartbeat");
        packet.setSeqNo(Global.getSequence());
        // The SUID is added only when ConfigManager holds a non-empty one; otherwise the heartbeat
        // is sent without it.
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getSuid()))
            heartbeatBuilder.setSUID(ConfigManager.getInstance().getSuid());
        packet.setData(heartbeatBuilder.build().toByteArray());
        // The send is asynchronous and no response is awaited here. Callers include
        // MiLinkService's timer thread, its alarm receiver and checkMilinkAlive.
        MiLinkClient.sendAsync(packet);
        Log.i(TAG, "发送心跳包");
    }


}
