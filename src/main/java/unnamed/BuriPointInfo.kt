/*
 * Mutable record of a service type plus browse-started and result-found flags, printed by
 * toString.
 */
package unnamed

class BuriPointInfo constructor(
    var serviceType: String,
    var browseStarted: Boolean,
    var resultFound: Boolean,
) {
    override fun toString(): String {
        return "BuriPointInfo(serviceType='" + serviceType + "', browseStarted=" + browseStarted + ", resultFound=" + resultFound + ')'
    }
}
