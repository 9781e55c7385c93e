/*
 * Empty marker class implementing StubMarker, with no state or behavior.
 */
package unnamed

class CoroutineDispatcherStub : StubMarker
