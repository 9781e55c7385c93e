/*
 * Declares a ValueProvider typed to Float, with no members of its own.
 */
package unnamed

class FloatProvider: ValueProvider<Float>
