package unnamed

import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.annotation.VisibleForTesting

/**
 * Null if creation throws, for example where no Android main looper is available.
 */
private val MAIN_DISPATCHER: MainThreadDispatcher? = runCatching {
    LooperHandlerDispatcher(createMainHandler(Looper.getMainLooper(), true), null, false)
}.getOrNull()

/*
 * Creates a Handler for the looper; when async is requested, the asynchronous
 * variant is obtained through reflection where the platform offers it.
 */
@VisibleForTesting
fun createMainHandler(looper: Looper, async: Boolean): Handler = when {
        // API 28+ offers the static Handler.createAsync, invoked reflectively with a null
        // receiver.
        async && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
        async -> try {
            // Older releases use the hidden (Looper, Callback, boolean) constructor; true marks
            // messages asynchronous.
            Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.java
            ).newInstance(looper, null, true)
        } catch (e: NoSuchMethodException) {
            // Fall back to a handler created from just a looper.
            Handler(looper)
        }
        else -> Handler(looper)
    }
