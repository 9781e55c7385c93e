package unnamed

import android.os.Handler
import android.os.HandlerThread

/** A background thread with a handler, for short work off the main thread (e.g. a VPN mode change). */
object AppHandlers {
    @JvmField
    val workHandler = Handler(HandlerThread("app-work").apply { start() }.looper)
}
