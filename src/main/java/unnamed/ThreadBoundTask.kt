/*
 * Base class extending ud1; each subclass must supply the Thread it is bound to.
 */
package unnamed

abstract class ThreadBoundTask : ud1() {

    abstract val thread: Thread
}
