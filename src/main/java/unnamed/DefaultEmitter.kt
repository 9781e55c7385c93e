/*
 * Abstract collector of any value type that adds no members of its own.
 */
package unnamed

abstract class DefaultEmitter : Collector<Any>
