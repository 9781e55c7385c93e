/*
 * Companion holding a ZERO constant initialized from initialValue, which returns 0.
 */
package unnamed

interface ZeroValueHolder {
    companion object {
        val ZERO: Int = initialValue()

        fun initialValue(): Int = 0
    }

}
