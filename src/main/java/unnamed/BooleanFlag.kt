/*
 * Holds one mutable boolean, exposed to Java as a plain field.
 */
package unnamed

class BooleanFlag(
    @JvmField var enabled: Boolean
)
