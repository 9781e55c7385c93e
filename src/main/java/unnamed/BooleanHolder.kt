/*
 * Mutable box for one Boolean; anyone holding the instance can change its value field.
 */
package unnamed

class BooleanHolder(@JvmField var value: Boolean)
