/*
 * Starts screen mirroring to a receiver in two stages. First it runs a TCP probe of the receiver's
 * mirror port on the IO dispatcher. Then, on the main thread, it either shows a failure dialog or
 * sends a connect request through CastSourceManager. If the connect callback reports true, it
 * creates a VirtualDisplayManager and launches the system screen-capture intent with request code
 * 1001.
 */
package com.bytedance.topgo.activity

import com.byted.cast.common.source.ServiceInfo
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.base.cast.CastSourceManager
import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.Logger2
import unnamed.Callback
import unnamed.MainHandler
import unnamed.VirtualDisplayManager

suspend fun CastSourceActivity.tryStartMirror(serviceInfo: ServiceInfo) {
    // Probe the receiver's mirror port before asking the cast manager to connect
    var startMirror: Boolean = withContext(Dispatchers.IO) {
        // The socket is created outside the try block so that the finally block can close it on
        // success, failure or timeout; the probe never keeps the connection open.
        val socket = Socket()
        try {
            // The connect waits at most 2000 ms; a refused or timed-out connect throws, and the
            // catch block turns that into false.
            socket.connect(InetSocketAddress(serviceInfo.ip, serviceInfo.portMirror), 2000)
            socket.isConnected
        } catch (e: Exception) {
            Logger2.logError(TAG, "tryStartMirror ping failed, mServiceInfo = $serviceInfo ", e)
            false
        } finally {
            socket.close()
        }
    }
    Logger2.logInfo(TAG, "tryStartMirror ping result = " + startMirror + ", mServiceInfo = " + serviceInfo)
    withContext(Dispatchers.Main) {
        if (!startMirror) {
            hideLoadingDialog()
            showMirrorFailedDialog(10020012)
        } else {
            val callback = Callback<Boolean> {
                Logger2.logInfo(TAG, "tryStartMirror connectDevice result = " + it + ", mServiceInfo = " + serviceInfo)
                if (it) {
                    MainHandler.handler.post {
                        mVirtualDisplayManager = VirtualDisplayManager(TopGoApplication.getInstance().applicationContext)
                        val virtualDisplayManager = mVirtualDisplayManager
                        if (virtualDisplayManager != null) {
                            Logger2.logInfo("VirtualDisplayManager", "requestRecordFromMediaProjection")
                            startActivityForResult(virtualDisplayManager.projectionManager?.createScreenCaptureIntent(), 1001)
                        }
                    }
                }
            }
            Logger2.logInfo("CastSourceManager", "connectDevice " + CastSourceManager.serviceInfo)
            CastSourceManager.isConnecting = true
            CastSourceManager.connectCallback = callback
            val castSource = CastSourceManager.castSource
            // With no cast source, isConnecting and connectCallback stay set, but no connect
            // request is sent.
            if (castSource != null) {
                castSource.source.connect(CastSourceManager.serviceInfo)
            }
        }
    }
}
