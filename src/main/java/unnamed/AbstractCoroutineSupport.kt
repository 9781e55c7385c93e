/*
 * Abstract base that extends ExceptionHandler and implements CoroutineSupport, adding no members
 * of its own.
 */
package unnamed

abstract class AbstractCoroutineSupport : ExceptionHandler(), CoroutineSupport {
}
