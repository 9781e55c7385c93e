/*
 * Holds one shared SequenceCounter and four named zk1 marker objects, each created once.
 */
package unnamed

object SelectMarkers {
    @JvmField
    val sequenceCounter: SequenceCounter = SequenceCounter()
    @JvmField
    val ALREADY_SELECTED: Any = zk1("ALREADY_SELECTED")
    @JvmField
    val NOT_SELECTED: Any = zk1("NOT_SELECTED")
    @JvmField
    val RESUMED: Any = zk1("RESUMED")
    @JvmField
    val UNDECIDED: Any = zk1("UNDECIDED")
}
