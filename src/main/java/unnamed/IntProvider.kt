/*
 * Declares a ValueProvider typed to Int, with no members of its own.
 */
package unnamed

class IntProvider: ValueProvider<Int>
