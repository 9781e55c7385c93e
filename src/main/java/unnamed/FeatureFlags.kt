/*
 * Holds one global mutable switch, which starts out disabled.
 */
package unnamed

internal object FeatureFlags {

    @JvmField
    var enabled = false
}
