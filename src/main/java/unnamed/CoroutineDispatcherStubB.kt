/*
 * Empty marker class implementing StubMarker; it holds nothing and overrides nothing.
 */
package unnamed

class CoroutineDispatcherStubB : StubMarker
