/*
 * Declares a ValueProvider typed to Double, with no members of its own.
 */
package unnamed

class DoubleProvider: ValueProvider<Double>
