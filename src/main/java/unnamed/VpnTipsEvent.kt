/*
 * Mutable event record whose four fields are exposed directly to Java through JvmField, with a
 * toString that lists them all.
 */
package unnamed

class VpnTipsEvent {

    @JvmField
    var timestamp: Long = 0L

    @JvmField
    var action: String = ""

    @JvmField
    var from: String = ""

    @JvmField
    var to: String = ""

    override fun toString(): String {
        return "VpnTipsEvent(action='$action', timestamp=$timestamp, from='$from', to='$to')"
    }
}
