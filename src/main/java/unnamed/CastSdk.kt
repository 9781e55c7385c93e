package unnamed

import android.content.Context
import com.byted.cast.common.api.pin.IServiceInfoParseListener
import com.byted.cast.common.config.Config
import com.byted.cast.common.config.IInitListener
import com.byted.cast.common.source.IMirrorListener
import com.byted.cast.common.source.IServerListener
import com.byted.cast.common.source.ServiceInfo
import com.byted.cast.common.source.Statistics
import com.byted.cast.source.ByteCastSourceImpl
import com.byted.cast.source.MirrorController

/*
 * The app side of the ByteCast SDK (stand-in in stubs/java/com/byted/cast): the SDK handle and
 * the tasks and listener adapters the cast screen wires into it.
 */

/** One SDK instance; [impl] is the cast source, also reachable as [source]. */
class CastSdk {
    val impl: ByteCastSourceImpl = ByteCastSourceImpl()
    val source: ByteCastSourceImpl
        get() = impl
}

/** Initialises [sdk] with [config] on the ByteCast thread and logs how long it took. */
class CastInitTask(
    private val sdk: CastSdk,
    private val config: Config,
    private val context: Context,
    private val startTime: Long,
    private val listener: IInitListener,
) : Runnable {
    override fun run() {
        sdk.impl.init(context, config, listener)
        Logger2.logInfo("CastSourceManager", "init took " + (System.currentTimeMillis() - startTime) + "ms")
    }
}

/** Looks up a cast code on the ByteCast thread. */
class ParseTask(
    private val impl: ByteCastSourceImpl,
    private val content: String,
    private val listener: IServiceInfoParseListener,
) : Runnable {
    override fun run() {
        impl.parsePinToServiceInfo(content, listener)
    }
}

/** Forwards the ByteLink source's mirror events to the controller's listener. */
open class MirrorListenerAdapter(private val controller: MirrorController) : IMirrorListener {
    override fun onError(serviceInfo: ServiceInfo?, errCode: Int, errMsg: String?) {
        controller.mirrorListener?.onError(serviceInfo, errCode, errMsg)
    }

    override fun onInfo(id: Int, what: Int, errorCode: Int, msg: String?) {
        controller.mirrorListener?.onInfo(id, what, errorCode, msg)
    }

    override fun onStart(id: Int) {
        controller.mirrorListener?.onStart(id)
    }

    override fun onStop(id: Int) {
        controller.mirrorListener?.onStop(id)
    }

    override fun onStatistics(stat: Statistics) {
        controller.mirrorListener?.onStatistics(stat)
    }
}

/** The same forwarding for the USB source. */
class UsbMirrorListenerAdapter(controller: MirrorController) : MirrorListenerAdapter(controller)

/** Forwards the VastCast source's connection events to the controller's server listener. */
class ServerEventListenerAdapter(private val controller: MirrorController) : IServerListener {
    override fun onConnect(serviceInfo: ServiceInfo?, code: Int) {
        controller.serverListener?.onConnect(serviceInfo, code)
    }

    override fun onDisconnect(serviceInfo: ServiceInfo?, what: Int, code: Int) {
        controller.serverListener?.onDisconnect(serviceInfo, what, code)
    }
}

/**
 * Scheduled every controller.checkInterval while a mirror is requested: once the session has
 * started nothing is left to do; otherwise the start is tried again on the ByteLink source.
 */
class RetryMirrorTask(private val controller: MirrorController) : Runnable {
    override fun run() {
        val info = controller.mirrorInfo ?: return
        if (!com.bytedance.topgo.base.cast.CastSourceManager.isMirrorRequested ||
            com.bytedance.topgo.base.cast.CastSourceManager.isCasting) {
            return
        }
        controller.byteLinkSource.startMirror(info)
    }
}

/** Where the SDK fetches its remote config: [url], signed with the access id and key. */
class RemoteConfigNetworkAdapter(val url: String, val accessId: String, val accessKey: String)

/** Where the SDK resolves cast codes: under [baseUrl], signed with the access id and key. */
class QrPinNetworkAdapter(val baseUrl: String, val accessId: String, val accessKey: String)
