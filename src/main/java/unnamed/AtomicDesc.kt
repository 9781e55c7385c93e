/*
 * Abstract step of an atomic operation, with a prepare hook and a complete hook that subclasses
 * supply.
 */
package unnamed

abstract class AtomicDesc {
    @JvmField
    var atomicOp: AtomicOp<*>? = null

    abstract fun complete(op: AtomicOp<*>, failure: Any?)

    abstract fun prepare(op: AtomicOp<*>): Any?
}
