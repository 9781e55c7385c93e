/*
 * Wraps a mutable Int so that one value can be shared and changed in place.
 */
package unnamed

class IntHolder(var value:Int)
