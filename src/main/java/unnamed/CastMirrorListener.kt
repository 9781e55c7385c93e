/*
 * Receives mirroring callbacks from the cast SDK and logs each one. Error, start and stop events
 * are handed to the main thread as ErrorEventTask, StartEventTask and StopEventTask, which update
 * CastSourceManager's shared casting flags and notify its callback. Invite and authorization
 * requests are answered with false.
 */
package unnamed

import com.byted.cast.common.source.IMirrorListener
import com.byted.cast.common.source.ServiceInfo
import com.byted.cast.common.source.Statistics
import com.bytedance.topgo.base.cast.CastSourceManager

class CastMirrorListener : IMirrorListener {

    override fun onError(serviceInfo: ServiceInfo?, errCode: Int, errMsg: String?) {
        super.onError(serviceInfo, errCode, errMsg)
        // Runs at once on whatever thread the SDK calls back on, before the queued ErrorEventTask
        // clears the flags and calls stopCast on the main thread.
        CastSourceManager.onMirrorError()
        MainHandler.handler.post(ErrorEventTask(serviceInfo, errCode, errMsg))
        Logger2.logInfo(
            "CastSourceManager",
            "IMirrorListener onError: id:$serviceInfo, errCode:$errCode, errMsg:$errMsg"
        )
    }

    override fun onInfo(id: Int, what: Int, errorCode: Int, msg: String?) {
        Logger2.logInfo(
            "CastSourceManager",
            "IMirrorListener onInfo: id:" + id + ", what:" + what + ", errorCode:" + errorCode + ", msg:" + msg
        ) }

    override fun onInvite(ip: String?, port: Int): Boolean {
        Logger2.logInfo(
            "CastSourceManager",
            "IMirrorListener onInvite: ip:" + ip + ", port:" + port
        )
        // Returns false without acting on the invite.
        return false
    }

    override fun onMirrorModeChange(what: Int) {
        Logger2.logInfo(
            "CastSourceManager",
            "IMirrorListener onMirrorModeChange: what:$what"
        )
    }

    override fun onStart(id: Int) {
        // Flag updates and the client callback happen later on the main thread, while the log line
        // below is written immediately.
        MainHandler.handler.post(StartEventTask(id))
        Logger2.logInfo(
            "CastSourceManager",
            "IMirrorListener onStart: id:$id"
        )
    }

    override fun onStartMirrorAuthorization(): Boolean {
        Logger2.logInfo(
            "CastSourceManager",
            "IMirrorListener onStartMirrorAuthorization"
        )
        return false
    }

    override fun onStatistics(stat: Statistics) {
        Logger2.logInfo(
            "CastSourceManager",
            "IMirrorListener onStatistics: stat:" + stat
        )
    }

    override fun onStop(id: Int) {
        MainHandler.handler.post(StopEventTask(id))
        Logger2.logInfo(
            "CastSourceManager",
            "IMirrorListener onStop: id:$id"
        )
    }
}
