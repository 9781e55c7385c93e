package unnamed

/**
 * Public JvmField fields default to 0 and empty strings until set.
 */
class VpnTipsEvent {

    @JvmField
    var ts: Long = 0L

    @JvmField
    var action: String = ""

    @JvmField
    var fr: String = ""

    @JvmField
    var to: String = ""

    override fun toString(): String {
        return "VpnTipsEvent(action='$action', ts=$ts, fr='$fr', to='$to')"
    }
}
