package com.bytedance.topgo.base.cast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.projection.MediaProjection
import com.byted.cast.common.Dispatcher
import com.byted.cast.common.api.ILogger
import com.byted.cast.common.api.MirrorInfo
import com.byted.cast.common.source.IServerListener
import com.byted.cast.common.source.ServiceInfo
import com.bytedance.topgo.TopGoApplication
import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import unnamed.CacheManager
import unnamed.Callback
import unnamed.CastSdk
import unnamed.ErrorEventTask
import unnamed.Logger2
import unnamed.MainHandler

/**
 * The process-wide state of screen casting (the cast screen comes and goes, a cast outlives it):
 * the SDK handle and credentials, the receiver found from a cast code, the session flags and the
 * listeners the SDK events are routed to (CastMirrorListener → Start/Stop/ErrorEventTask →
 * [callback]).
 */
object CastSourceManager {
    private const val TAG = "CastSourceManager"
    private const val EVENT_KEY = "cast_event"

    @JvmStatic
    val instance: CastSourceManager
        get() = this

    var accessId: String? = null
    var accessKey: String? = null
    var castSdk: CastSdk? = null
    val castSource: CastSdk?
        get() = castSdk

    /** The receiver the last cast-code lookup found. */
    var serviceInfo: ServiceInfo? = null
    var castCode: String? = null
    var screenCode: String? = null

    var isParsing = false
    var isConnecting = false
    var isCasting = false
    var isMirrorRequested = false
    /** A mirror session is running. */
    val isStarted: Boolean
        get() = isCasting

    var startTime = 0L
    var startMirrorTime = 0L
    /** Music volume saved when the screen muted it for casting; restored when casting stops. */
    var lastMusicVolume: Int? = null
    var volumeChangeReceiver: VolumeChangeReceiver? = null

    var callback: CastStateListener? = null
    var castStateListener: CastSourceStateListener? = null
    var connectCallback: Callback<Boolean>? = null
    /** Told true when a lookup answers 40007 (the receiver wants its PIN). */
    var pinCallback: Callback<Boolean>? = null

    /** Receiver connection events: a connect completes [connectCallback]; a drop while connecting fails it. */
    val serverListener: IServerListener = object : IServerListener {
        override fun onConnect(serviceInfo: ServiceInfo?, code: Int) {
            Logger2.logInfo(TAG, "onConnect $serviceInfo code=$code")
            isConnecting = false
            connectCallback?.onCallback(true)
            connectCallback = null
            castStateListener?.onCast(true)
        }

        override fun onDisconnect(serviceInfo: ServiceInfo?, what: Int, code: Int) {
            Logger2.logInfo(TAG, "onDisconnect $serviceInfo what=$what code=$code")
            if (isConnecting) {
                connectCallback?.onCallback(false)
                connectCallback = null
            }
            MainHandler.handler.post(ErrorEventTask(serviceInfo, code, "disconnected"))
        }
    }

    /** Called at start-up: restores the saved credentials and closes a session record left open. */
    @JvmStatic
    fun init(context: Context?) {
        val cache = CacheManager.getInstance()
        if (accessId == null) accessId = cache.getLoginString("access_id", null)
        if (accessKey == null) accessKey = cache.getLoginString("access_key", null)
        val open = eventStore().storage.get(EVENT_KEY)
        if (!open.isNullOrEmpty() && !isCasting) {
            Logger2.logInfo(TAG, "cast session left open: $open")
            eventStore().storage.remove(EVENT_KEY)
        }
    }

    /** Drops the SDK instance, so the next cast screen sets one up with the current credentials. */
    fun resetSdk() {
        castSdk?.impl?.release()
        castSdk = null
    }

    fun setMirrorInfo(info: MirrorInfo?) {
        castSdk?.impl?.mirrorController?.mirrorInfo = info
    }

    fun setMediaProjection(mediaProjection: MediaProjection?) {
        val controller = castSdk?.impl?.mirrorController ?: return
        controller.byteLinkSource.mediaProjection = mediaProjection
        controller.vastCastSource.mediaProjection = mediaProjection
        controller.usbSource.mediaProjection = mediaProjection
        startMirrorTime = System.currentTimeMillis()
        castStateListener?.onStartOrStopMirror(true)
    }

    fun setMirrorAudioVolume(volume: Int) {
        castSdk?.impl?.setMirrorAudioVolume(volume)
    }

    /**
     * Checks that [info]'s mirror port answers (2 s): 0 when it does, -1 when not (the caller
     * retries a few times).
     */
    suspend fun startingMirror(info: ServiceInfo): Int = withContext(Dispatchers.IO) {
        val socket = Socket()
        try {
            socket.connect(InetSocketAddress(info.ip, info.portMirror), 2000)
            isMirrorRequested = true
            0
        } catch (e: Exception) {
            Logger2.logError(TAG, "startingMirror $info", e)
            -1
        } finally {
            try {
                socket.close()
            } catch (ignored: Exception) {
            }
        }
    }

    /** Ends the mirror the user asked to stop; the SDK's onStop then runs StopEventTask. */
    fun stopMirror() {
        val wasCasting = isCasting
        stopCast()
        castStateListener?.onStartOrStopMirror(false)
        if (wasCasting) {
            castSdk?.impl?.mirrorController?.mirrorListener?.onStop(0)
        }
    }

    /** Stops the session without notifying anyone (the error path notifies itself). */
    fun stopCast() {
        isMirrorRequested = false
        Dispatcher.getInstance().cancel("ByteLink")
        val impl = castSdk?.impl ?: return
        impl.stopMirror()
        serviceInfo?.let { impl.disConnect(it) }
    }

    /** The SDK reported a mirror error: no more retries. */
    fun onMirrorError() {
        isMirrorRequested = false
        Dispatcher.getInstance().cancel("ByteLink")
    }

    /** Records when the session ended next to its start in the event store. */
    fun recordEndTime(time: Long) {
        val storage = eventStore().storage
        val record = try {
            JSONObject(storage.get(EVENT_KEY) ?: "{}")
        } catch (e: Exception) {
            JSONObject()
        }
        record.put("end_time", time)
        Logger2.logInfo(TAG, "cast session $record")
        storage.remove(EVENT_KEY)
        startMirrorTime = 0L
    }

    /** Tears down the session and the SDK (the cast screen leaves with nothing running). */
    fun destroy() {
        stopCast()
        unregisterVolumeChangeReceiver()
        resetSdk()
        isCasting = false
        isConnecting = false
        isParsing = false
        connectCallback = null
    }

    /** Everything, including the found receiver and code (on logout). */
    fun clear() {
        destroy()
        serviceInfo = null
        castCode = null
        screenCode = null
        lastMusicVolume = null
        callback = null
        castStateListener = null
        pinCallback = null
    }

    fun unregisterVolumeChangeReceiver() {
        val receiver = volumeChangeReceiver ?: return
        try {
            TopGoApplication.getInstance().unregisterReceiver(receiver)
        } catch (e: Exception) {
            Logger2.logError(TAG, "unregisterVolumeChangeReceiver", e)
        }
        volumeChangeReceiver = null
    }

    private val store = EventStore()

    @JvmStatic
    fun eventStore(): EventStore = store

    /** Small key-value store for cast session records (survives a process restart). */
    class EventStore {
        val storage = Storage()

        class Storage {
            private val prefs
                get() = TopGoApplication.getInstance().getSharedPreferences("cast_event_store", Context.MODE_PRIVATE)

            fun save(key: String, value: String?) {
                prefs.edit().putString(key, value).apply()
            }

            fun get(key: String): String? = prefs.getString(key, null)

            fun remove(key: String) {
                prefs.edit().remove(key).apply()
            }
        }
    }

    /**
     * Registered while mirroring: the screen mutes music for the cast, and a music volume the
     * user sets meanwhile becomes the one restored afterwards.
     */
    class VolumeChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action != "android.media.VOLUME_CHANGED_ACTION") return
            if (intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) != AudioManager.STREAM_MUSIC) return
            val volume = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 0)
            if (isCasting && volume > 0) {
                lastMusicVolume = volume
            }
        }
    }

    /** Routes the ByteCast SDK's log lines to the client log. */
    object SdkLogger : ILogger {
        override fun d(tag: String, msg: String) = Logger2.logDebug(tag, msg)
        override fun i(tag: String, msg: String) = Logger2.logInfo(tag, msg)
        override fun w(tag: String, msg: String) = Logger2.logInfo(tag, msg)
        override fun e(tag: String, msg: String) = Logger2.logError(tag, msg)
    }

    /** Session events for the cast screen. */
    interface CastStateListener {
        fun onError(info: ServiceInfo?, errorCode: Int?, message: String?)
        fun onStart(code: Int)
        fun onStop(code: Int)
    }

    interface CastSourceStateListener {
        fun onCast(castMirror: Boolean)
        fun onStartOrStopMirror(started: Boolean)
    }
}
