/*
 * Declares a Flow of nullable items with an empty body, so it adds nothing beyond Flow itself.
 */
package unnamed

class NoOpFlowStub : Flow<Any?>
