/*
 * Event carrying a push device token, which may be null.
 */
package unnamed

data class PushDeviceTokenEvent(
    @JvmField
    val deviceToken: String? = null
)
