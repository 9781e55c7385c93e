/*
 * Waits for a tunnel handshake to finish by polling the manager's handshake status every half
 * second. On timeout it escalates: it first moves to another location or reconnects, and after
 * enough timeouts reports that every location failed. The time limit depends on the current dot's
 * protocolMode and is measured from construction, not from run. The retry count lives on the
 * VpnInfoBean, so instances built with the same bean advance one shared counter, and quit stops
 * the polling loop from another thread.
 */
package com.bytedance.topgo.base.vpn;

import android.os.RemoteException;

import com.bytedance.topgo.bean.HandshakeStatusBean;
import com.bytedance.topgo.bean.VpnInfoBean;

import kotlin.Pair;

import unnamed.Logger2;
import unnamed.StatsUtils;

public class VpnHandshakeOperate implements Runnable {
    /**
     * Result codes of performHandshake, of which only HANDSHAKE_OPERTOR_TIMEOUT makes run act.
     * INIT is also what comes back after a status exception, quit or an interrupted sleep.
     */
    private static final int HANDSHAKE_OPERATOR_INIT = 0;
    public static final int HANDSHAKE_OPERATOR_BEAN_IS_NULL = 1;
    public static final int HANDSHAKE_OPERATOR_SUCCESS = 2;
    public static final int HANDSHAKE_OPERTOR_TIMEOUT = 3;

    private VpnManagerImpl manager;
    private static String logTag = VpnHandshakeOperate.class.getSimpleName();
    private VpnInfoBean infoBean;
    private long startTime;
    private long maxIntervalSeconds = 15L;
    private boolean isQuit = false;
    private boolean isReConnect = false;

    public static final long MAX_HANDSHAKE_RETRY_DOT_COUNT = 3L;

    public VpnHandshakeOperate(VpnManagerImpl manager, VpnInfoBean infoBean, boolean isReConnect) {
        this.manager = manager;
        this.infoBean = infoBean;
        startTime = System.currentTimeMillis();
        this.isReConnect = isReConnect;
    }

    /**
     * Any exception, including a null status bean from the manager, is printed and swallowed, so
     * run always returns normally.
     */
    private void changeLocation() {
        try {
            // reconnect 逻辑
            if (!isReConnect) {
                // 1. 当前线路不可用， 切换到可用线路
                // 2. 如果所有的线路都不可用，则设置错误状态。
                Logger2.logInfo(logTag, "connectVpn by changeLocation with HandshakeOperate");
                VpnInfoBean statusBean = manager.changeLocation(infoBean);
                Logger2.logTrace(logTag);
                if (ConnStatus.ConnStatusSuccess != statusBean.getEntity().getStatus()) {
                    manager.getVpnStatus().getEntity().setStatus(ConnStatus.ConnBreakTryAllLocation);

                }
            } else {
                // 1. reconnect 可用线路的IP
                // 2. 如果所有的线路都不可用，则设置错误状态。
                Pair pair = manager.tryReConnectVpn(infoBean);
                Logger2.logTrace(logTag);
                if (ConnStatus.ConnStatusSuccess != ((VpnInfoBean) pair.getFirst()).getEntity().getStatus()) {
                    manager.getVpnStatus().getEntity().setReConnectStatus(ConnStatus.ConnBreakTryAllLocation);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats the input as nanoseconds: 2,345,000,000 becomes 2345 ms, which is printed as "2s
     * 345ms".
     */
    private String formatConstTime(long costTimeMs) {
        long totalMs = costTimeMs / 1000000;
        long s = totalMs / 1000;
        long ms = totalMs % (1000);
        return String.format("%ds %dms", s, ms);
    }

    /**
     * Protocol modes 2, 0 and 1 allow 15, 9 and 6 seconds. Any other mode keeps the current
     * maxIntervalSeconds, which is 15 for a new instance.
     */
    public int performHandshake() {
        int retCode = HANDSHAKE_OPERATOR_INIT;
        // 握手严格一点，检测3个retryDot为一个周期，如果第三个retryDot握手没成功，切线路，如果所有的线路都不可用，则报错误日志。
        // 按协议类型设置最长等待时间
        if (infoBean.getLocation().currentDotBean.protocolMode == 2) {
            maxIntervalSeconds = 15L;
        } else if (infoBean.getLocation().currentDotBean.protocolMode == 0) {
            maxIntervalSeconds = 9L;
        } else if (infoBean.getLocation().currentDotBean.protocolMode == 1) {
            maxIntervalSeconds = 6L;
        }
        try {
            while (!isQuit) {
                HandshakeStatusBean bean = null;
                try {
                    // 间隔0.5s获取一次握手状态
                    bean = manager.getHandshakeStatus();
                } catch (Exception e) {
                    Logger2.logError(logTag, " (wg0) [-] failed to getHandshakeStatus", e);
                    return retCode;
                }
                
                if (null == bean) {
                    Logger2.logError(logTag, " (wg0) [-] null == bean", null);
                    retCode = HANDSHAKE_OPERATOR_BEAN_IS_NULL;
                    return retCode;
                }
                long costTime = bean.getCompleteTiem() - bean.getSendTime();
                // 握手成功。
                if (bean.isSend() && bean.isComplete()) {
                    Logger2.logInfo(logTag, " (wg0) [+] handshake complete, "
                            + "costTime=" + formatConstTime(costTime)
                            + ", "
                            + bean);
                    retCode = HANDSHAKE_OPERATOR_SUCCESS;
                    StatsUtils.save("vstats.xml");
                    return retCode;
                }

                // 检测持续超过了maxIntervalSeconds，超时
                long currentTime = System.currentTimeMillis();
                // Counts whole seconds since construction. With a 6 s limit, 5.9 s elapsed gives 5
                // and polling continues, while 6.0 s gives 6 and times out.
                long costSeconds = (currentTime - startTime) / 1000;
                if ((costSeconds) >= maxIntervalSeconds) {
                    Logger2.logError(logTag, " (wg0) [-] handshakeStat timeout", null);
                    retCode = HANDSHAKE_OPERTOR_TIMEOUT;
                    return retCode;
                }

                // 每0.5s检测一次，打印日志。
                Logger2.logInfo(logTag, " (wg0) [+] handshake don't complete, "
                        + "costTime=" + formatConstTime(costTime)
                        + " isSend = " + bean.isSend()
                        + " isComplete = " + bean.isComplete()
                );
                // 每0.5s检测一次，打印日志。
                Thread.sleep(500);
            }
        } catch (Exception e) {
            // An interrupted sleep lands here and returns retCode, which is still INIT at that
            // point.
            Logger2.logError(logTag, "[-] failed to vpnHandshakeOperator", e);
        }
        return retCode;
    }

    /**
     * Only ends the loop at its next check, after the current sleep. performHandshake then returns
     * INIT, and run does nothing more.
     */
    public void quit() {
        isQuit = true;
    }

    @Override
    public void run() {
        int ret = performHandshake();
        // 握手超时，切换到下一个线路
        if (ret == HANDSHAKE_OPERTOR_TIMEOUT) {
            // Starting from 0, the first two timeouts call changeLocation and the third reports a
            // connect timeout for the current reconnect mode. Later timeouts keep reporting,
            // because the count only grows.
            infoBean.handshakeRetryDotCount++;
            Logger2.logInfo(logTag, " (wg0) [+] handshake notifyTime, need change location and try "
                    + "handshakeRetryDotCount = "
                    + infoBean.handshakeRetryDotCount);
            try {
                if (infoBean.handshakeRetryDotCount < MAX_HANDSHAKE_RETRY_DOT_COUNT) {
                    changeLocation();
                } else {
                    // 如果已经检测了一轮location，上报连接超时
                    try {
                        manager.connectTimeoutAfterTryAllLocation(isReConnect);
                    }catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                Logger2.logError(logTag, "[-] failed to connetc", e);
            }
        }
    }
    
}
