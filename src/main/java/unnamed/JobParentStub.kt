/*
 * Class implementing DataStream<Any> that declares no members of its own.
 */
package unnamed

internal class JobParentStub: DataStream<Any>
