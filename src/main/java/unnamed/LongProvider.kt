/*
 * Declares a ValueProvider typed to Long, with no members of its own.
 */
package unnamed

class LongProvider: ValueProvider<Long>
