/*
 * Implements Collector for any value type but never accepts a value.
 */
package unnamed

// emit 总是抛出 NullPointerException
class EmitterStub : Collector<Any> {
    suspend override fun emit(value: Any) {
        throw NullPointerException()
    }
}
