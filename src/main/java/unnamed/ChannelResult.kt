/*
 * Wraps any value, including a Closed marker that carries an optional cause. Equality and hashing
 * follow the wrapped value, with a null value or null cause hashing to 0.
 */
package unnamed

class ChannelResult<out T>(
    @JvmField
    val value: Any?
) {
    override fun equals(other: Any?): Boolean = other is ChannelResult<*> && value == other.value

    override fun hashCode(): Int = value?.hashCode() ?: 0

    override fun toString(): String = if (value is Closed) value.toString() else "Value($value)"

    class Closed(@JvmField val cause: Throwable?) {
        override fun equals(other: Any?): Boolean = other is Closed && cause == other.cause

        override fun hashCode(): Int = cause.hashCode()

        override fun toString(): String = "Closed($cause)"
    }
}
