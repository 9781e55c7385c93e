/*
 * Declares a ValueProvider typed to String, with no members of its own.
 */
package unnamed

class StringProvider: ValueProvider<String>
