/*
 * Class implementing DataStream<Any> that adds no members of its own.
 */
package unnamed

internal class FlowCollectorStub : DataStream<Any>
