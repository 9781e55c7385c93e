/*
 * Empty class that implements DisposableHandleC and adds no members of its own.
 */
package unnamed

class NoOpHandleC : DisposableHandleC
