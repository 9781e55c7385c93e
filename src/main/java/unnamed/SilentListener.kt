/*
 * Subtype of gg1 with no body, adding or overriding nothing.
 */
package unnamed

class SilentListener : gg1
