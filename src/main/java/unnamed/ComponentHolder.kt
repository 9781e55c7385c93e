package unnamed

object ComponentHolder {
    /** The push set-up state, one per process (MainActivity starts push once the server enables it). */
    @JvmField
    val pushInitHandler: PushInitHandlerImpl = PushInitHandlerImpl()
}

/** Whether system push has been initialised in this process. */
class PushInitHandlerImpl {
    @Volatile
    var initialized: Boolean = false
}
