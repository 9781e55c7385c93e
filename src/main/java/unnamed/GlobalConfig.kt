package unnamed

/**
 * Global configuration.
 */
@Suppress("MemberVisibilityCanBePrivate")
object GlobalConfig {
    /**
     * Off by default; both fields are plain mutable statics.
     */
    @JvmField
    var enabled: Boolean = false

    @JvmField
    var delegate: Delegate = PassiveElement()

    /** What the global configuration hands its work to; PassiveElement does nothing. */
    interface Delegate
}
