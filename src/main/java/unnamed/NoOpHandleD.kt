/*
 * Empty class that implements DisposableHandleA and adds no members of its own.
 */
package unnamed

class NoOpHandleD : DisposableHandleA
