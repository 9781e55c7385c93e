/*
 * Empty marker class implementing StubMarker, adding no fields or methods.
 */
package unnamed

class CoroutineDispatcherStubA : StubMarker
