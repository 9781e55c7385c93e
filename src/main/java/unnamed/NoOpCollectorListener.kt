/*
 * Declares a Collector of Any? with no members of its own.
 */
package unnamed

class NoOpCollectorListener : Collector<Any?>
