/*
 * Class implementing Collector<Any> that adds no members of its own.
 */
package unnamed

internal class SelectInstanceStub : Collector<Any>
